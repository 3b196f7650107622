/*
 * Checks the colours of drawn map tiles after the map opens on New York. Each tile shows its
 * posts' latest picture, an empty tile shows the base colour with a shadow from its hotter
 * neighbour, and switching type, theme or search redraws them. Pixels are sampled from the
 * returned bitmaps and compared with tolerances because the drawn tiles hold fewer bits per
 * channel.
 */
package com.zentania.zoomsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.mapbox.mapboxsdk.views.MapView;
import com.zentania.zoomsocial.view.activity.main.MapboxMapViewActivity;
import com.zentania.zoomsocial.view.activity.main.tileProvider.OnTileBitmapLoadedWithDarkThemeListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The tiles as drawn from the server stand-in's posts. At zoom 4 New York's posts fall in tile
 * (4, 6), Boston's in (4, 5); (5, 6) has none.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TileJobsTest extends Device {
  /**
   * Expected centre colours: the pictures for New York's and Boston's posts, the searched picture,
   * and the base colour of a tile with no posts.
   */
  private static final int PIZZA = Color.rgb(255, 193, 7);
  private static final int HARBOR = Color.rgb(3, 169, 244);
  private static final int GARDEN = Color.rgb(0, 150, 136);
  private static final int BASE = Color.rgb(242, 239, 233);

  private MapboxMapViewActivity activity;

  @Before
  public void openMapOnNewYork() throws Exception {
    Device.giveLocation(40.7484, -73.9857);
    activity = Device.startMapScreen(new Intent(Intent.ACTION_MAIN));
    Device.waitForTiles(activity);
  }

  /**
   * Four bits per channel round values to steps of 17 (0, 17, 34, ...), so a difference under 20
   * per channel is accepted. The failure message shows the actual colour in hex.
   */
  private static void assertColor(int expected, int actual) {
    // Drawn tiles are ARGB_4444: four bits a channel.
    assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 20
        && Math.abs(Color.green(expected) - Color.green(actual)) < 20 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 20);
  }

  /** Pixels of the tile whose channels all lie between min and max. */
  private static int pixelsBetween(Bitmap tile, int min, int max) {
    // Scans every pixel of a 256 by 256 tile. A pixel counts when red, green and blue all lie in
    // [min, max]: 0 to 60 picks near-black text and 250 to 255 near-white.
    int count = 0;
    for (int x = 0; x < 256; x++) {
      for (int y = 0; y < 256; y++) {
        int pixel = tile.getPixel(x, y);
        int[] channels = {Color.red(pixel), Color.green(pixel), Color.blue(pixel)};
        if (channels[0] >= min && channels[0] <= max && channels[1] >= min && channels[1] <= max && channels[2] >= min && channels[2] <= max) count++;
      }
    }
    return count;
  }

  private void showType(int buttonId) throws Exception {
    // The click redraws the tiles, so the test waits for them before sampling.
    activity.findViewById(buttonId).performClick();
    Device.waitForTiles(activity);
  }

  @Test
  public void tilesShowTheLatestPictureOfTheirPosts() {
    assertColor(PIZZA, Device.tile(activity, 4, 6).getPixel(128, 128));
    assertColor(HARBOR, Device.tile(activity, 4, 5).getPixel(128, 128));
    assertColor(BASE, Device.tile(activity, 5, 6).getPixel(128, 128));
    // The empty tile right of New York's takes its shadow on the left edge.
    assertTrue(Color.red(Device.tile(activity, 5, 6).getPixel(0, 128)) < 200);
  }

  @Test
  public void switchingTheTypeRedrawsTheTilesWithBlackText() throws Exception {
    showType(R.id.drawer_btn_infotype_topic);
    // More than 50 near-black pixels in New York's tile counts as drawn topic text. The empty tile
    // must have none.
    assertTrue(pixelsBetween(Device.tile(activity, 4, 6), 0, 60) > 50);
    assertEquals(0, pixelsBetween(Device.tile(activity, 5, 6), 0, 60));
    showType(R.id.drawer_btn_infotype_picture);
    assertColor(PIZZA, Device.tile(activity, 4, 6).getPixel(128, 128));
  }

  @Test
  public void theDarkListenerDrawsWhenInstalled() throws Exception {
    ((MapView) activity.findViewById(R.id.mapView)).setOnTileBitmapLoadedListener(new OnTileBitmapLoadedWithDarkThemeListener(activity));
    // The listener only acts on a redraw, so the tiles are refreshed and awaited first. A
    // near-white pixel at (56, 56) and the picture at the centre are then expected.
    activity.refreshSocialInfoTiles();
    Device.waitForTiles(activity);
    assertColor(Color.rgb(250, 250, 250), Device.tile(activity, 4, 6).getPixel(56, 56));
    assertColor(PIZZA, Device.tile(activity, 4, 6).getPixel(128, 128));
    showType(R.id.drawer_btn_infotype_mention);
    // With the dark listener the mention text is near-white, so more than 50 pixels in 250 to 255
    // are expected.
    assertTrue(pixelsBetween(Device.tile(activity, 4, 6), 250, 255) > 50);
  }

  @Test
  public void searchShowsTheBannerAndSearchedTilesAndClearingLeavesIt() throws Exception {
    Device.search(activity, "NBA");
    Device.waitForTiles(activity);
    TextView banner = (TextView) activity.findViewById(R.id.txtView_searchInfo);
    assertEquals(View.VISIBLE, banner.getVisibility());
    assertTrue(banner.getText().toString().endsWith("NBA"));
    // New York's picture about NBA; Boston's posts about NBA have none.
    assertColor(GARDEN, Device.tile(activity, 4, 6).getPixel(128, 128));
    assertColor(BASE, Device.tile(activity, 4, 5).getPixel(128, 128));

    // Clearing hides the banner and brings back the picture shown before the search.
    activity.findViewById(R.id.btn_clear_searchInfo).performClick();
    Device.waitForTiles(activity);
    assertEquals(View.GONE, banner.getVisibility());
    assertColor(PIZZA, Device.tile(activity, 4, 6).getPixel(128, 128));
  }
}
