/*
 * Robolectric tests of tapping the map screen. Before each test the setup gives the device a New
 * York position, starts a fresh map activity and waits for its tiles. A test then taps a point of
 * the map view, checks the extras of the intent that the tap helper returns, and opens the card
 * activity from that intent to read its views. A tap on a tile without posts is expected to give
 * null instead of an intent.
 */
package com.zentania.zoomsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentania.zoomsocial.model.tile.TileSocialInfoType;
import com.zentania.zoomsocial.util.map.TileUtils;
import com.zentania.zoomsocial.util.map.maptilesystem.GeneralLatLng;
import com.zentania.zoomsocial.view.activity.main.MapboxMapViewActivity;
import com.zentania.zoomsocial.view.activity.socialinfo.SocialInfoCardStackViewActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TileTapTest extends Device {
  /**
   * The quadkey of the same coordinates the setup gives as the device location, at level 4. The
   * first test expects a tap at the centre of the view to carry this value.
   */
  private static final String NEW_YORK_TILE = TileUtils.toQuadkey(new GeneralLatLng(40.7484, -73.9857), 4);

  private MapboxMapViewActivity activity;
  private View map;

  @Before
  public void openMapOnNewYork() throws Exception {
    // The location is set before the map screen starts. The tap checks below rely on the centre of
    // the view then falling inside NEW_YORK_TILE.
    Device.giveLocation(40.7484, -73.9857);
    activity = Device.startMapScreen(new Intent(Intent.ACTION_MAIN));
    map = activity.findViewById(R.id.mapView);
    Device.waitForTiles(activity);
  }

  @Test
  public void tapOnATileWithInfoOpensItsCardAndAnEmptyTileNone() throws Exception {
    // The centre pixel of the map view, found from its measured width and height, so the view must
    // be laid out by this point.
    Intent intent = Device.tap(activity, map.getWidth() / 2f, map.getHeight() / 2f);
    assertEquals(SocialInfoCardStackViewActivity_.class.getName(), intent.getComponent().getClassName());
    assertEquals(NEW_YORK_TILE, intent.getStringExtra("quadkeyClickedTile"));
    // The default of -1 matches no ordinal, so a missing extra fails here instead of passing as
    // the first type.
    assertEquals(TileSocialInfoType.PICTURE.ordinal(), intent.getIntExtra("currentSocialInfoType", -1));
    // Outside search mode the keyword extra is expected to be present and empty, not null.
    assertEquals("", intent.getStringExtra("searchKeyword"));

    SocialInfoCardStackViewActivity_ card = Device.openCard(intent);
    assertEquals("Hot index: 5", ((TextView) card.findViewById(R.id.txtView_card_hotIndex)).getText().toString());
    assertNotNull(((ImageView) card.findViewById(R.id.imageView_card_picture)).getDrawable());

    // The tile right of New York's has no posts.
    assertNull(Device.tap(activity, map.getWidth() - 1, map.getHeight() / 2f));
  }

  @Test
  public void tapInSearchModeOpensTheSearchedCard() throws Exception {
    // The topic type is chosen in the drawer before the search, and the intent below is expected
    // to carry TOPIC instead of the PICTURE default seen in the other test.
    activity.findViewById(R.id.drawer_btn_infotype_topic).performClick();
    Device.search(activity, "NBA");
    // Waits again after the search, so that the tap below comes after the tiles loaded for the
    // keyword rather than after the ones from setup.
    Device.waitForTiles(activity);

    Intent intent = Device.tap(activity, map.getWidth() / 2f, map.getHeight() / 2f);
    assertEquals(TileSocialInfoType.TOPIC.ordinal(), intent.getIntExtra("currentSocialInfoType", -1));
    assertEquals("NBA", intent.getStringExtra("searchKeyword"));
    SocialInfoCardStackViewActivity_ card = Device.openCard(intent);
    // In search mode the card's social info text is expected to show the searched keyword itself.
    assertEquals("NBA", ((TextView) card.findViewById(R.id.txtView_card_socialInfo)).getText().toString());
    assertEquals("Hot index: 3", ((TextView) card.findViewById(R.id.txtView_card_hotIndex)).getText().toString());
  }
}
