package com.zentania.zoomsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentania.zoomsocial.common.usersession.UserPersistInfoManager;
import com.zentania.zoomsocial.view.activity.main.MapboxMapViewActivity;
import com.zentania.zoomsocial.view.activity.post.NewPostActivity_;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Objects;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TwitterJobsTest extends Device {
  private static final Intent START = new Intent(Intent.ACTION_MAIN);

  @Before
  public void giveLocation() {
    Device.giveLocation(40.7484, -73.9857);
  }

  private static Intent link(String verifier) {
    return new Intent(Intent.ACTION_VIEW, Uri.parse("oauth://com.zentania.zoomsocial.Twitter_oAuth?oauth_verifier=" + verifier));
  }

  /** The drawer header's line under the user's name, once the Twitter user is loaded or not. */
  private static String headerLine(MapboxMapViewActivity activity) throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      Device.drawFrame(activity);
      Thread.sleep(20);
    }
    return ((TextView) activity.findViewById(R.id.account_header_drawer_email)).getText().toString();
  }

  private static String nextToast(Activity activity, String before) throws InterruptedException {
    for (int i = 0; i < 200 && Objects.equals(ShadowToast.getTextOfLatestToast(), before); i++) {
      Device.drawFrame(activity);
      Thread.sleep(20);
    }
    return ShadowToast.getTextOfLatestToast();
  }

  @Test
  public void linkStoresTheTokenAndShowsTheUserAgainOnALaterStart() throws Exception {
    assertEquals("Twitter: @ann", headerLine(Device.startMapScreen(link("ann"))));
    UserPersistInfoManager user = UserPersistInfoManager.getInstance(RuntimeEnvironment.getApplication());
    assertTrue(user.getTwitterLoggedIn());
    assertTrue(user.getOAuthAccessToken().startsWith("1001-"));

    assertEquals("Twitter: @ann", headerLine(Device.startMapScreen(START)));
  }

  @Test
  public void aVerifierTwitterDoesNotKnowLinksNobody() throws Exception {
    MapboxMapViewActivity activity = Device.startMapScreen(link("mallory"));
    assertEquals("Guest", headerLine(activity));
    assertFalse(UserPersistInfoManager.getInstance(activity).getTwitterLoggedIn());

    activity.findViewById(R.id.btn_float_main_activity).performClick();
    assertEquals("Link your Twitter account to post.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void newPostSendsTheTextPictureAndLocation() throws Exception {
    MapboxMapViewActivity activity = Device.startMapScreen(link("bob"));
    headerLine(activity);
    activity.findViewById(R.id.btn_float_main_activity).performClick();
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(NewPostActivity_.class.getName(), started.getComponent().getClassName());

    NewPostActivity_ post = Robolectric.buildActivity(NewPostActivity_.class, started).setup().get();
    AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
    chooser.getListView().performItemClick(null, 1, 1);
    Intent gallery = shadowOf(post).getNextStartedActivityForResult().intent;
    assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
    File picture = File.createTempFile("picked", ".png");
    Files.copy(new File("stubs/standin/data/media/pizza.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
    shadowOf(post).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    assertNotNull(((ImageView) post.findViewById(R.id.imageView_composePost_pictureTaken)).getDrawable());

    ((EditText) post.findViewById(R.id.editTxt_composePost_content)).setText("Hello from #NYC");
    post.findViewById(R.id.btn_composePost_send).performClick();
    assertEquals("Your post was sent.", nextToast(activity, null));
    JSONObject status = Device.twitter.statuses().get(Device.twitter.statuses().size() - 1);
    assertEquals("Hello from #NYC", status.getString("text"));
    assertEquals("bob", status.getJSONObject("user").getString("screen_name"));
    assertEquals(40.7484, status.getJSONObject("coordinates").getJSONArray("coordinates").getDouble(1), 1e-6);
    assertEquals(picture.length(), status.getInt("picture_bytes"));
  }

  @Test
  public void aRefusedTokenGivesTheFailureToast() throws Exception {
    UserPersistInfoManager user = UserPersistInfoManager.getInstance(RuntimeEnvironment.getApplication());
    user.setOAuthAccessTokenAndTokenSecret("1001-revoked", "secret");
    user.setTwitterLoggedIn(true);
    MapboxMapViewActivity activity = Device.startMapScreen(START);
    activity.findViewById(R.id.btn_float_main_activity).performClick();
    NewPostActivity_ post = Robolectric.buildActivity(NewPostActivity_.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    ((EditText) post.findViewById(R.id.editTxt_composePost_content)).setText("Hello");
    post.findViewById(R.id.btn_composePost_send).performClick();
    assertEquals("Your post was not sent: Invalid or expired token.", nextToast(activity, null));
  }
}
