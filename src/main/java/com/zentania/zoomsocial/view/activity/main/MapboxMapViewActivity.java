/*
 * Adapts the abstract map activity to a Mapbox MapView, turning each zoom, center, location, cache
 * and theme request into MapView calls and converting between GeneralLatLng and the library's
 * LatLng. setupMapView finds the view and sets its zoom range and starting view. It then wires
 * tile-load callbacks to the shared progress bar, installs the tile source and the per-tile bitmap
 * listener, and turns map taps into a quadkey lookup that opens the social info card stack. Most
 * overrides use mv without a null check, so they rely on setupMapView having found the view first.
 */
package com.zentania.zoomsocial.view.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewConfiguration;

import com.zentania.zoomsocial.R;
import com.zentania.zoomsocial.common.logging.AppLogger;
import com.zentania.zoomsocial.common.logging.UserAnalytics;
import com.zentania.zoomsocial.config.AppConfig;
import com.zentania.zoomsocial.model.tile.TileSocialInfo;
import com.zentania.zoomsocial.util.map.TileUtils;
import com.zentania.zoomsocial.util.map.maptilesystem.GeneralLatLng;
import com.zentania.zoomsocial.view.activity.main.tileProvider.OnTileBitmapLoadedWithLightThemeListener;
import com.zentania.zoomsocial.view.activity.socialinfo.SocialInfoCardStackViewActivity_;
import com.zentania.zoomsocial.view.tile.TileSocialInfoManager;
import com.zentania.zoomsocial.view.widget.ProgressBarFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.overlay.Marker;
import com.mapbox.mapboxsdk.tileprovider.tilesource.MapboxTileLayer;
import com.mapbox.mapboxsdk.views.MapView;
import com.mapbox.mapboxsdk.views.util.d;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class MapboxMapViewActivity extends AbstractMapViewActivity {

	/**
	 * Set only in setupMapView from R.id.mapView, so it is null before that runs or when the
	 * layout has no such view.
	 */
	private MapView mv;
	
    @Override
    protected void animateMapViewToLatLngAndZoom(GeneralLatLng ptLocation, int zoomLevel) {
    	mv.getController().setZoomAnimated(zoomLevel, mv.getUserLocation(), false);
    }

    @Override
    protected void setMapViewZoomLevel(int zoomLevel,boolean animated) {
    	// The animated path goes through the controller; otherwise the zoom jumps at once.
    	if(animated)
    		mv.getController().setZoomAnimated(zoomLevel);
    	else
    		mv.setZoom(zoomLevel);
    }
 
    @Override
    protected void setMapViewCenter(GeneralLatLng ptCenter,boolean animated) {
    	// GeneralLatLng's public fields are copied into the library's LatLng type.
    	LatLng center = new LatLng(ptCenter.mLatitude, ptCenter.mLongitude);
    	if(animated)
    		this.mv.getController().setZoomAnimated(this.mv.getZoomLevel(), center, true,true);
    	else
    		this.mv.setCenter(center);
    }     
 
    @Override
    public void clearMemoryCache() {
		// Both caches are null-checked, so this can run before setup or when no map view was
		// found.
		if(tileSocialInfoManager!=null)
			tileSocialInfoManager.clearCache();
		
		if(mv!=null)
			mv.getTileProvider().clearTileMemoryCache();    	
    }
    
    @Override
    protected float getMapViewZoomLevel() {
    	return this.mv.getZoomLevel();
    }
    
    @Override
    protected GeneralLatLng getUserLocation() {
    	LatLng usrLoc = mv.getUserLocation();
    	// Returns null while the MapView has no location fix, so callers must handle null.
    	return usrLoc==null?null:new GeneralLatLng(usrLoc.getLatitude(), usrLoc.getLongitude());
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // User location tracking runs only while the activity is started and is switched off again
        // in onStop.
        mv.setUserLocationEnabled(true);
    }
 
    @Override
    public void onStop() {
        super.onStop();
        mv.setUserLocationEnabled(false);
    }
        
    @Override
    protected void setupMapView() {
    	mv = (MapView)findViewById(R.id.mapView);
        if(mv != null) {
        	// Zoom is bounded from 3 up to the tile provider's maximum; the logged value is the
        	// provider's own minimum, not the 3 set here.
        	mv.setMinZoomLevel(3);
        	mv.setMaxZoomLevel(mv.getTileProvider().getMaximumZoomLevel());
        	AppLogger.logVerbose("Zoomsocial:mapview", "Min zoom level = "+mv.getTileProvider().getMinimumZoomLevel());
        	
        	// The map is centred on the user only when a location is already known, but zoom 4 is
        	// applied either way.
        	LatLng userLocation = mv.getUserLocation();
        	if(userLocation != null)
        		mv.setCenter(userLocation);
            mv.setZoom(4);
            showUserLocationMarker(null);
            
        	mv.setDiskCacheEnabled(false);
        	// Fling friction is 1.5 times the platform default, so flings stop sooner.
        	mv.getScroller().setFriction(ViewConfiguration.getScrollFriction() * 1.5f);
        	
        	progressBar = ProgressBarFactory.create(this,(SmoothProgressBar) findViewById(R.id.progressBar_loading));
            
            // set progress bar listener
        	final MapboxMapViewActivity thisActivity = this;
        	mv.setOnTilesLoadedListener(new d() {
				
				@Override
				public boolean onTilesLoadStarted() {
					// runOnUiThread ensures the progress bar is shown on the UI thread, whichever
					// thread reports the load.
					thisActivity.runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									thisActivity.showProgressBar();
				    			}
			    	});
					
					return false;
				}
				
				@Override
				public boolean onTilesLoaded() {
					thisActivity.runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									thisActivity.hideProgressBar();
				    			}
			    	});
					
					return false;
				}
			});

        	// set theme
            changeTheme(AppConfig.UseDarkThemeByDefault);
            
            // By this point changeTheme has already installed the tile source and bitmap listener;
            // this listener handles taps only.
            mv.setMapViewListener(new com.mapbox.mapboxsdk.views.a() {
                @Override
                public void onShowMarker(MapView mapView, Marker pin) { }
                @Override
                public void onHideMarker(MapView mapView, Marker pin) { }
                @Override
                public void onTapMarker(MapView mapView, Marker pin) { }
                @Override
                public void onLongPressMarker(MapView mapView, Marker pin) { }
                @Override
                public void onTapMap(final MapView mapView, final com.mapbox.mapboxsdk.a.a position) {
                   // The fractional zoom is truncated, so a tap at zoom 4.7 looks up the tile at
                   // level 4.
                   int zoom = (int)mapView.getZoomLevel();
                	GeneralLatLng pt = new GeneralLatLng(position.getLatitude(),position.getLongitude());
        			String quadkey = TileUtils.toQuadkey(pt,zoom);
        			AppLogger.logVerbose("Mapview", quadkey);
        			UserAnalytics.logUserEventSimple(UserAnalytics.EventTag_TapTile, quadkey);
        			
        			// The card stack opens only for a tile that has info and whose info should
        			// display for the current type; any other tap does nothing.
        			TileSocialInfo tileInfo = TileSocialInfoManager.getInstance().getTileInfo(quadkey);
        			if(tileInfo!=null && tileInfo.shouldDisplay(mCurrentInfoType)){
		        		Intent viewInfoIntent = new Intent(mapView.getContext(), SocialInfoCardStackViewActivity_.class);
		        		viewInfoIntent.putExtra("quadkeyClickedTile", quadkey);
		        		viewInfoIntent.putExtra("currentSocialInfoType", mCurrentInfoType.ordinal());
		        		// In search mode the keyword comes from the search text view's tag;
		        		// otherwise an empty string is sent.
		        		viewInfoIntent.putExtra("searchKeyword", mflagSearchMode?mTxtViewSearchInfo.getTag().toString():"");
	                   
						MapboxMapViewActivity.this.startActivity(viewInfoIntent);
        			}
                }
                @Override
                public void onLongPressMap(MapView mapView, com.mapbox.mapboxsdk.a.a position) { }
            });
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate; this activity reads the user location from the MapView
		// instead.
		removeLocationListener();
	}
	
	@Override
	public void showUserLocationMarker(GeneralLatLng ptLocation){
    	// The location argument is not used; showing the marker means enabling the MapView's own
    	// user location display.
    	mv.setUserLocationEnabled(true);
    }
    
    @Override
	public void refreshSocialInfoTiles() {
		// Drops the cached tile bitmaps and invalidates the view so it is redrawn.
		mv.getTileProvider().clearTileMemoryCache();
		mv.invalidate();
	}
    
	@Override
	protected void changeTheme(boolean darkTheme) {
		// Both theme branches load the light map and the light bitmap listener.
		mv.setTileSource(new MapboxTileLayer(getString(R.string.mapId_light), true));
		mv.setOnTileBitmapLoadedListener(new OnTileBitmapLoadedWithLightThemeListener(this));
	}
        
}
