/*
 * Checks app restarts and cache refreshes: an uncaught crash is told once on the next start, tiles
 * are kept after a short absence and reloaded after a longer one, and caches are dropped on low
 * memory. The map tests compare tile bitmaps and tile-info objects by identity. A kept cache
 * yields the same instances and a refresh yields new ones.
 */
package com.zentania.zoomsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;
import com.zentania.zoomsocial.model.tile.TileSocialInfo;
import com.zentania.zoomsocial.view.activity.main.MapboxMapViewActivity;
import com.zentania.zoomsocial.view.tile.TileSocialInfoManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
// The screen then reads the time from the device's clock, which the test moves on.
@Config(instrumentedPackages = "com.zentania.zoomsocial.view.activity.main")
public class StartAndRefreshTest extends Device {
  // New York's tile at the start's zoom 4
  private static final String NEW_YORK = "0320";

  @Test
  public void aCrashIsHandedOnToTheSystemAndToldOnceOnTheNextStart() throws Exception {
    Device.waitForAppSetup();
    // The first setup is allowed to finish and the process is ended, so the onCreate call below
    // runs the application's setup again.
    Device.endProcess();
    List<Throwable> toTheSystem = new ArrayList<>();
    // Installed before onCreate, so the app's setup finds it as the existing default handler. The
    // single recorded throwable is the crash handed on.
    Thread.setDefaultUncaughtExceptionHandler((thread, e) -> toTheSystem.add(e));
    // A screen loads a picture before the app's setup gets to Picasso.
    Picasso.with(RuntimeEnvironment.getApplication());
    RuntimeEnvironment.getApplication().onCreate();
    Device.waitForAppSetup();
    Device.crashAThread();
    assertEquals(1, toTheSystem.size());

    Device.startAppAgain();
    assertEquals("Sorry, ZoomSocial stopped unexpectedly last time.", ShadowToast.getTextOfLatestToast());
    ShadowToast.reset();
    // A second restart shows no toast, so the crash notice is given only once.
    Device.startAppAgain();
    assertNull(ShadowToast.getLatestToast());
  }

  @Test
  public void backAfterMoreThanTenMinutesTheTilesAreLoadedAgain() throws Exception {
    Device.giveLocation(40.7484, -73.9857);
    MapboxMapViewActivity activity = Device.startMapScreen(new Intent(Intent.ACTION_MAIN));
    Device.waitForTiles(activity);
    Bitmap tile = Device.tile(activity, 4, 6);
    TileSocialInfo info = TileSocialInfoManager.getInstance().getTileInfo(NEW_YORK);

    // Nine minutes is under the ten-minute limit in the test name, so the same bitmap and tile
    // info remain. Eleven minutes, below, is over it, and both are replaced.
    Device.leaveAndComeBack(Duration.ofMinutes(9));
    Device.waitForTiles(activity);
    assertSame(tile, Device.tile(activity, 4, 6));
    assertSame(info, TileSocialInfoManager.getInstance().getTileInfo(NEW_YORK));

    Device.leaveAndComeBack(Duration.ofMinutes(11));
    Device.waitForTiles(activity);
    assertNotSame(tile, Device.tile(activity, 4, 6));
    assertNotSame(info, TileSocialInfoManager.getInstance().getTileInfo(NEW_YORK));
  }

  @Test
  public void lowMemoryDropsTheCaches() throws Exception {
    Device.giveLocation(40.7484, -73.9857);
    MapboxMapViewActivity activity = Device.startMapScreen(new Intent(Intent.ACTION_MAIN));
    Device.waitForTiles(activity);
    TileSocialInfo info = TileSocialInfoManager.getInstance().getTileInfo(NEW_YORK);

    // After low memory the tile is gone from the cache, and the tile info comes back as a new
    // object.
    RuntimeEnvironment.getApplication().onLowMemory();
    assertNull(Device.cachedTile(activity, 4, 6));
    assertNotSame(info, TileSocialInfoManager.getInstance().getTileInfo(NEW_YORK));
  }
}
