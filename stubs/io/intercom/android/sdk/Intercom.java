// Stand-in for the Intercom analytics client (not served): it logs what it is given instead of
// sending it.
package io.intercom.android.sdk;

import android.app.Application;
import android.util.Log;

import io.intercom.android.sdk.identity.Registration;

import java.util.Map;

public class Intercom {
  private static final String TAG = "Intercom";
  private static final Intercom client = new Intercom();

  public static void initialize(Application application, String apiKey, String appId) {
    Log.i(TAG, "initialized for app " + appId);
  }

  public static Intercom client() {
    return client;
  }

  public void logEvent(String eventName, Map<String, ?> metaData) {
    Log.i(TAG, "event " + eventName + " " + metaData);
  }

  public void registerIdentifiedUser(Registration registration) {
    Log.i(TAG, "user " + registration.getEmail());
  }

  public void reset() {
    Log.i(TAG, "user reset");
  }
}
