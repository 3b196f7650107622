/*
 * Robolectric tests of linking a Twitter account and posting through it. They start the map screen
 * either from a link-back intent or from a plain main intent, read the header line, and check what
 * UserPersistInfoManager keeps for the user. The posting tests press the floating button, build
 * NewPostActivity_ from the intent it started, fill in the form, then read the toast and the last
 * status recorded by Device.twitter. Each test gets the same device location first. A test that
 * needs a linked user either links one through the helper or writes the token and the logged-in
 * flag into the manager itself.
 */
package com.zentania.zoomsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.zentania.zoomsocial.common.usersession.UserPersistInfoManager;
import com.zentania.zoomsocial.view.activity.main.MapboxMapViewActivity;
import com.zentania.zoomsocial.view.activity.post.NewPostActivity_;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TwitterJobsTest extends Device {
  /**
   * One intent object is shared by the tests that start the screen without link-back data.
   */
  private static final Intent START = new Intent(Intent.ACTION_MAIN);

  @Before
  public void giveLocation() {
    Device.giveLocation(40.7484, -73.9857);
  }

  @Test
  public void linkStoresTheTokenAndShowsTheUserAgainOnALaterStart() throws Exception {
    // Linking through the link-back intent is expected to show the handle in the header at once.
    assertEquals("Twitter: @ann", Device.headerLine(Device.startMapScreen(Device.twitterLinkBack("ann"))));
    UserPersistInfoManager user = UserPersistInfoManager.getInstance(RuntimeEnvironment.getApplication());
    assertTrue(user.getTwitterLoggedIn());
    // Only the token's prefix is checked, so any token the test service issues for this user
    // passes.
    assertTrue(user.getOAuthAccessToken().startsWith("1001-"));

    // The screen is started again without link-back data. The same header line shows that the link
    // is read back from the stored user state and not from the intent.
    assertEquals("Twitter: @ann", Device.headerLine(Device.startMapScreen(START)));
  }

  @Test
  public void aVerifierTwitterDoesNotKnowOrADeclinedLoginLinksNobody() throws Exception {
    Device.waitForAppSetup();
    // An OAuth callback that carries denied instead of a verifier, as sent when the user declines
    // the login.
    MapboxMapViewActivity activity = Device.startMapScreen(new Intent(Intent.ACTION_VIEW, Uri.parse("oauth://com.zentania.zoomsocial.Twitter_oAuth?denied=t")));
    assertEquals("Guest", Device.headerLine(activity));
    // A declined login must not leave the crash-restore flag set either.
    assertFalse(UserPersistInfoManager.getInstance(activity).getRestoredFromCrash());

    // The link-back helper is given a name the test service does not accept, so the user is
    // expected to stay a guest with the logged-in flag false.
    activity = Device.startMapScreen(Device.twitterLinkBack("mallory"));
    assertEquals("Guest", Device.headerLine(activity));
    assertFalse(UserPersistInfoManager.getInstance(activity).getTwitterLoggedIn());

    activity.findViewById(R.id.btn_float_main_activity).performClick();
    // With no linked account, pressing the post button is expected to give this toast.
    assertEquals("Link your Twitter account to post.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void newPostSendsTheTextPictureAndLocation() throws Exception {
    MapboxMapViewActivity activity = Device.startMapScreen(Device.twitterLinkBack("bob"));
    Device.headerLine(activity);
    activity.findViewById(R.id.btn_float_main_activity).performClick();
    // The post screen is built from the exact intent the button started, so any extras the main
    // screen puts on it reach NewPostActivity_.
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(NewPostActivity_.class.getName(), started.getComponent().getClassName());

    // Calling setup() takes the activity through create, start and resume, so its views and click
    // handlers are ready before the form is used.
    NewPostActivity_ post = Robolectric.buildActivity(NewPostActivity_.class, started).setup().get();
    File picture = Device.pickPicture(post);
    // The picture is expected to be picked through a content chooser started for a result, and the
    // chosen file to appear in the preview.
    assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(post).getNextStartedActivityForResult().intent.getAction());
    assertNotNull(((ImageView) post.findViewById(R.id.imageView_composePost_pictureTaken)).getDrawable());

    ((EditText) post.findViewById(R.id.editTxt_composePost_content)).setText("Hello from #NYC");
    post.findViewById(R.id.btn_composePost_send).performClick();
    assertEquals("Your post was sent.", Device.nextToast(activity, null));
    // The newest status is the last one in the list. Reading it this way does not depend on how
    // many statuses earlier tests left.
    JSONObject status = Device.twitter.statuses().get(Device.twitter.statuses().size() - 1);
    assertEquals("Hello from #NYC", status.getString("text"));
    assertEquals("bob", status.getJSONObject("user").getString("screen_name"));
    // Index 1 is read because GeoJSON coordinates list longitude first, then latitude. The
    // tolerance of 1e-6 allows for rounding of the double.
    assertEquals(40.7484, status.getJSONObject("coordinates").getJSONArray("coordinates").getDouble(1), 1e-6);
    // The size of the sent picture must equal the picked file's length, so a resized or re-encoded
    // picture would fail this check.
    assertEquals(picture.length(), status.getInt("picture_bytes"));
  }

  @Test
  public void aRefusedTokenGivesTheFailureToast() throws Exception {
    UserPersistInfoManager user = UserPersistInfoManager.getInstance(RuntimeEnvironment.getApplication());
    // The stored state is written directly, so no link flow runs. The test service is expected to
    // refuse a token with this value when the post is sent.
    user.setOAuthAccessTokenAndTokenSecret("1001-revoked", "secret");
    user.setTwitterLoggedIn(true);
    MapboxMapViewActivity activity = Device.startMapScreen(START);
    activity.findViewById(R.id.btn_float_main_activity).performClick();
    NewPostActivity_ post = Robolectric.buildActivity(NewPostActivity_.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    ((EditText) post.findViewById(R.id.editTxt_composePost_content)).setText("Hello");
    post.findViewById(R.id.btn_composePost_send).performClick();
    // The failure toast is expected to append the service's error message after a fixed prefix.
    assertEquals("Your post was not sent: Invalid or expired token.", Device.nextToast(activity, null));
  }
}
