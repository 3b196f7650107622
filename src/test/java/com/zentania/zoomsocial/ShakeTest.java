/*
 * Checks how the map screen reacts to shakes from an accelerometer added before each test. The
 * second shake, not the first, zooms to the device location and shows a toast. Nothing happens
 * once the screen is destroyed or when no location is known.
 */
package com.zentania.zoomsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.mapbox.mapboxsdk.views.MapView;
import com.zentania.zoomsocial.view.activity.main.MapboxMapViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShakeTest extends Device {
  @Before
  public void giveTheDeviceAnAccelerometer() {
    Device.addAccelerometer();
  }

  @Test
  public void twoShakesZoomTheMapToTheUser() throws Exception {
    Device.giveLocation(40.7484, -73.9857);
    MapboxMapViewActivity activity = Device.startMapScreen(new Intent(Intent.ACTION_MAIN));
    Device.shake();
    assertNull(ShadowToast.getLatestToast());
    Device.shake();
    assertEquals("Zoomed to where you are.", ShadowToast.getTextOfLatestToast());
    // Sixty frames let the zoom animation finish before the zoom level and centre are read.
    Device.drawFrames(activity, 60);
    MapView map = (MapView) activity.findViewById(R.id.mapView);
    assertEquals(15f, map.getZoomLevel(), 0f);
    assertEquals(40.7484, map.getCenter().getLatitude(), 1e-6);
  }

  @Test
  public void aClosedScreenTakesNoShakes() {
    Device.giveLocation(40.7484, -73.9857);
    // The screen runs through its whole lifecycle to destroy before any shake, so its shake
    // handling must be unregistered by then or a toast would appear.
    Robolectric.buildActivity(MapboxMapViewActivity.class).setup().pause().stop().destroy();
    Device.shake();
    Device.shake();
    assertNull(ShadowToast.getLatestToast());
  }

  @Test
  public void withoutALocationShakesDoNothing() throws Exception {
    MapboxMapViewActivity activity = Device.startMapScreen(new Intent(Intent.ACTION_MAIN));
    Device.drawFrame(activity);
    Device.shake();
    Device.shake();
    assertNull(ShadowToast.getLatestToast());
    // 4 is the start's zoom, so an unchanged level shows that the shakes were ignored.
    assertEquals(4f, ((MapView) activity.findViewById(R.id.mapView)).getZoomLevel(), 0f);
  }
}
