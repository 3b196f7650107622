package com.zentania.zoomsocial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.github.amlcurran.showcaseview.ShowcaseView;

import com.zentania.zoomsocial.view.activity.main.MapboxMapViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The device's part in the runs and tests: location, frames, waiting for the map's tiles.
 */
public class Device {

  public static void giveLocation(double latitude, double longitude) {
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(latitude);
    location.setLongitude(longitude);
    location.setTime(System.currentTimeMillis());
    LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    shadowOf(locationManager).simulateLocation(location);
  }

  public static MapboxMapViewActivity startMapScreen(Intent intent) {
    MapboxMapViewActivity activity = Robolectric.buildActivity(MapboxMapViewActivity.class, intent).setup().get();
    // The progress bar's endless animation would keep the looper busy.
    ShadowChoreographer.setPaused(true);
    return activity;
  }

  /** Lets 16 ms pass and draws one frame of the window. */
  public static Bitmap drawFrame(Activity activity) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    View decor = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    return bitmap;
  }

  public static void drawFrames(Activity activity, int count) {
    for (int i = 0; i < count; i++) {
      drawFrame(activity);
    }
  }

  /** Draws frames until a frame needs no tile that is not loaded yet; the bar shows while one does. */
  public static Bitmap waitForTiles(MapboxMapViewActivity activity) throws InterruptedException {
    View progressBar = activity.findViewById(R.id.progressBar_loading);
    for (int i = 0; i < 600; i++) {
      Bitmap frame = drawFrame(activity);
      if (progressBar.getVisibility() != View.VISIBLE) {
        return frame;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("tiles did not load");
  }

  /** The tour step on screen, or null. */
  public static ShowcaseView tourStep(Activity activity) {
    ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
    for (int i = 0; i < content.getChildCount(); i++) {
      View child = content.getChildAt(i);
      if (child instanceof ShowcaseView && child.getVisibility() == View.VISIBLE && child.getAlpha() > 0) {
        return (ShowcaseView) child;
      }
    }
    return null;
  }

  /** Taps the button of the tour step on screen and lets its fade-out run. */
  public static void tapTourButton(Activity activity) {
    tourStep(activity).findViewById(R.id.showcase_button).performClick();
    drawFrames(activity, 60);
  }

  public static File savePng(Bitmap bitmap, String name) throws Exception {
    File file = new File("target/screens/" + name);
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }
}
