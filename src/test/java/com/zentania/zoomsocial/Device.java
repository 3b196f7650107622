package com.zentania.zoomsocial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.mapbox.mapboxsdk.tileprovider.MapTileLayerBase;
import com.mapbox.mapboxsdk.views.MapView;
import com.squareup.picasso.Picasso;

import com.zentania.zoomsocial.config.AppConfig;
import com.zentania.zoomsocial.model.tile.TileSocialInfoType;
import com.zentania.zoomsocial.view.activity.main.MapboxMapViewActivity;
import com.zentania.zoomsocial.view.activity.socialinfo.SocialInfoCardStackViewActivity_;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import standin.AppServer;
import standin.TwitterApiServer;

/**
 * The device's part in the runs and tests: the server stand-ins, location, frames, taps, waiting
 * for the map's tiles. Tests extend it.
 */
public class Device {
  public static AppServer appServer;
  public static TwitterApiServer twitter;
  private static final List<ActivityController<MapboxMapViewActivity>> started = new ArrayList<>();

  /**
   * Starts the server stand-ins once, before the app starts, and points the app at them. Each
   * Robolectric sandbox has its own; the JVM's settings point at the running test's.
   */
  @BeforeClass
  public static void startServers() throws Exception {
    if (appServer == null) {
      appServer = AppServer.start();
      AppConfig.ServerBaseUrl = appServer.baseUrl();
      twitter = TwitterApiServer.start();
    }
    // Pictures named by the tiles are on a media host; the proxy takes those requests there.
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(appServer.port()));
    System.setProperty("twitter4j.restBaseURL", twitter.baseUrl() + "1.1/");
    System.setProperty("twitter4j.oauth.requestTokenURL", twitter.baseUrl() + "oauth/request_token");
    System.setProperty("twitter4j.oauth.accessTokenURL", twitter.baseUrl() + "oauth/access_token");
    // twitter4j would take the JVM's http proxy for its own, loopback or not.
    System.setProperty("twitter4j.http.proxyHost", "");
  }

  public static void giveLocation(double latitude, double longitude) {
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(latitude);
    location.setLongitude(longitude);
    location.setTime(System.currentTimeMillis());
    LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    shadowOf(locationManager).simulateLocation(location);
  }

  /** The process ends with each test: Picasso's instance and the app's crash handler go with it. */
  @After
  public void endTest() throws Exception {
    endProcess();
  }

  static void endProcess() throws Exception {
    Field singleton = Picasso.class.getDeclaredField("singleton");
    singleton.setAccessible(true);
    singleton.set(null, null);
    Thread.setDefaultUncaughtExceptionHandler(null);
  }

  /** Waits for the app's start to finish its setup, which ends with its crash handler. */
  public static void waitForAppSetup() throws InterruptedException {
    for (int i = 0; i < 250 && !String.valueOf(Thread.getDefaultUncaughtExceptionHandler()).startsWith(ZoomSocialApplication.class.getName()); i++) {
      Thread.sleep(20);
    }
  }

  /** The app's next process starts. */
  public static void startAppAgain() throws Exception {
    waitForAppSetup();
    endProcess();
    RuntimeEnvironment.getApplication().onCreate();
    waitForAppSetup();
  }

  public static MapboxMapViewActivity startMapScreen(Intent intent) {
    // A screen a test before left running must not take this test's events.
    for (ActivityController<MapboxMapViewActivity> screen : started) {
      if (EventBus.getDefault().isRegistered(screen.get())) EventBus.getDefault().unregister(screen.get());
    }
    started.add(Robolectric.buildActivity(MapboxMapViewActivity.class, intent).setup());
    // The progress bar's endless animation would keep the looper busy.
    ShadowChoreographer.setPaused(true);
    return started.get(started.size() - 1).get();
  }

  /** The user leaves the last map screen started, for the given time, and comes back to it. */
  public static void leaveAndComeBack(Duration away) {
    ActivityController<MapboxMapViewActivity> screen = started.get(started.size() - 1);
    screen.pause().stop();
    shadowOf(Looper.getMainLooper()).idleFor(away);
    screen.restart().resume();
  }

  /** Opens the drawer and taps its item showing the text. */
  public static void tapDrawerItem(Activity activity, String text) {
    ((MapboxMapViewActivity) activity).openDrawer();
    drawFrames(activity, 30);
    for (ListView list : views(activity.getWindow().getDecorView(), ListView.class)) {
      for (int i = 0; i < list.getChildCount(); i++) {
        for (TextView label : views(list.getChildAt(i), TextView.class)) {
          if (label.getText().toString().equals(text)) {
            list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
            return;
          }
        }
      }
    }
    throw new AssertionError("no drawer item " + text);
  }

  /** The views of the type in the tree under root. */
  public static <T extends View> List<T> views(View root, Class<T> type) {
    List<T> found = new ArrayList<>();
    if (type.isInstance(root)) found.add(type.cast(root));
    for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
      found.addAll(views(((ViewGroup) root).getChildAt(i), type));
    }
    return found;
  }

  /** Lets 16 ms pass and draws one frame of the window. */
  public static Bitmap drawFrame(Activity activity) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    View decor = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    return bitmap;
  }

  public static void drawFrames(Activity activity, int count) {
    for (int i = 0; i < count; i++) {
      drawFrame(activity);
    }
  }

  /** Draws frames until a frame needs no tile that is not loaded yet; the bar shows while one does. */
  public static Bitmap waitForTiles(MapboxMapViewActivity activity) throws InterruptedException {
    View progressBar = activity.findViewById(R.id.progressBar_loading);
    for (int i = 0; i < 600; i++) {
      Bitmap frame = drawFrame(activity);
      if (progressBar.getVisibility() != View.VISIBLE) {
        return frame;
      }
      Thread.sleep(50);
    }
    throw new AssertionError("tiles did not load");
  }

  /** The tile the map holds at (x, y) of its zoom level, as drawn. */
  public static Bitmap tile(MapboxMapViewActivity activity, int x, int y) {
    return cachedTile(activity, x, y).getBitmap();
  }

  public static BitmapDrawable cachedTile(MapboxMapViewActivity activity, int x, int y) {
    MapView map = (MapView) activity.findViewById(R.id.mapView);
    MapTileLayerBase tiles = map.getTileProvider();
    return tiles.getCachedTile(tiles.getTileSource().getTileURL((int) map.getZoomLevel(), x, y));
  }

  /** Types the keyword in the drawer's search box and presses Done. */
  public static void search(Activity activity, String keyword) {
    TextView searchBox = (TextView) activity.findViewById(R.id.drawer_txtview_filtering);
    searchBox.setText(keyword);
    searchBox.onEditorAction(EditorInfo.IME_ACTION_DONE);
  }

  /** Taps the map at (x, y); the activity it started, or null. */
  public static Intent tap(MapboxMapViewActivity activity, float x, float y) {
    View map = activity.findViewById(R.id.mapView);
    long now = SystemClock.uptimeMillis();
    map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    return shadowOf(activity).getNextStartedActivity();
  }

  /** Opens the card screen as the intent asks and waits for its card and picture. */
  public static SocialInfoCardStackViewActivity_ openCard(Intent intent) throws InterruptedException {
    SocialInfoCardStackViewActivity_ card = Robolectric.buildActivity(SocialInfoCardStackViewActivity_.class, intent).setup().get();
    TextView hotIndex = (TextView) card.findViewById(R.id.txtView_card_hotIndex);
    ImageView picture = (ImageView) card.findViewById(R.id.imageView_card_picture);
    boolean media = intent.getIntExtra("currentSocialInfoType", 0) == TileSocialInfoType.PICTURE.ordinal();
    for (int i = 0; i < 200 && (hotIndex.getText().length() == 0 || media && picture.getDrawable() == null); i++) {
      Thread.sleep(20);
      drawFrame(card);
    }
    return card;
  }

  /** Taps through the tour: each step's button, and whether the drawer was open behind it. */
  public static List<String> takeTour(MapboxMapViewActivity activity) {
    DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
    List<String> steps = new ArrayList<>();
    while (tourStep(activity) != null) {
      Button button = (Button) tourStep(activity).findViewById(R.id.showcase_button);
      steps.add(button.getText() + (drawer.isDrawerOpen(Gravity.LEFT) ? " over the drawer" : ""));
      tapTourButton(activity);
    }
    steps.add(drawer.isDrawerOpen(Gravity.LEFT) ? "drawer open" : "drawer closed");
    return steps;
  }

  private static final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

  public static void addAccelerometer() {
    shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
  }

  /** The device is shaken hard once, then held still. */
  public static void shake() {
    SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    for (float x : new float[] {30f, 0f}) {
      shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
          .setTimestamp(0).setValues(new float[] {x, 0f, SensorManager.GRAVITY_EARTH}).build());
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
  }

  /** The intent Twitter's login page sends the user back to the app with. */
  public static Intent twitterLinkBack(String verifier) {
    return new Intent(Intent.ACTION_VIEW, Uri.parse("oauth://com.zentania.zoomsocial.Twitter_oAuth?oauth_verifier=" + verifier));
  }

  /** The drawer header's line under the user's name, once the Twitter user is loaded or not. */
  public static String headerLine(Activity activity) throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      drawFrame(activity);
      Thread.sleep(20);
    }
    return ((TextView) activity.findViewById(R.id.account_header_drawer_email)).getText().toString();
  }

  /** Draws frames until a toast with other text than before shows; its text. */
  public static String nextToast(Activity activity, String before) throws InterruptedException {
    for (int i = 0; i < 200 && Objects.equals(ShadowToast.getTextOfLatestToast(), before); i++) {
      drawFrame(activity);
      Thread.sleep(20);
    }
    return ShadowToast.getTextOfLatestToast();
  }

  /** In the post screen's picture chooser, the user takes the gallery and picks a copy of a picture. */
  public static File pickPicture(Activity post) throws IOException {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
    Intent gallery = shadowOf(post).peekNextStartedActivityForResult().intent;
    File picture = File.createTempFile("picked", ".png");
    Files.copy(new File("stubs/standin/data/media/pizza.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
    shadowOf(post).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    return picture;
  }

  /** A thread of the app fails with nothing to catch what it throws. */
  public static void crashAThread() throws InterruptedException {
    Thread crashing = new Thread(() -> {
      throw new IllegalStateException("a crash");
    });
    crashing.start();
    crashing.join();
  }

  /** The tour step on screen, or null. */
  public static ShowcaseView tourStep(Activity activity) {
    ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
    for (int i = 0; i < content.getChildCount(); i++) {
      View child = content.getChildAt(i);
      if (child instanceof ShowcaseView && child.getVisibility() == View.VISIBLE && child.getAlpha() > 0) {
        return (ShowcaseView) child;
      }
    }
    return null;
  }

  /** Taps the button of the tour step on screen and lets its fade-out run. */
  public static void tapTourButton(Activity activity) {
    tourStep(activity).findViewById(R.id.showcase_button).performClick();
    drawFrames(activity, 60);
  }

  public static File savePng(Bitmap bitmap, String name) throws Exception {
    File file = new File("target/screens/" + name);
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }
}
