// Stand-in for the Flurry analytics agent (not served): it logs what it is given instead of
// sending it.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {
  private static final String TAG = "FlurryAgent";
  private static boolean logEnabled = true;

  public static void init(Context context, String apiKey) {
    Log.i(TAG, "init with key " + apiKey);
  }

  public static void setLogEnabled(boolean enabled) {
    logEnabled = enabled;
  }

  public static void logEvent(String eventName, Map<String, String> parameters, boolean timed) {
    Log.i(TAG, (timed ? "timed event " : "event ") + eventName + " " + parameters);
  }

  public static void onStartSession(Context context) {
    if (logEnabled) Log.i(TAG, "session started");
  }

  public static void onEndSession(Context context) {
    if (logEnabled) Log.i(TAG, "session ended");
  }
}
