package com.zentania.zoomsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.mapbox.mapboxsdk.views.MapView;
import com.zentania.zoomsocial.util.map.MapboxXYZTileKey;
import com.zentania.zoomsocial.util.map.TileUtils;
import com.zentania.zoomsocial.util.map.maptilesystem.GeneralLatLng;
import com.zentania.zoomsocial.util.map.maptilesystem.MapTileSystem;
import com.zentania.zoomsocial.view.activity.main.MapboxMapViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

  @Test
  public void appStartsOnTheMapScreen() throws Exception {
    Device.giveLocation(40.7484, -73.9857);
    MapboxMapViewActivity activity = Device.startMapScreen(new Intent(Intent.ACTION_MAIN));
    Device.waitForTiles(activity);

    assertNotNull(activity.getSupportActionBar());
    assertTrue(activity.findViewById(R.id.legend_hotIndex).getBackground() instanceof GradientDrawable);

    MapView map = (MapView) activity.findViewById(R.id.mapView);
    assertEquals(4.0f, map.getZoomLevel(), 0);
    MapboxXYZTileKey centreTile = MapTileSystem.QuadKeyToTileXYZ(TileUtils.toQuadkey(new GeneralLatLng(40.7484, -73.9857), 4));
    assertNotNull(map.getTileProvider().getCachedTile(map.getTileProvider().getTileSource().getTileURL(4, centreTile.getX(), centreTile.getY())));

    activity.openDrawer();
    Device.drawFrames(activity, 30);
    assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT));
  }
}
