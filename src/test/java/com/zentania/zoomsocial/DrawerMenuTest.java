/*
 * Drives the map screen's navigation drawer under Robolectric and checks where each drawer item
 * leads. Every test starts from a fresh map screen built in start(). All but the first test tap
 * through the first-visit tour before touching the drawer. Results are read from Robolectric
 * shadows: the latest dialog, the next started activity intent and the latest toast.
 */
package com.zentania.zoomsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zentania.zoomsocial.common.usersession.UserPersistInfoManager;
import com.zentania.zoomsocial.view.activity.main.MapboxMapViewActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest extends Device {
  /**
   * Static and shared by every start in this class, so any extra put on it would carry into the
   * other tests.
   */
  private static final Intent START = new Intent(Intent.ACTION_MAIN);
  private MapboxMapViewActivity activity;

  @Before
  public void start() {
    activity = Device.startMapScreen(START);
  }

  @Test
  public void theFirstStartAndTheTutorialItemRunTheTour() {
    // Button labels in the order the tour is tapped through. The same list is expected when the
    // tour is replayed from the drawer, so both runs must show identical steps.
    List<String> tour = Arrays.asList("OK", "OK", "Finish over the drawer", "drawer closed");
    assertEquals(tour, Device.takeTour(activity));
    // Finishing the tour clears the stored first-visit flag, so the second start below is expected
    // to show no tour step.
    assertFalse(UserPersistInfoManager.getInstance(activity).getFirstVisited());

    MapboxMapViewActivity next = Device.startMapScreen(START);
    // Thirty frames let the new screen settle before the test checks that no tour step is showing.
    Device.drawFrames(next, 30);
    assertNull(Device.tourStep(next));
    Device.tapDrawerItem(next, "Tutorial");
    Device.drawFrames(next, 30);
    assertEquals(tour, Device.takeTour(next));
  }

  @Test
  public void termsOfUseOpenTheDialogWithItsTitleAndPage() {
    Device.takeTour(activity);
    Device.tapDrawerItem(activity, "Terms of use");
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    List<TextView> texts = Device.views(dialog.getWindow().getDecorView(), TextView.class);
    assertEquals("Terms of use", texts.get(0).getText().toString());
    WebView page = Device.views(dialog.getWindow().getDecorView(), WebView.class).get(0);
    assertEquals("http://app.example/terms", shadowOf(page).getLastLoadedUrl());
  }

  @Test
  public void contactUsOpensTheMailChooserOrTellsThereIsNoMailApp() {
    Device.takeTour(activity);
    Device.tapDrawerItem(activity, "Contact us");
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

    // With checkActivities(true), startActivity fails when no installed activity resolves the
    // intent. Nothing handles it here, so the second tap must take the no-mail-app branch and show
    // the toast.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    Device.tapDrawerItem(activity, "Contact us");
    assertEquals("No email app is installed.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void theGuestProfileGoesBack() {
    Device.takeTour(activity);
    // The drawer is opened and given frames to animate before its header's parent is clicked. That
    // click is expected to finish the map screen.
    activity.openDrawer();
    Device.drawFrames(activity, 30);
    ((View) activity.findViewById(R.id.account_header_drawer_background).getParent()).performClick();
    assertTrue(activity.isFinishing());
  }
}
