package com.zentania.zoomsocial.common.usersession;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * Reads the device's accounts.
 */
public class UserAccountHelper {

  /**
   * The name (an email) of the first Google account on the device, or "" when it has none.
   */
  public static String getGoogleAccountName(Context context) {
    Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
    return accounts.length > 0 ? accounts[0].name : "";
  }
}
