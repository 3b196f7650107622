/*
 * Base for the main screen's lifecycle handling, navigation drawer and in-app tour. Between
 * onStart and onStop it is registered on the default EventBus, so drawer events and the subscriber
 * methods of subclasses only reach it while it is started. It records when the activity leaves the
 * foreground, and if it comes back more than ten minutes later it posts a
 * RefreshTileAndCacheEvent. The drawer header shows the user profile, and handleMenuEvents
 * dispatches menu clicks by item tag. String tags open the terms dialog, the tour or an email
 * chooser, and a TileSocialInfoType tag is forwarded as a SwitchMapInfoTypeEvent.
 */
package com.zentania.zoomsocial.view.activity.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.zentania.zoomsocial.R;
import com.zentania.zoomsocial.common.logging.AppLogger;
import com.zentania.zoomsocial.common.logging.UserAnalytics;
import com.zentania.zoomsocial.common.usersession.UserPersistInfoManager;
import com.zentania.zoomsocial.model.tile.TileSocialInfoType;
import com.zentania.zoomsocial.model.user.TwitterUserAppearanceInfo;
import com.zentania.zoomsocial.util.text.StringUtil;
import com.zentania.zoomsocial.view.activity.LocationEnabledBaseActivity;
import com.zentania.zoomsocial.view.event.CloseDrawerEvent;
import com.zentania.zoomsocial.view.event.OpenDrawerEvent;
import com.zentania.zoomsocial.view.event.RefreshTileAndCacheEvent;
import com.zentania.zoomsocial.view.event.SwitchMapInfoTypeEvent;
import com.zentania.zoomsocial.view.widget.draweritem.InfoTypeDrawerItem;
import com.zentania.zoomsocial.view.widget.draweritem.SearchBoxDrawerItem;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.accountswitcher.AccountHeader;
import com.mikepenz.materialdrawer.accountswitcher.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseMainActivity extends LocationEnabledBaseActivity {

  /**
   * Obtained in the constructor and shared with subclasses for the login state, tokens, user email
   * and first-visit flag.
   */
  protected UserPersistInfoManager usrInfoMgr;

  // tags of the drawer menu commands
  private final String cmd_TermOfUse = "cmdTermOfUse";
  /**
   * These strings are both the tags given to the drawer items in setupDrawer and the values
   * handleMenuEvents compares against, so each one stays consistent through these fields.
   */
  private final String cmd_ContactUs = "cmdContact";
  private final String cmd_Tutorial  = "cmdTutorial";

  /**
   * Both are built in setupDrawer, and openDrawer, closeDrawer and setCurrentUserProfile
   * dereference them, so none of those may run before it.
   */
  protected Drawer mDrawer;
  protected AccountHeader mDrawerHeader;
  /**
   * The subclass's toolbar setup assigns this, and setupDrawer hands it to the drawer builder, so
   * it must be set first.
   */
  protected Toolbar mToolbar = null;

  public BaseMainActivity(){
    // Runs at construction, before onCreate, passing the activity itself to getInstance as its
    // context.
    usrInfoMgr = UserPersistInfoManager.getInstance(this);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registration comes before refreshTilesByTimeElapse so that any refresh event it posts
    // reaches this activity's own subscribers.
    EventBus.getDefault().register(this);
    UserAnalytics.logUserSessionStart(this, usrInfoMgr.getUserEmail());
    refreshTilesByTimeElapse();
  }

  @Override
  public void onStop() {
    // Once unregistered, the activity receives no events posted while it is stopped.
    EventBus.getDefault().unregister(this);
    UserAnalytics.logUserSessionEnd(this);
    super.onStop();
    whenGoIntoBackground = System.currentTimeMillis();
  }

  @Override
  public void onPause() {
    super.onPause();

    // The pause time is recorded too, so a pause without a stop still starts the timeout; a
    // following onStop overwrites it with the later time.
    whenGoIntoBackground = System.currentTimeMillis();
  }

  @Override
  public void onResume() {
    super.onResume();

    refreshTilesByTimeElapse();
  }

  /**
   * Starts at Long.MAX_VALUE so the difference in refreshTilesByTimeElapse is negative until the
   * first pause, and the very first start never triggers a refresh.
   */
  private long whenGoIntoBackground = Long.MAX_VALUE;
  private void refreshTilesByTimeElapse() {
    long timeElapseInMinutes = 10;
    // Example: paused at time 0 and resumed 11 minutes later gives 660000 ms, above 600000 ms (10
    // × 60 × 1000), so an event is posted, while 9 minutes (540000 ms) posts nothing. The
    // timestamp is not reset here, so later checks compare against the same pause.
    if (System.currentTimeMillis() - whenGoIntoBackground > timeElapseInMinutes * 60 * 1000) {
      EventBus.getDefault().post(new RefreshTileAndCacheEvent());
      AppLogger.logVerbose("Zoomsocial:AutoRefresh", "Timeout. Now refresh tiles");
    }
  }

  @Subscribe
  public void onOpenDrawerEvent(OpenDrawerEvent event) {
    openDrawer();
  }

  @Subscribe
  public void onCloseDrawerEvent(CloseDrawerEvent event) {
    closeDrawer();
  }

  public void closeDrawer(){
    mDrawer.closeDrawer();
  }

  protected void handleMenuEvents(IDrawerItem item){

    // Items without a tag are ignored; the version entry is added without one.
    if (item.getTag() == null) return;

    if (item.getTag().equals(cmd_TermOfUse)) {

      // slide away drawer
      mDrawer.closeDrawer();

      // The terms dialog uses an inflated custom title and a WebView as its body, with a single
      // close button.
      AlertDialog.Builder builder = new AlertDialog.Builder(this);

      // set custom title
      LayoutInflater inflater =
          (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View inflatedView = inflater.inflate(R.layout.dialog_title_webview, null);
      builder.setCustomTitle(inflatedView);

      // load terms of use page
      WebView webView = new WebView(this);
      webView.loadUrl("http://app.example/terms");
      // Returning true after loadUrl keeps every followed link inside this WebView instead of
      // handing it to another app.
      webView.setWebViewClient(new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          view.loadUrl(url);
          return true;
        }
      });
      builder.setView(webView);

      // add a button
      builder.setNegativeButton(getString(R.string.dialog_close), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          dialog.dismiss();
        }
      });

      // create and show the alert dialog
      builder.show();
    } else if (item.getTag().equals(cmd_Tutorial)) {
      // The tour can be replayed from the menu, and the manager's first-time card flag is reset at
      // the same time.
      closeDrawer();
      showInAppTour();
      UserPersistInfoManager.getInstance(this).resetFirstTimeShowCard();
    } else if (item.getTag().equals(cmd_ContactUs)) {
      // Builds a send intent addressed to the support address with an empty CC, subject and body,
      // and offers it through a chooser.
      Intent i = new Intent(Intent.ACTION_SEND);
      String[] to = {"support@mail.example"};
      String[] cc = {""};
      i.setData(Uri.parse("mailto:"));
      i.setType("text/plain");
      i.putExtra(Intent.EXTRA_EMAIL, to);
      i.putExtra(Intent.EXTRA_CC, cc);
      String subject = "";
      String body = "";
      i.putExtra(Intent.EXTRA_SUBJECT, subject);
      i.putExtra(Intent.EXTRA_TEXT, body);
      try {
        // the chooser UI always comes, since "just once" option is not available.
        startActivity(Intent.createChooser(i, getString(R.string.drawer_menu_contact_us)));
      } catch (ActivityNotFoundException ex) {
        // When no app can handle the chooser intent, only a toast is shown.
        Toast.makeText(this, getResources().getString(R.string.no_email_client), Toast.LENGTH_SHORT).show();
      }
    } else if (item.getTag() instanceof TileSocialInfoType) {
      // The tag itself is the info type to switch to; AbstractMapViewActivity refreshes only if it
      // differs from the current one.
      EventBus.getDefault().post(new SwitchMapInfoTypeEvent((TileSocialInfoType)item.getTag()));
    }
  }

  public void openDrawer() {
    mDrawer.openDrawer();
  }

  public void setCurrentUserProfile(TwitterUserAppearanceInfo twitterUserProfile){
    // The header is emptied before one profile is added, so index 0 is always that profile and the
    // guest profile from setupDrawer is replaced.
    mDrawerHeader.clear();
    // The profile name comes from getUserName, and the email line is getName prefixed with
    // "Twitter: @".
    mDrawerHeader.addProfiles(new ProfileDrawerItem().withName(twitterUserProfile.getUserName())
        .withEmail("Twitter: @" + twitterUserProfile.getName())
        .withIcon(twitterUserProfile.getProfilePicUrl()));
    mDrawerHeader.setActiveProfile(0);
  }

  protected void setupDrawer(){

    // Final so the header click listener below can read the guest email string.
    final Resources res = getResources();

    // Create the AccountHeader
    mDrawerHeader = new AccountHeaderBuilder()
        .withActivity(this)
        .withHeaderBackground(R.drawable.header_flat)
        .addProfiles(
            new ProfileDrawerItem()
                .withName(usrInfoMgr.getUserEmail())
                .withEmail(getString(R.string.guest_user_email))
                .withIcon(ContextCompat.getDrawable(this, R.drawable.profile3))
        )
        .withOnAccountHeaderSelectionViewClickListener(new AccountHeader.OnAccountHeaderSelectionViewClickListener() {
          @Override
          public boolean onClick(View view, IProfile profile) {
            // Only the guest profile, recognized by the guest email string set above, leaves the
            // screen through onBackPressed and then finish.
            if (StringUtil.areEqual(profile.getEmail(), res.getString(R.string.guest_user_email))) {
              BaseMainActivity.this.onBackPressed();
              BaseMainActivity.this.finish();
            }
            return false;
          }
        })
        .build();

    //create the drawer and remember the `Drawer` result object
    mDrawer = new DrawerBuilder()
        .withActivity(this)
        .withToolbar(this.mToolbar)
        .withDrawerWidthDp(260)
        .withAccountHeader(mDrawerHeader)
        .addDrawerItems(
            // social info type switch
            new SectionDrawerItem().withName(res.getString(R.string.drawer_menu_social_info_type)),
            new InfoTypeDrawerItem(),
            new DividerDrawerItem(),
            // search
            new SearchBoxDrawerItem(this),
            new DividerDrawerItem(),
            // in-app tour
            new PrimaryDrawerItem().withName(res.getString(R.string.drawer_menu_tutorial)).withTag(cmd_Tutorial),
            // term of use
            new PrimaryDrawerItem().withName(res.getString(R.string.drawer_menu_term_of_use)).withTag(cmd_TermOfUse),
            // contact us
            new PrimaryDrawerItem().withName(res.getString(R.string.drawer_menu_contact_us)).withTag(cmd_ContactUs),
            new PrimaryDrawerItem().withName(res.getString(R.string.drawer_menu_version_prefix)+"0.9.31").withEnabled(false)
        ).build();

    // Set after build, this passes every clicked item, including section, divider, info type and
    // search items, to handleMenuEvents, where only the tag decides the action.
    mDrawer.setOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
        @Override
        public boolean onItemClick(AdapterView<?> parent, View view, int position, long id, IDrawerItem drawerItem) {
          BaseMainActivity.this.handleMenuEvents(drawerItem);
          return false;
        }
      });
  }

  /**
   * Shows three showcase steps in a chain: the main intro, the shake-to-zoom step on a phone-shake
   * background, and the drawer step with the drawer opened. Each step's hide callback clears that
   * view's listeners, hides it and builds the next step, so the steps appear strictly one after
   * another.
   */
  protected void showInAppTour() {
    String mainTitle = getResources().getString(R.string.inapp_tour_main_title);
    String mainContent = getResources().getString(R.string.inapp_tour_main_content);
    String shakeTitle = getResources().getString(R.string.inapp_tour_shaketozoom_title);
    String shakeContent = getResources().getString(R.string.inapp_tour_shaketozoom_content);
    String drawerTitle = getResources().getString(R.string.inapp_tour_drawer_title);
    String drawerContent = getResources().getString(R.string.inapp_tour_drawer_content);
    // Captured for the nested listeners, where this would refer to the anonymous listener rather
    // than the activity.
    final BaseMainActivity thisActivity = this;

    ShowcaseView showCase = new ShowcaseView.Builder(this)
        .setStyle(R.style.ShowcaseView_semi_transparent)
        .setContentTitle(mainTitle)
        .setContentText(mainContent)
        .hideOnTouchOutside()
        .setShowcaseEventListener(new OnShowcaseEventListener() {
          @Override
          public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
            showcaseView.setOnClickListener(null);
            showcaseView.setOnShowcaseEventListener(null);
            showcaseView.setOnTouchListener(null);
            showcaseView.hide();
            ShowcaseView showCase = new ShowcaseView.Builder(thisActivity)
                .setStyle(R.style.ShowcaseView_semi_transparent)
                .setContentTitle(shakeTitle)
                .setContentText(shakeContent)
                .hideOnTouchOutside()
                .setShowcaseEventListener(new OnShowcaseEventListener() {
                  @Override
                  public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                    showcaseView.setOnClickListener(null);
                    showcaseView.setOnShowcaseEventListener(null);
                    showcaseView.setOnTouchListener(null);
                    showcaseView.hide();
                    // The drawer is opened before the last step is built, so that step appears
                    // over the open drawer.
                    thisActivity.openDrawer();
                    ShowcaseView showCase = new ShowcaseView.Builder(thisActivity)
                        .setStyle(R.style.ShowcaseView_semi_transparent)
                        .setContentTitle(drawerTitle)
                        .setContentText(drawerContent)
                        .hideOnTouchOutside()
                        .setShowcaseEventListener(new OnShowcaseEventListener() {
                          @Override
                          public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                            showcaseView.setOnClickListener(null);
                            showcaseView.setOnShowcaseEventListener(null);
                            showcaseView.setOnTouchListener(null);
                            showcaseView.hide();
                            // The drawer closes and the first-visited flag is set only here, after
                            // the third step hides.
                            thisActivity.closeDrawer();
                            // set first_visited flag
                            UserPersistInfoManager.getInstance(thisActivity).setFirstVisited();
                          }

                          @Override
                          public void onShowcaseViewHide(ShowcaseView showcaseView) { }

                          @Override
                          public void onShowcaseViewShow(ShowcaseView showcaseView) {
                            // Only the last step relabels its button with the finish text.
                            showcaseView.setButtonText(getString(R.string.inapp_tour_button_finish));
                          }
                        })
                        .build();
                  }

                  @Override
                  public void onShowcaseViewHide(ShowcaseView showcaseView) {
                  }

                  @Override
                  public void onShowcaseViewShow(ShowcaseView showcaseView) {
                  }
                })
                .build();
            // The phone-shake drawable is applied to the second step's view after it is built.
            showCase.setBackgroundResource(R.drawable.phone_shake);
          }

          @Override
          public void onShowcaseViewHide(ShowcaseView showcaseView) { }

          @Override
          public void onShowcaseViewShow(ShowcaseView showcaseView) { }
        })
        .build();
  }
}
