/*
 * Uses AndroidAnnotations, which generates a subclass that binds the extras and views and runs the
 * annotated methods on the named threads. After the views are bound, setupCard sizes the card from
 * AppConfig, makes a tap on the carousel close the screen, and starts loadSocialInfo on a
 * background thread. That method takes the tile's info either from a fresh keyword search or from
 * the shared tile manager. It then hands the info to showSocialInfoCard on the UI thread, which
 * fills in either the picture or the text, and the hot index.
 */
package com.zentania.zoomsocial.view.activity.socialinfo;

import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentania.zoomsocial.R;
import com.zentania.zoomsocial.config.AppConfig;
import com.zentania.zoomsocial.model.card.SocialInfoCard;
import com.zentania.zoomsocial.model.tile.TileSocialInfo;
import com.zentania.zoomsocial.model.tile.TileSocialInfoOnSearch;
import com.zentania.zoomsocial.model.tile.TileSocialInfoType;
import com.zentania.zoomsocial.view.tile.TileSocialInfoManager;
import com.zentania.zoomsocial.view.widget.carousel.CarouselContainer;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the card of the tile tapped on the map, for the info type the map shows, or for the
 * searched keyword in search mode. A tap on the card closes it.
 */
@EActivity(R.layout.activity_social_info_card_stack_view)
public class SocialInfoCardStackViewActivity extends AppCompatActivity {

  @Extra
  String quadkeyClickedTile;

  /**
   * Ordinal of TileSocialInfoType, chosen by the caller.
   */
  @Extra
  int currentSocialInfoType;

  /**
   * An empty keyword means no search: the cached tile info is used.
   */
  @Extra
  String searchKeyword = "";

  @ViewById(R.id.carousel_socialInfoCards)
  CarouselContainer carousel;

  @ViewById(R.id.card_socialInfo)
  View card;

  @ViewById(R.id.txtView_card_hotIndex)
  TextView txtHotIndex;

  @ViewById(R.id.txtView_card_socialInfo)
  TextView txtSocialInfo;

  @ViewById(R.id.imageView_card_picture)
  ImageView imgPicture;

  @AfterViews
  void setupCard() {
    // Width and height come from the card sizes computed from the display at start.
    card.setLayoutParams(new FrameLayout.LayoutParams(AppConfig.gv_CardWidthPixels, AppConfig.gv_CardHeightPixels, Gravity.CENTER));
    carousel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    loadSocialInfo();
  }

  @Background
  void loadSocialInfo() {
    // An ordinal outside the enum's range throws here.
    TileSocialInfoType type = TileSocialInfoType.values()[currentSocialInfoType];
    TileSocialInfo tileInfo;
    if (searchKeyword.length() != 0) {
      tileInfo = new TileSocialInfoOnSearch(quadkeyClickedTile, searchKeyword, type);
      // The search result is fetched here, on the background thread, before anything is shown.
      tileInfo.fetchSocialInfo();
    } else {
      // Null when the manager holds no info for this quadkey; then the card stays empty.
      tileInfo = TileSocialInfoManager.getInstance().getTileInfo(quadkeyClickedTile);
    }
    if (tileInfo != null) {
      showSocialInfoCard(tileInfo, type);
    }
  }

  @UiThread
  void showSocialInfoCard(TileSocialInfo tileInfo, TileSocialInfoType type) {
    String socialInfo = tileInfo.getSocialInfo(type);
    // Pictures and videos show an image; topics and mentions show text.
    if (SocialInfoCard.isMediaCard(type)) {
      // Picture names are on the same media host as in the tiles.
      if (!socialInfo.startsWith("http"))
        socialInfo = "http://pbs.twimg.com/media/" + socialInfo;
      // Picasso loads the image asynchronously and sets it on the view when it arrives.
      Picasso.with(this).load(socialInfo).into(imgPicture);
    } else {
      txtSocialInfo.setText(socialInfo);
    }
    // The hot index is formatted into the card's string resource.
    txtHotIndex.setText(getString(R.string.card_hot_index, tileInfo.getSocialInfoHotIndex(type)));
  }
}
