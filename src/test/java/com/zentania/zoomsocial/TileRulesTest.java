/*
 * Checks the data rules behind the tiles: parsing a tile's JSON values with an optional trailing
 * index, reading one keyword's entry for a search, the manager's cache and per-type maxima, shadow
 * length against a neighbour's index, and heat-colour clamping. Some tests parse literal JSON; the
 * others fetch the answers for New York's tile.
 */
package com.zentania.zoomsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.zentania.zoomsocial.config.AppConfig;
import com.zentania.zoomsocial.model.tile.TileSocialInfo;
import com.zentania.zoomsocial.model.tile.TileSocialInfoOnSearch;
import com.zentania.zoomsocial.model.tile.TileSocialInfoType;
import com.zentania.zoomsocial.util.color.ColorScale;
import com.zentania.zoomsocial.util.map.TileUtils;
import com.zentania.zoomsocial.util.map.maptilesystem.GeneralLatLng;
import com.zentania.zoomsocial.view.tile.TileSocialInfoManager;
import com.zentania.zoomsocial.view.tile.ZSMapTileWithLightTheme;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the tiles rest on, against the server stand-in's posts where they fetch. */
@RunWith(RobolectricTestRunner.class)
public class TileRulesTest extends Device {
  /**
   * Computed from coordinates, so it stays the zoom-4 key the fetching tests ask for.
   */
  private static final String NEW_YORK_TILE = TileUtils.toQuadkey(new GeneralLatLng(40.7484, -73.9857), 4);

  @Test
  public void tileInfoParsesEachKindWithOrWithoutItsIndex() throws Exception {
    TileSocialInfo info = new TileSocialInfo("0");
    info.fillSocialInfoWithJSONResponse(new JSONObject("{\"t\":\"NYC\",\"m\":\"null\",\"p\":\"http://host/a.png:5\"}"));
    assertEquals("NYC", info.getSocialInfo(TileSocialInfoType.TOPIC));
    assertEquals(0, info.getSocialInfoHotIndex(TileSocialInfoType.TOPIC));
    assertEquals("", info.getSocialInfo(TileSocialInfoType.MENTION));
    assertFalse(info.shouldDisplay(TileSocialInfoType.MENTION));
    assertEquals("http://host/a.png", info.getSocialInfo(TileSocialInfoType.PICTURE));
    assertEquals(5, info.getSocialInfoHotIndex(TileSocialInfoType.PICTURE));
    // Filling again replaces the values, and an https URL is split the same way.
    info.fillSocialInfoWithJSONResponse(new JSONObject("{\"t\":\"NYC\",\"m\":\"null\",\"p\":\"https://host/b.png:6\"}"));
    assertEquals("https://host/b.png", info.getSocialInfo(TileSocialInfoType.PICTURE));
    assertEquals(6, info.getSocialInfoHotIndex(TileSocialInfoType.PICTURE));

    // A key missing half way leaves the kinds before it filled.
    info = new TileSocialInfo("0");
    info.fillSocialInfoWithJSONResponse(new JSONObject("{\"t\":\"NBA:3\"}"));
    assertEquals(3, info.getSocialInfoHotIndex(TileSocialInfoType.TOPIC));
    assertFalse(info.shouldDisplay(TileSocialInfoType.PICTURE));

    info = new TileSocialInfo(NEW_YORK_TILE);
    // Fills the object from the fetched answer for New York's tile.
    info.fetchSocialInfo();
    assertEquals("NYC", info.getSocialInfo(TileSocialInfoType.TOPIC));
    assertEquals(7, info.getSocialInfoHotIndex(TileSocialInfoType.TOPIC));
    assertEquals("@nytimes", info.getSocialInfo(TileSocialInfoType.MENTION));
    assertEquals("pizza.png", info.getSocialInfo(TileSocialInfoType.PICTURE));
  }

  @Test
  public void searchInfoKeepsTheKeywordAsTextAndParsesPictures() throws Exception {
    TileSocialInfo pictureByName = new TileSocialInfoOnSearch("0", "NBA", TileSocialInfoType.PICTURE);
    // A searched tile reads its kind's key as an object keyed by the keyword. A bare file name and
    // a URL are both split at the last colon.
    pictureByName.fillSocialInfoWithJSONResponse(new JSONObject("{\"p\":{\"NBA\":\"garden.png:2\"}}"));
    assertEquals("garden.png", pictureByName.getSocialInfo(TileSocialInfoType.PICTURE));
    assertEquals(2, pictureByName.getSocialInfoHotIndex(TileSocialInfoType.PICTURE));

    TileSocialInfo pictureByUrl = new TileSocialInfoOnSearch("0", "NBA", TileSocialInfoType.PICTURE);
    pictureByUrl.fillSocialInfoWithJSONResponse(new JSONObject("{\"p\":{\"NBA\":\"http://host/b.png:4\"}}"));
    assertEquals("http://host/b.png", pictureByUrl.getSocialInfo(TileSocialInfoType.PICTURE));
    assertEquals(4, pictureByUrl.getSocialInfoHotIndex(TileSocialInfoType.PICTURE));

    TileSocialInfo otherKind = new TileSocialInfoOnSearch("0", "NBA", TileSocialInfoType.TOPIC);
    otherKind.fillSocialInfoWithJSONResponse(new JSONObject("{\"m\":{\"NBA\":3}}"));
    // Searched as TOPIC, an answer holding only an m entry leaves TOPIC not displayed.
    assertFalse(otherKind.shouldDisplay(TileSocialInfoType.TOPIC));

    TileSocialInfo topic = new TileSocialInfoOnSearch(NEW_YORK_TILE, "NBA", TileSocialInfoType.TOPIC);
    topic.fetchSocialInfo();
    assertEquals("NBA", topic.getSocialInfo(TileSocialInfoType.TOPIC));
    assertEquals(3, topic.getSocialInfoHotIndex(TileSocialInfoType.TOPIC));

    // A keyword with a non-ASCII letter still gets its fetched index of 1.
    TileSocialInfo notAscii = new TileSocialInfoOnSearch(NEW_YORK_TILE, "Caf\u00e9", TileSocialInfoType.TOPIC);
    notAscii.fetchSocialInfo();
    assertEquals(1, notAscii.getSocialInfoHotIndex(TileSocialInfoType.TOPIC));
  }

  @Test
  public void managerCachesTheSiblingsTheMaximaAndADummyForAnEmptyTile() {
    // The anonymous subclass gives a fresh manager with an empty cache, separate from the shared
    // instance.
    TileSocialInfoManager manager = new TileSocialInfoManager() { };
    // Keeps the parent prefix and changes the last digit to 1: a sibling of New York's tile with
    // no posts.
    String emptySibling = NEW_YORK_TILE.substring(0, 3) + "1";
    TileSocialInfo empty = manager.getTileInfo(emptySibling);
    assertFalse(empty.isFromCache());
    assertFalse(empty.shouldDisplay(TileSocialInfoType.TOPIC));
    // The answer for the empty tile brought its sibling New York along.
    TileSocialInfo newYork = manager.getTileInfo(NEW_YORK_TILE);
    assertTrue(newYork.isFromCache());
    assertEquals(7, newYork.getSocialInfoHotIndex(TileSocialInfoType.TOPIC));
    // Global indexes are the maxima per type across cached tiles. VIDEO has no data, so it stays
    // 0.
    assertEquals(7, manager.getGlobalHotIndex(TileSocialInfoType.TOPIC));
    assertEquals(4, manager.getGlobalHotIndex(TileSocialInfoType.MENTION));
    assertEquals(5, manager.getGlobalHotIndex(TileSocialInfoType.PICTURE));
    assertEquals(0, manager.getGlobalHotIndex(TileSocialInfoType.VIDEO));
    // An answer that can't be read caches nothing.
    assertNull(manager.getTileInfo(""));

    // After clearCache, the next read is fetched again rather than served from the cache.
    manager.clearCache();
    assertFalse(manager.getTileInfo(NEW_YORK_TILE).isFromCache());
  }

  @Test
  public void shadowLengthFollowsHowMuchHotterTheNeighbourIs() throws Exception {
    ZSMapTileWithLightTheme tile = new ZSMapTileWithLightTheme(new BitmapDrawable(null, Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888)),
        "", new Rect(), new TileSocialInfo("0"), TileSocialInfoType.PICTURE, null);
    // getShadowLength is private, so it is reached by reflection. Its two long indexes give an int
    // length scaled by the screen density.
    Method shadowLength = ZSMapTileWithLightTheme.class.getDeclaredMethod("getShadowLength", long.class, long.class);
    shadowLength.setAccessible(true);
    float density = AppConfig.DeviceScreenDensity;
    // Worked values in density units: 0 and 0 give 0; 10 and 5, and 5 and 6, both give 1; 3 and 7
    // give 8; 3 and 40 give 15.
    assertEquals(0, shadowLength.invoke(tile, 0L, 0L));
    assertEquals((int) density, shadowLength.invoke(tile, 10L, 5L));
    assertEquals((int) density, shadowLength.invoke(tile, 5L, 6L));
    assertEquals((int) (8 * density), shadowLength.invoke(tile, 3L, 7L));
    assertEquals((int) (15 * density), shadowLength.invoke(tile, 3L, 40L));
  }

  @Test
  public void heatColourClampsTheRatioAndRunsFromBlueToRed() {
    // Ratios outside 0 to 1 are clamped, so -2 colours as 0 and 7 as 1. The second argument
    // becomes the alpha. 0 leans blue and 1 leans red.
    assertEquals(ColorScale.getHeatColor(0, 255), ColorScale.getHeatColor(-2, 255));
    assertEquals(ColorScale.getHeatColor(1, 255), ColorScale.getHeatColor(7, 255));
    int cold = ColorScale.getHeatColor(0, 160);
    int hot = ColorScale.getHeatColor(1, 160);
    assertEquals(160, Color.alpha(hot));
    assertTrue(Color.blue(cold) > Color.red(cold));
    assertTrue(Color.red(hot) > Color.blue(hot));
  }
}
