/*
 * Starts the map screen from a launcher intent with a device location set, then checks the
 * finished start: an action bar, a gradient legend, a tile drawn for that location, and a drawer
 * that opens on the left.
 */
package com.zentania.zoomsocial;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.zentania.zoomsocial.view.activity.main.MapboxMapViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest extends Device {

  @Test
  public void appStartsOnTheMapScreen() throws Exception {
    // These coordinates fall in tile (4, 6) at the start's zoom, which is the tile read below.
    Device.giveLocation(40.7484, -73.9857);
    MapboxMapViewActivity activity = Device.startMapScreen(new Intent(Intent.ACTION_MAIN));
    Device.waitForTiles(activity);

    assertNotNull(activity.getSupportActionBar());
    assertTrue(activity.findViewById(R.id.legend_hotIndex).getBackground() instanceof GradientDrawable);
    // New York's tile at zoom 4, with the picture the activity's tile listener drew on it.
    assertTrue(shadowOf(Device.tile(activity, 4, 6)).getDescription().contains("scaled to 136 x 136 at (60,60)"));

    activity.openDrawer();
    Device.drawFrames(activity, 30);
    assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT));
  }
}
