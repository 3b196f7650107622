package com.zentania.zoomsocial;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mapbox.mapboxsdk.views.MapView;
import com.zentania.zoomsocial.view.activity.main.MapboxMapViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a device would: `mvn -B test -Dtest=RunApp`. The device has a location; the
 * map screen opens, loads its tiles, and its window is written to target/screens/map.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {

  @Test
  public void run() throws Exception {
    Device.giveLocation(40.7484, -73.9857);
    MapboxMapViewActivity activity = Device.startMapScreen(new Intent(Intent.ACTION_MAIN));
    Bitmap frame = Device.waitForTiles(activity);
    System.out.println("First visit, the tour: " + Device.savePng(frame, "tour.png").getAbsolutePath());
    for (int step = 1; Device.tourStep(activity) != null; step++) {
      System.out.println("  tour step " + step + ", the user taps its button");
      Device.tapTourButton(activity);
    }
    frame = Device.waitForTiles(activity);
    System.out.println("Screenshot: " + Device.savePng(frame, "map.png").getAbsolutePath());
    MapView map = (MapView) activity.findViewById(R.id.mapView);
    System.out.println("Map: centre " + map.getCenter().getLatitude() + ", " + map.getCenter().getLongitude()
        + ", zoom " + map.getZoomLevel() + ", info type " + activity.getCurrentInfoType());
    System.out.println("Screen holds:");
    print(activity.getWindow().getDecorView(), "  ");
  }

  private static void print(View view, String indent) {
    if (view.getVisibility() != View.VISIBLE) return;
    String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
    System.out.println(indent + view.getClass().getSimpleName() + (view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "") + text);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i), indent + "  ");
      }
    }
  }
}
