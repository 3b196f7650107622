/*
 * Checks that, once a Google account is on the device, the app's analytics setup sends that
 * account's email to the app server in a registration.
 */
package com.zentania.zoomsocial;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends Device {

  @Test
  public void theDeviceRegistersItsAccountWithTheServer() throws Exception {
    ZoomSocialApplication app = (ZoomSocialApplication) RuntimeEnvironment.getApplication();
    // Added before setup so the account lookup finds this email.
    shadowOf(AccountManager.get(app)).addAccount(new Account("ann@example.com", "com.google"));
    app.setUpAnalytics();
    boolean registered = false;
    // Registration is asynchronous, so this polls up to 200 times at 20 ms, about 4 s.
    for (int i = 0; i < 200 && !registered; i++) {
      Thread.sleep(20);
      for (JSONObject registration : Device.appServer.registrations()) {
        // |= keeps the result true once any registration matched.
        registered |= registration.optString("email").equals("ann@example.com");
      }
    }
    assertTrue(registered);
  }
}
