package com.zentania.zoomsocial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.mapbox.mapboxsdk.tileprovider.MapTileLayerBase;
import com.mapbox.mapboxsdk.views.MapView;
import com.zentania.zoomsocial.view.activity.main.MapboxMapViewActivity;
import com.zentania.zoomsocial.view.activity.post.NewPostActivity_;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a device would: `mvn -B test -Dtest=RunApp`. The device has a location in New
 * York; the app starts, the first visit's tour is tapped through, the map loads its tiles, and the
 * window is written to target/screens/map.png.
 *
 * Then the user's actions given in -Dactions, comma separated, are done one after the other, each
 * followed by a screenshot: picture, topic or mention (the drawer's info type buttons),
 * search:KEYWORD (the drawer's search box, then Done), clear (the search banner's clear button),
 * tap (the middle of the map; an opened card is shown and written too), link:USER (Twitter's login
 * page sends the user back to the app with a verifier naming USER, ann or bob, of the Twitter
 * stand-in), post:TEXT (the new-post button; the post screen gets a picture from the gallery, the
 * text, then Send), crash (a thread of the app fails), restart (the app's process starts again),
 * shake (the device is shaken twice), menu:ITEM (the drawer's item showing that text), profile
 * (the drawer header's profile), away:MINUTES (the user leaves the app and comes back), lowmemory
 * (the system tells the app memory is low).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The map screen reads the time from the device's clock, which `away` moves on.
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.zentania.zoomsocial.view.activity.main")
public class RunApp extends Device {

  @Test
  public void run() throws Exception {
    Device.giveLocation(40.7484, -73.9857);
    Device.addAccelerometer();
    MapboxMapViewActivity activity = Device.startMapScreen(new Intent(Intent.ACTION_MAIN));
    Bitmap frame = Device.waitForTiles(activity);
    System.out.println("First visit, the tour: " + Device.savePng(frame, "tour.png").getAbsolutePath());
    System.out.println("  the user taps each step's button: " + Device.takeTour(activity));
    show(activity, "map");
    System.out.println("The server holds the registrations " + Device.appServer.registrations());

    int step = 0;
    for (String action : System.getProperty("actions", "").split(",")) {
      if (action.isEmpty()) continue;
      System.out.println("The user: " + action);
      ShadowToast.reset();
      String[] words = action.split(":", 2);
      switch (words[0]) {
        case "crash":
          Device.crashAThread();
          break;
        case "restart":
          Device.startAppAgain();
          activity = Device.startMapScreen(new Intent(Intent.ACTION_MAIN));
          if (Device.tourStep(activity) != null) System.out.println("  the tour: " + Device.takeTour(activity));
          break;
        case "shake":
          Device.shake();
          Device.shake();
          break;
        case "menu":
          Device.tapDrawerItem(activity, words[1]);
          Device.drawFrames(activity, 30);
          if (Device.tourStep(activity) != null) System.out.println("  the tour: " + Device.takeTour(activity));
          Dialog dialog = ShadowDialog.getLatestDialog();
          if (dialog != null && dialog.isShowing()) {
            print(dialog.getWindow().getDecorView(), "  ");
            System.out.println("  its page: " + shadowOf(Device.views(dialog.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl());
            dialog.dismiss();
          }
          Intent chooser = shadowOf(activity).getNextStartedActivity();
          if (chooser != null) System.out.println("  started " + chooser + " for " + chooser.getParcelableExtra(Intent.EXTRA_INTENT));
          break;
        case "profile":
          ((View) activity.findViewById(R.id.account_header_drawer_background).getParent()).performClick();
          System.out.println("  the map screen is " + (activity.isFinishing() ? "finishing" : "still on"));
          break;
        case "away":
        case "lowmemory":
          MapTileLayerBase tiles = ((MapView) activity.findViewById(R.id.mapView)).getTileProvider();
          int generation = tiles.getGeneration();
          if (words[0].equals("away")) {
            Device.leaveAndComeBack(Duration.ofMinutes(Long.parseLong(words[1])));
          } else {
            RuntimeEnvironment.getApplication().onLowMemory();
          }
          System.out.println("  the tiles in memory were " + (tiles.getGeneration() == generation ? "kept" : "dropped"));
          break;
        case "search":
          Device.search(activity, words[1]);
          break;
        case "link":
          activity = Device.startMapScreen(Device.twitterLinkBack(words[1]));
          Device.waitForTiles(activity);
          System.out.println("  drawer header: " + Device.headerLine(activity));
          break;
        case "post":
          post(activity, words[1]);
          break;
        case "clear":
          activity.findViewById(R.id.btn_clear_searchInfo).performClick();
          break;
        case "tap":
          MapView map = (MapView) activity.findViewById(R.id.mapView);
          Intent started = Device.tap(activity, map.getWidth() / 2f, map.getHeight() / 2f);
          System.out.println("  started " + (started == null ? "nothing" : started.getComponent().getShortClassName() + " " + started.getExtras()));
          if (started != null) show(Device.openCard(started), ++step + "-card");
          break;
        default:
          activity.findViewById(activity.getResources().getIdentifier("drawer_btn_infotype_" + words[0], "id", activity.getPackageName())).performClick();
      }
      show(activity, ++step + "-" + words[0]);
    }
  }

  private static void post(MapboxMapViewActivity activity, String text) throws Exception {
    activity.findViewById(R.id.btn_float_main_activity).performClick();
    Intent started = shadowOf(activity).getNextStartedActivity();
    if (started == null) return;
    NewPostActivity_ post = Robolectric.buildActivity(NewPostActivity_.class, started).setup().get();
    Device.pickPicture(post);
    ((EditText) post.findViewById(R.id.editTxt_composePost_content)).setText(text);
    show(post, "post");
    post.findViewById(R.id.btn_composePost_send).performClick();
    Device.nextToast(activity, null);
    System.out.println("The Twitter stand-in holds the statuses " + Device.twitter.statuses());
  }

  /** Writes the window to a PNG and prints what the screen holds. */
  private static void show(Activity activity, String name) throws Exception {
    Bitmap frame = activity instanceof MapboxMapViewActivity ? Device.waitForTiles((MapboxMapViewActivity) activity) : Device.drawFrame(activity);
    System.out.println("Screenshot: " + Device.savePng(frame, name + ".png").getAbsolutePath());
    if (activity instanceof MapboxMapViewActivity) {
      MapboxMapViewActivity mapScreen = (MapboxMapViewActivity) activity;
      MapView map = (MapView) activity.findViewById(R.id.mapView);
      System.out.println("Map: centre " + map.getCenter().getLatitude() + ", " + map.getCenter().getLongitude()
          + ", zoom " + map.getZoomLevel() + ", info type " + mapScreen.getCurrentInfoType()
          + (mapScreen.isInSearchMode() ? ", searching " + mapScreen.getSearchKeywords() : ""));
    }
    if (ShadowToast.getLatestToast() != null) {
      System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }
    System.out.println("Screen holds:");
    print(activity.getWindow().getDecorView(), "  ");
  }

  private static void print(View view, String indent) {
    if (view.getVisibility() != View.VISIBLE) return;
    String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
    System.out.println(indent + view.getClass().getSimpleName() + (view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "") + text);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        print(((ViewGroup) view).getChildAt(i), indent + "  ");
      }
    }
  }
}
