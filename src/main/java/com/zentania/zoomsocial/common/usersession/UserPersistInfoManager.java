/*
 * Wraps one private SharedPreferences file that holds session flags and the user's Twitter OAuth
 * token and secret. getInstance makes a new instance whenever it is handed an Application and
 * otherwise only when none exists yet, so the application's context replaces any earlier one. Each
 * getter falls back to a default when its key was never written: false for the crash and login
 * flags, true for first visit, and fixed non-empty marker strings for the token and secret. Writes
 * go through apply, except setRestoredFromCrash, which uses commit.
 */
package com.zentania.zoomsocial.common.usersession;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's session state kept across starts in SharedPreferences. The Application makes the
 * instance; activities get it before their own context is attached, so it is never made from one.
 */
public class UserPersistInfoManager {
  private static UserPersistInfoManager instance = null;

  private static final String PREFS_NAME = "zoomsocial_user";
  private static final String KEY_RESTORED_FROM_CRASH = "restored_from_crash";
  private static final String KEY_FIRST_VISITED = "first_visited";
  private static final String KEY_FIRST_TIME_SHOW_CARD = "first_time_show_card";
  private static final String KEY_TWITTER_LOGGED_IN = "twitter_logged_in";
  private static final String KEY_OAUTH_ACCESS_TOKEN = "oauth_access_token";
  private static final String KEY_OAUTH_ACCESS_TOKEN_SECRET = "oauth_access_token_secret";

  private final Context mContext;
  private final SharedPreferences mPrefs;

  private UserPersistInfoManager(Context context) {
    mContext = context;
    mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }

  public static UserPersistInfoManager getInstance(Context context) {
    // An Application context always wins; a context of any other kind only fills an empty slot.
    if (instance == null || context instanceof Application) {
      instance = new UserPersistInfoManager(context);
    }
    return instance;
  }

  public String getUserEmail() {
    // Not stored in the preferences; the device's accounts are read again on each call.
    return UserAccountHelper.getGoogleAccountName(mContext);
  }

  public boolean getRestoredFromCrash() {
    return mPrefs.getBoolean(KEY_RESTORED_FROM_CRASH, false);
  }

  public void setRestoredFromCrash(boolean restoredFromCrash) {
    // commit writes to disk before returning, unlike the apply used by the other setters.
    mPrefs.edit().putBoolean(KEY_RESTORED_FROM_CRASH, restoredFromCrash).commit();
  }

  /**
   * True until the in-app tour has been seen once.
   */
  public boolean getFirstVisited() {
    return mPrefs.getBoolean(KEY_FIRST_VISITED, true);
  }

  public void setFirstVisited() {
    // Only ever writes false; nothing in this class sets it back to true.
    mPrefs.edit().putBoolean(KEY_FIRST_VISITED, false).apply();
  }

  public void resetFirstTimeShowCard() {
    mPrefs.edit().putBoolean(KEY_FIRST_TIME_SHOW_CARD, true).apply();
  }

  public boolean getTwitterLoggedIn() {
    return mPrefs.getBoolean(KEY_TWITTER_LOGGED_IN, false);
  }

  public void setTwitterLoggedIn(boolean loggedIn) {
    mPrefs.edit().putBoolean(KEY_TWITTER_LOGGED_IN, loggedIn).apply();
  }

  public String getOAuthAccessToken() {
    // The default is a non-empty marker, so callers cannot use an empty check to detect a missing
    // token.
    return mPrefs.getString(KEY_OAUTH_ACCESS_TOKEN, "voidaccesstoken");
  }

  public String getOAuthAccessTokenSecret() {
    return mPrefs.getString(KEY_OAUTH_ACCESS_TOKEN_SECRET, "voidaccesstokensecret");
  }

  public void setOAuthAccessTokenAndTokenSecret(String token, String tokenSecret) {
    // Both values go in one edit, so a single apply stores them together.
    mPrefs.edit().putString(KEY_OAUTH_ACCESS_TOKEN, token)
        .putString(KEY_OAUTH_ACCESS_TOKEN_SECRET, tokenSecret).apply();
  }
}
