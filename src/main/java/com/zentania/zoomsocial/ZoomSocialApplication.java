/*
 * Application subclass that runs process-wide setup at startup. onCreate starts crash reporting
 * and shows a one-time notice if the previous run ended in an uncaught exception. It then
 * initializes third-party analytics and starts two background threads. One posts the device
 * account email to the server. The other loads the default font, routes drawer images through
 * Picasso, derives card sizes into AppConfig, installs a disk-cached Picasso, and then chains a
 * crash handler that sets the flag read on the next launch. onLowMemory broadcasts a
 * LowMemoryEvent on the default EventBus.
 */
package com.zentania.zoomsocial;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.zentania.zoomsocial.common.logging.AppLogger;
import com.zentania.zoomsocial.common.logging.UserAnalytics;
import com.zentania.zoomsocial.common.network.HttpClientUtil;
import com.zentania.zoomsocial.common.network.PicassoBigCache;
import com.zentania.zoomsocial.common.usersession.UserAccountHelper;
import com.zentania.zoomsocial.common.usersession.UserPersistInfoManager;
import com.zentania.zoomsocial.config.AppConfig;
import com.zentania.zoomsocial.view.event.LowMemoryEvent;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;
import io.intercom.android.sdk.Intercom;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ZoomSocialApplication extends Application {
  /**
   * Set by setUpCustomFont on a background thread, so getDefaultGlobalFont can return null early
   * in startup, before that thread gets there.
   */
  private Typeface font;
  
  public Typeface getDefaultGlobalFont() {
    return this.font;
  }
  
  private void setUpCustomFont() {
    // Makes the asset font Calligraphy's default for inflated views, with AppCompat text views and
    // buttons matched through the button style attribute.
    CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/SF-UI-Text-Regular.otf").setFontAttrId(R.attr.fontPath).addCustomStyle(AppCompatTextView.class, android.R.attr.buttonStyle).addCustomStyle(AppCompatButton.class, android.R.attr.buttonStyle).build());
    this.font = Typeface.createFromAsset(getAssets(), "fonts/SF-UI-Text-Regular.otf");
  }
  
  /**
   * Card width is 74% of screen width, capped at 400 dp, and height is 1.35 times width. For
   * example, a 1080 px screen at density 3 gives width 799 (the cap of 1200 is not hit) and height
   * 1078. At density 2 and 1600 px, 1184 is capped to 800, giving height 1080.
   */
  private void calculateDynamicSizes() {
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    AppConfig.DeviceScreenDensity = metrics.density;
    AppConfig.gv_CardWidthPixels = (int)(0.74F * metrics.widthPixels);
    if (AppConfig.gv_CardWidthPixels > AppConfig.DeviceScreenDensity * 400.0F) {
      AppConfig.gv_CardWidthPixels = (int)(AppConfig.DeviceScreenDensity * 400.0F);
    }
    AppConfig.gv_CardHeightPixels = (int)(AppConfig.gv_CardWidthPixels * 1.35D);
  }
  
  /**
   * Lets the material drawer load images through Picasso, keyed by each ImageView's context.
   * placeholder returns null, so this loader supplies no default placeholder drawable.
   */
  private void setUpImageLoaderForDrawer() {
    DrawerImageLoader.init(new DrawerImageLoader.IDrawerImageLoader()
    {
      @Override
      public void set(ImageView imageView, Uri uri, Drawable placeholder)
      {
        Picasso.with(imageView.getContext()).load(uri).placeholder(placeholder).into(imageView);
      }
      
      @Override
      public void cancel(ImageView imageView)
      {
        Picasso.with(imageView.getContext()).cancelRequest(imageView);
      }
      
      @Override
      public Drawable placeholder(Context ctx)
      {
        return null;
      }
    });
  }
  
  /**
   * Builds a Picasso whose OkHttp client has 30 s connect, read and write timeouts and a disk
   * cache sized by PicassoBigCache, then tries to make it the app-wide singleton.
   */
  private void configPicasso() {
    OkHttpClient okHttpClient = new OkHttpClient();
    okHttpClient.setConnectTimeout(30L, TimeUnit.SECONDS);
    okHttpClient.setReadTimeout(30L, TimeUnit.SECONDS);
    okHttpClient.setWriteTimeout(30L, TimeUnit.SECONDS);
    File cacheDir = PicassoBigCache.createDefaultCacheDir(this);
    long cacheSize = PicassoBigCache.calculateDiskCacheSize(cacheDir);
    okHttpClient.setCache(new Cache(cacheDir, cacheSize));
    Picasso picasso = new Picasso.Builder(this).downloader(new OkHttpDownloader(okHttpClient)).build();
    // A Picasso.with call that came first has made the default singleton, which Picasso then
    // refuses to replace; that one stays.
    try {
      Picasso.setSingletonInstance(picasso);
    } catch (IllegalStateException e) {
      AppLogger.logVerbose("ZoomSocial:Exception:", Log.getStackTraceString(e));
    }
  }
  
  /**
   * Persists a crash flag so the next onCreate shows the fatal error toast, then sends the user
   * email, exception message and stack trace as an analytics event. It does not end the process
   * itself.
   */
  public void handleUncaughtException(Thread thread, Throwable e) {
    Log.e("ZoomSocial:Fatal Error:", Log.getStackTraceString(e));
    UserPersistInfoManager.getInstance(this).setRestoredFromCrash(true);
    Map<String, String> params = new HashMap<>();
    params.put("User", UserPersistInfoManager.getInstance(this).getUserEmail());
    params.put("Exception", e.getMessage());
    params.put("CallStack", Log.getStackTraceString(e));
    UserAnalytics.logUserEventWithDetails(UserAnalytics.EventTag_UnhandledException, params);
  }
  
  @Override
  public void onCreate() {
    super.onCreate();
    // Started first, so crash reporting is already running while the remaining startup steps
    // execute.
    Fabric.with(this, new Crashlytics());
    // The flag set by handleUncaughtException in an earlier run is shown once and then cleared.
    if (UserPersistInfoManager.getInstance(this).getRestoredFromCrash()) {
      Toast.makeText(getApplicationContext(), getString(R.string.fatal_error_msg), Toast.LENGTH_LONG).show();
      UserPersistInfoManager.getInstance(this).setRestoredFromCrash(false);
    }
    setUp3rdPartyAnalytics();
    // Runs off the main thread; setUpAnalytics starts yet another thread for its network post.
    new Thread() {
      @Override
      public void run() {
        ZoomSocialApplication.this.setUpAnalytics();
      }
    }
    .start();
    // These steps run in this order on a background thread, so main-thread code may briefly find
    // the font, card sizes or custom Picasso not yet set after onCreate returns.
    new Thread() {
      @Override
      public void run() {
        ZoomSocialApplication.this.setUpCustomFont();
        ZoomSocialApplication.this.setUpImageLoaderForDrawer();
        ZoomSocialApplication.this.calculateDynamicSizes();
        ZoomSocialApplication.this.configPicasso();
        // Installed only after the setup calls above finish on this thread; exceptions thrown
        // earlier never reach handleUncaughtException. The handler before it still gets each
        // exception, to report it and end the process.
        final UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler()
        {
          @Override
          public void uncaughtException(Thread thread, Throwable e) {
            ZoomSocialApplication.this.handleUncaughtException(thread, e);
            if (previousHandler != null)
              previousHandler.uncaughtException(thread, e);
          }
        });
      }
    }
    .start();
  }
  
  @Override
  public void onLowMemory()
  {
    super.onLowMemory();
    AppLogger.logVerbose("ZoomSocial:Memory", "onLowMemory is called. All caches have been cleared");
    // Suggests a garbage collection, then posts LowMemoryEvent so subscribers of the default
    // EventBus can respond on their own.
    Runtime.getRuntime().gc();
    EventBus.getDefault().post(new LowMemoryEvent());
  }
  
  /**
   * Runs on the main thread from onCreate; it starts Fabric with Crashlytics, initializes Flurry
   * with its log output off, and initializes Intercom, both of which UserAnalytics sends events
   * through.
   */
  void setUp3rdPartyAnalytics()
  {
    Fabric.with(this, new Crashlytics());
    FlurryAgent.init(this, "FLURRY_API_KEY");
    FlurryAgent.setLogEnabled(false);
    Intercom.initialize(this, "INTERCOM_API_KEY", "INTERCOM_APP_ID");
  }
  
  /**
   * Sends empty token and id fields plus the device's Google account name to the server's
   * /u/digits path, on a new thread so the HTTP post stays off the calling thread.
   */
  void setUpAnalytics() {
    final Map<String, Object> params = new HashMap<>();
    params.put("tid", "");
    params.put("digits_authToken", "");
    params.put("digits_authTokenSecret", "");
    params.put("digits_userID", "");
    params.put("digits_phoneNumber", "");
    params.put("email", UserAccountHelper.getGoogleAccountName(this));
    new Thread() {
      @Override
      public void run() {
        HttpClientUtil.post(AppConfig.ServerBaseUrl + "/u/digits", params);
      }
    }.start();
  }
}
