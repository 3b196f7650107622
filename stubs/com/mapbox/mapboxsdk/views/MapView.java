// Stand-in for the map library's map view, a renderer (not served). It keeps a centre and a zoom,
// loads the tiles that cover the view on a worker thread as plain base bitmaps, hands each to the
// bitmap listener and draws what comes back. It reports taps as positions and reads the user's
// location from the LocationManager.
package com.mapbox.mapboxsdk.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.tileprovider.MapTile;
import com.mapbox.mapboxsdk.tileprovider.MapTileLayerBase;
import com.mapbox.mapboxsdk.tileprovider.tilesource.MapboxTileLayer;
import com.mapbox.mapboxsdk.views.util.b;
import com.mapbox.mapboxsdk.views.util.d;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MapView extends View {
  private static final int TILE_SIZE = 256;

  private final MapTileLayerBase tileProvider = new MapTileLayerBase();
  private final MapController controller = new MapController(this);
  private final Scroller scroller;
  private final Set<String> loading = ConcurrentHashMap.newKeySet();
  private final ExecutorService tileLoader = Executors.newSingleThreadExecutor(runnable -> {
    Thread thread = new Thread(runnable, "MapView tile loader");
    thread.setDaemon(true);
    return thread;
  });
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  private LatLng center = new LatLng(0, 0);
  private float zoom = 0;
  private float minZoom = 0;
  private float maxZoom = 22;
  private boolean userLocationEnabled = false;
  private b bitmapListener;
  private d tilesLoadedListener;
  private a mapViewListener;

  public MapView(Context context, AttributeSet attrs) {
    super(context, attrs);
    scroller = new Scroller(context);
  }

  public MapController getController() {
    return controller;
  }

  public MapTileLayerBase getTileProvider() {
    return tileProvider;
  }

  public Scroller getScroller() {
    return scroller;
  }

  public void setTileSource(MapboxTileLayer tileSource) {
    tileProvider.setTileSource(tileSource);
    invalidate();
  }

  public void setOnTileBitmapLoadedListener(b listener) {
    bitmapListener = listener;
  }

  public void setOnTilesLoadedListener(d listener) {
    tilesLoadedListener = listener;
  }

  public void setMapViewListener(a listener) {
    mapViewListener = listener;
  }

  // This stand-in keeps tiles in memory only.
  public void setDiskCacheEnabled(boolean enabled) {
  }

  public void setMinZoomLevel(float minZoom) {
    this.minZoom = minZoom;
    setZoom(zoom);
  }

  public void setMaxZoomLevel(float maxZoom) {
    this.maxZoom = maxZoom;
    setZoom(zoom);
  }

  public void setZoom(float zoom) {
    this.zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
    invalidate();
  }

  public float getZoomLevel() {
    return zoom;
  }

  public void setCenter(LatLng center) {
    this.center = center;
    invalidate();
  }

  public LatLng getCenter() {
    return center;
  }

  public void setUserLocationEnabled(boolean enabled) {
    userLocationEnabled = enabled;
    invalidate();
  }

  /**
   * The newest fix the device's location providers have, or null.
   */
  public LatLng getUserLocation() {
    LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
    Location best = null;
    for (String provider : locationManager.getAllProviders()) {
      Location location = locationManager.getLastKnownLocation(provider);
      if (location != null && (best == null || location.getTime() > best.getTime())) {
        best = location;
      }
    }
    return best == null ? null : new LatLng(best.getLatitude(), best.getLongitude());
  }

  // Web Mercator: world pixels at a whole zoom level, and back.
  private static double toWorldX(double longitude, int z) {
    return (longitude + 180) / 360 * (TILE_SIZE << z);
  }

  private static double toWorldY(double latitude, int z) {
    double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
    return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * (TILE_SIZE << z);
  }

  private LatLng fromScreen(float x, float y) {
    int z = (int) zoom;
    double worldX = toWorldX(center.getLongitude(), z) + x - getWidth() / 2.0;
    double worldY = toWorldY(center.getLatitude(), z) + y - getHeight() / 2.0;
    double n = Math.PI - 2 * Math.PI * worldY / (TILE_SIZE << z);
    return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), worldX / (TILE_SIZE << z) * 360 - 180);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int z = (int) zoom;
    int tiles = 1 << z;
    double left = toWorldX(center.getLongitude(), z) - getWidth() / 2.0;
    double top = toWorldY(center.getLatitude(), z) - getHeight() / 2.0;
    canvas.drawColor(Color.rgb(170, 211, 223));
    for (int y = Math.max(0, (int) Math.floor(top / TILE_SIZE)); y < tiles && y * TILE_SIZE < top + getHeight(); y++) {
      for (int x = (int) Math.floor(left / TILE_SIZE); x * TILE_SIZE < left + getWidth(); x++) {
        int screenX = (int) Math.round(x * TILE_SIZE - left);
        int screenY = (int) Math.round(y * TILE_SIZE - top);
        Rect tileRect = new Rect(screenX, screenY, screenX + TILE_SIZE, screenY + TILE_SIZE);
        String path = tileProvider.getTileSource().getTileURL(z, Math.floorMod(x, tiles), y);
        BitmapDrawable tile = tileProvider.getCachedTile(path);
        if (tile == null) {
          loadTile(new MapTile(path, tileRect));
        } else {
          tile.setBounds(tileRect);
          tile.draw(canvas);
        }
      }
    }
    LatLng userLocation = userLocationEnabled ? getUserLocation() : null;
    if (userLocation != null) {
      paint.setColor(Color.rgb(33, 150, 243));
      canvas.drawCircle((float) (toWorldX(userLocation.getLongitude(), z) - left),
          (float) (toWorldY(userLocation.getLatitude(), z) - top), 12, paint);
    }
  }

  private void loadTile(final MapTile tile) {
    if (!loading.add(tile.getPath())) {
      return;
    }
    if (loading.size() == 1 && tilesLoadedListener != null) {
      tilesLoadedListener.onTilesLoadStarted();
    }
    final int generation = tileProvider.getGeneration();
    tileLoader.execute(() -> {
      try {
        Bitmap base = Bitmap.createBitmap(TILE_SIZE, TILE_SIZE, Bitmap.Config.ARGB_8888);
        base.eraseColor(Color.rgb(242, 239, 233));
        new Canvas(base).drawRect(0, 0, TILE_SIZE - 1, TILE_SIZE - 1, borderPaint());
        BitmapDrawable drawn = bitmapListener == null
            ? new BitmapDrawable(getResources(), base) : bitmapListener.onTileLoaded(base, tile, false);
        if (drawn != null) {
          tileProvider.putCachedTile(tile.getPath(), drawn, generation);
        }
      } finally {
        loading.remove(tile.getPath());
        if (loading.isEmpty() && tilesLoadedListener != null) {
          tilesLoadedListener.onTilesLoaded();
        }
      }
      // Draws the tile, or asks again for one loaded before the cache was cleared.
      postInvalidate();
    });
  }

  private static Paint borderPaint() {
    Paint border = new Paint();
    border.setStyle(Paint.Style.STROKE);
    border.setColor(Color.rgb(200, 200, 200));
    return border;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Every touch that ends in ACTION_UP is reported as a tap at that point, and drags or pinches
    // never move or zoom the map. This differs from the Mapbox map view, which handles pan and
    // pinch-zoom gestures and tells taps apart from them.
    if (event.getAction() == MotionEvent.ACTION_UP && mapViewListener != null) {
      mapViewListener.onTapMap(this, fromScreen(event.getX(), event.getY()));
    }
    return true;
  }
}
