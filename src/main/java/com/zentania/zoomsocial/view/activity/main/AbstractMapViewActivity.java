/*
 * Base activity for the map screen. It wires up the toolbar, navigation drawer, floating post
 * button, search banner, heat legend and shake detector in onCreate, and leaves the map itself to
 * subclasses through the abstract methods. Three fields hold the map state that the event handlers
 * change: the social info type, the search flag and the search keywords. Each change to them ends
 * in refreshSocialInfoTiles. Events arrive over EventBus, whose registration BaseMainActivity
 * handles in onStart and onStop. At creation it also runs a background task that either completes
 * a Twitter OAuth redirect or reloads the stored token, and on success shows the user in the
 * drawer header.
 */
package com.zentania.zoomsocial.view.activity.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zentania.zoomsocial.R;
import com.zentania.zoomsocial.common.logging.UserAnalytics;
import com.zentania.zoomsocial.common.twitter.GlobalTwitterInfo;
import com.zentania.zoomsocial.common.twitter.TwitterUtil;
import com.zentania.zoomsocial.model.tile.TileSocialInfoType;
import com.zentania.zoomsocial.model.user.TwitterUserAppearanceInfo;
import com.zentania.zoomsocial.util.color.ColorScale;
import com.zentania.zoomsocial.util.map.maptilesystem.GeneralLatLng;
import com.zentania.zoomsocial.view.activity.post.NewPostActivity_;
import com.zentania.zoomsocial.view.event.ChangeThemeEvent;
import com.zentania.zoomsocial.view.event.LowMemoryEvent;
import com.zentania.zoomsocial.view.event.RefreshTileAndCacheEvent;
import com.zentania.zoomsocial.view.event.ShowSearchBannerEvent;
import com.zentania.zoomsocial.view.event.SwitchMapInfoTypeEvent;
import com.zentania.zoomsocial.view.tile.TileSocialInfoManager;

import org.greenrobot.eventbus.Subscribe;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import safety.com.br.android_shake_detector.core.ShakeDetector;
import safety.com.br.android_shake_detector.core.ShakeOptions;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class AbstractMapViewActivity extends BaseMainActivity {

  // implemented by the concrete map view provider
  protected abstract void setupMapView();
  /**
   * The shake handler treats a null result as an unknown location and then does nothing.
   */
  protected abstract GeneralLatLng getUserLocation();
  protected abstract void setMapViewCenter(GeneralLatLng location, boolean flagSmoothAnim);
  protected abstract void setMapViewZoomLevel(int zoom, boolean flagSmoothAnim);
  /**
   * The shake handler calls this with the user's location and zoom level 15.
   */
  protected abstract void animateMapViewToLatLngAndZoom(GeneralLatLng location, final int zoom);
  protected abstract float getMapViewZoomLevel();
  protected abstract void clearMemoryCache();
  /**
   * Called at the end of every showSearchInfoBanner call, when the info type actually changes, and
   * right after clearMemoryCache on a refresh event.
   */
  protected abstract void refreshSocialInfoTiles();
  protected abstract void changeTheme(boolean darkTheme);

  // a few members to keep track map view status
  protected TileSocialInfoType mCurrentInfoType = TileSocialInfoType.PICTURE;
  /**
   * mflagSearchMode and mSearchKeywords are only changed together in showSearchInfoBanner: true
   * with the given keywords, or false with an empty string.
   */
  protected boolean mflagSearchMode             = false;
  protected String mSearchKeywords              = "";
  public TileSocialInfoType getCurrentInfoType(){ return mCurrentInfoType; }
  public String getSearchKeywords(){ return mSearchKeywords; }
  public boolean isInSearchMode(){ return mflagSearchMode; }
  /**
   * When true, onCreate skips setupMapView; nothing in this class sets it, so it stays false
   * unless a subclass changes it.
   */
  protected boolean userInitializeMap = false;

  // UI controls and setups
  @TargetApi(16)
  private void drawLegend() {
    // Alpha 160 of 255 keeps the legend partly see-through; the five samples from 0.1 to 0.9 run
    // bottom to top, so the lowest sampled value sits at the bottom of the legend.
    int alpha = 160;
    int[] colors = new int[]{
        ColorScale.getHeatColor(0.1, alpha),
        ColorScale.getHeatColor(0.2, alpha),
        ColorScale.getHeatColor(0.5, alpha),
        ColorScale.getHeatColor(0.8, alpha),
        ColorScale.getHeatColor(0.9, alpha)};
    GradientDrawable grdDraw = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
    View layout = findViewById(R.id.legend_hotIndex);
    // View.setBackground needs API 16, hence the TargetApi annotation on this method.
    layout.setBackground(grdDraw);
  }

  private void setupToolBar() {
    mToolbar = (Toolbar) findViewById(R.id.toolbar);
    if (mToolbar != null) {
      // Alpha 25 of 255 leaves the toolbar almost transparent; showSearchInfoBanner raises it to
      // 150 in search mode and sets it back to 25 when the search is cleared.
      mToolbar.getBackground().setAlpha(25);
      setSupportActionBar(mToolbar);
      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
      }
    }
  }

  private void processTwitterLoginCallback() {
    //check if redirected back from twitter login webview
    Uri uri = getIntent().getData();
    // Only an intent whose data starts with the OAuth callback scheme carries a verifier; any
    // other launch passes an empty string, which makes the task reload the saved token instead of
    // exchanging one.
    if (uri!=null && uri.toString().startsWith("oauth://com.zentania.zoomsocial.Twitter_oAuth")) {
        String oauthVerifier = uri.getQueryParameter("oauth_verifier");
        // A declined login comes back without a verifier, which counts as blank.
        new TwitterGetAccessTokenTask().execute(oauthVerifier == null ? "" : oauthVerifier);
    } else {
        new TwitterGetAccessTokenTask().execute("");
    }
  }

  private void setupFloatingButton() {
    FloatingActionButton fab = (FloatingActionButton) this.findViewById(R.id.btn_float_main_activity);
    if (fab != null)
      fab.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Posting needs both the logged-in flag and a stored token other than the literal
          // placeholder checked here; otherwise only a toast is shown and no activity starts.
          if (!AbstractMapViewActivity.this.usrInfoMgr.getTwitterLoggedIn() ||
            AbstractMapViewActivity.this.usrInfoMgr.getOAuthAccessToken().equals("voidaccesstoken"))
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_need_linked_account), Toast.LENGTH_LONG).show();
          else
            startActivity(new Intent(AbstractMapViewActivity.this, NewPostActivity_.class));
        }
      });
  }

  private void setupSearchInfoBanner() {
    mTxtViewSearchInfo = (TextView) this.findViewById(R.id.txtView_searchInfo);
    // Tapping the banner opens the drawer, which holds the search box item.
    mTxtViewSearchInfo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openDrawer();
      }
    });
    mBtnClearSearchInfo = (TextView) this.findViewById(R.id.btn_clear_searchInfo);
    mBtnClearSearchInfo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // An empty string takes the clearing branch of showSearchInfoBanner, which hides the
        // banner, leaves search mode and refreshes the tiles.
        showSearchInfoBanner("");
      }
    });
  }

  protected TextView mTxtViewSearchInfo;
  protected TextView mBtnClearSearchInfo;
  SmoothProgressBar progressBar;
  protected TileSocialInfoManager tileSocialInfoManager;

  public void showProgressBar(){
    progressBar.setVisibility(View.VISIBLE);
  }

  public void hideProgressBar(){
    // INVISIBLE rather than GONE keeps the bar's layout space, so surrounding views do not shift.
    progressBar.setVisibility(View.INVISIBLE);
  }

  @Subscribe
  public void onChangeThemeEvent(ChangeThemeEvent event) {
    changeTheme(event.isDarkTheme);
  }

  @Override
  protected void attachBaseContext(Context newBase) {
      // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
      // inflates.
      super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The layout must be set before any findViewById below, and the toolbar before setupDrawer,
    // which attaches the drawer to mToolbar.
    setContentView(R.layout.activity_map_view);
    setupToolBar();

    if (!userInitializeMap) {
      setupMapView();
    }
    // sidebar drawer
    this.setupDrawer();
    // floating button for adding new post
    this.setupFloatingButton();
    // search bar view
    this.setupSearchInfoBanner();
    this.drawLegend();
    tileSocialInfoManager = TileSocialInfoManager.getInstance();
    // showInAppTour opens and closes the drawer, and the Twitter task's onPostExecute fills the
    // drawer header, so both calls must come after setupDrawer.
    if (usrInfoMgr.getFirstVisited())
        showInAppTour();
    // check Twitter OAuth login callback
    processTwitterLoginCallback();
    setupShakeDetector();
  }

  @Subscribe
  public void onRefreshTileAndCacheEvent(RefreshTileAndCacheEvent event) {
    // Both steps run in this order on each refresh event, while a low-memory event runs only the
    // first.
    clearMemoryCache();
    refreshSocialInfoTiles();
  }

  @Subscribe
  public void onLowMemoryEvent(LowMemoryEvent event) {
    clearMemoryCache();
  }

  @Subscribe
  public void onShowSearchBannerEvent(ShowSearchBannerEvent event) {
    showSearchInfoBanner(event.keywords);
  }

  @Subscribe
  public void onSwitchMapInfoTypeEvent(SwitchMapInfoTypeEvent event) {
    TileSocialInfoType newType = event.socialInfoType;
    // Repeating the current type is ignored; for example, choosing PICTURE while PICTURE is shown
    // triggers no refresh.
    if (mCurrentInfoType != newType) {
      mCurrentInfoType = newType;
      refreshSocialInfoTiles();
    }
  }

  private ShakeDetector shakeDetector;
  protected void setupShakeDetector() {
    ShakeOptions options = new ShakeOptions()
        .interval(2000)
        .shakeCount(2)
        .sensibility(2.0f);
    shakeDetector = new ShakeDetector(options).start(this, new safety.com.br.android_shake_detector.core.a() {
          @Override
          public void onShake() {
            // Without a known location the shake is ignored, with no log, toast or camera move;
            // otherwise the map animates to the user at zoom level 15.
            GeneralLatLng locationOfUser = getUserLocation();
            if (locationOfUser != null) {
              UserAnalytics.logUserEventSimple(UserAnalytics.EventTag_ShakeToZoom, "Shake to zoom successfully");
              Toast.makeText(getApplicationContext(), getResources().getString(R.string.shake_zoomed), Toast.LENGTH_SHORT).show();
              animateMapViewToLatLngAndZoom(locationOfUser, 15);
            }
          }
    });
  }

  @Override
  protected void onDestroy() {
    // Releases the detector started in onCreate before the activity is torn down.
    shakeDetector.destroy(this);
    super.onDestroy();
  }

  protected void showSearchInfoBanner(String keywords) {
    // Whitespace-only keywords count as empty, so "   " clears search mode just like an empty
    // string; keywords must not be null, since trim is called on it.
    if (keywords.trim().length() != 0) {
      mToolbar.getBackground().setAlpha(150);
      // htmlEncode escapes the keywords before they are embedded in the HTML, so a query such as
      // a<b is shown literally instead of being parsed as markup; only the keywords appear in red.
      mTxtViewSearchInfo.setText(Html.fromHtml(getString(R.string.mapview_searching_on)+"<font color=\'red\'>" + TextUtils.htmlEncode(keywords) + "</font>"));
      // The tag keeps the raw, unescaped keywords.
      mTxtViewSearchInfo.setTag(keywords);
      mTxtViewSearchInfo.setVisibility(View.VISIBLE);
      mBtnClearSearchInfo.setVisibility(View.VISIBLE);
      this.mSearchKeywords = keywords;
      mflagSearchMode = true;
    } else {
      mToolbar.getBackground().setAlpha(25);
      mTxtViewSearchInfo.setText("");
      mTxtViewSearchInfo.setTag("");
      mTxtViewSearchInfo.setVisibility(View.GONE);
      mBtnClearSearchInfo.setVisibility(View.GONE);
      this.mSearchKeywords = "";
      mflagSearchMode = false;
    }
    // Runs in both branches, so setting or clearing a search always reloads the tiles.
    refreshSocialInfoTiles();
  }

  // use Twitter4J to obtain the access token and load the current Twitter user
  class TwitterGetAccessTokenTask extends AsyncTask<String, String, User> {

    /**
     * Runs off the UI thread. A non-blank verifier exchanges the saved request token for an access
     * token, stores the token and secret and sets the logged-in flag. A blank one rebuilds the
     * access token from the stored pair and installs it in TwitterUtil. Either way the result is
     * the user fetched by id, or null when a TwitterException is thrown.
     */
    @Override
    protected User doInBackground(String... args) {

      Twitter twitter = TwitterUtil.getInstance().getTwitter();
      RequestToken requestToken = TwitterUtil.getInstance().getOAuthRequestToken();
      if (args[0].trim().length() != 0) {
        try {
          AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, args[0]);
          AbstractMapViewActivity.this.usrInfoMgr.setOAuthAccessTokenAndTokenSecret(accessToken.getToken(), accessToken.getTokenSecret());
          AbstractMapViewActivity.this.usrInfoMgr.setTwitterLoggedIn(true);
          return twitter.showUser(accessToken.getUserId());
        } catch (TwitterException e) {
          e.printStackTrace();
        }
      }
      else {
        AccessToken accessToken = new AccessToken(AbstractMapViewActivity.this.usrInfoMgr.getOAuthAccessToken(), AbstractMapViewActivity.this.usrInfoMgr.getOAuthAccessTokenSecret());
        try {
          // create twitter factory with access token
          TwitterUtil.getInstance().setTwitterFactory(accessToken);
          return TwitterUtil.getInstance().getTwitter().showUser(accessToken.getUserId());
        } catch (TwitterException e) {
          e.printStackTrace();
        }
      }
      return null;
    }

    /**
     * Runs on the UI thread, so the drawer header can be updated here; a null user leaves both the
     * header and the cached user unchanged.
     */
    @Override
    protected void onPostExecute(User user) {
      if (user != null) {
        // cache twitter user
        GlobalTwitterInfo.CurrentTwitterUser = user;
        TwitterUserAppearanceInfo userProfile = new TwitterUserAppearanceInfo(AbstractMapViewActivity.this.usrInfoMgr.getUserEmail(), user.getScreenName(), user.getBiggerProfileImageURL(), false);
        AbstractMapViewActivity.this.setCurrentUserProfile(userProfile);
      }
    }
  }
}
