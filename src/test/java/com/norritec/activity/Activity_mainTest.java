/*
 * Robolectric checks of the main screen. A launch shows both refresh buttons, and a denied storage
 * permission leads to the settings dialog. The third launch shows the rate prompt. Each button and
 * menu item starts its screen or intent, and rating without a store app shows an alert. Tests
 * build several activities one after another, so the launch count and the rated flag carry over
 * between those starts.
 */
package com.norritec.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import app.util.PrefUtil;

import com.norritec.faq.Activity_faq;
import com.norritec.more_app.Activity_moreapp;
import com.norritec.preference.Activity_preferences;
import com.norritec.refresh_internal.Activity_secureDel_Int;
import com.norritec.refresh_saf.Activity_secureDel_Ext2;
import com.norritec.sdrefresh.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Activity_mainTest {

    @Test
    public void appStartsToMainScreenWithBothButtons() {
        // The launcher intent has no SEND action, so this start takes the plain path with no share
        // scan.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.norritec.sdrefresh");
        Activity activity = Robolectric.buildActivity(Activity_main.class, launch).setup().get();
        Button internal = activity.findViewById(R.id.btn_internal);
        Button sdcard = activity.findViewById(R.id.btn_sdcard);
        // isShown is true only when the button and all its parents are visible.
        assertTrue(internal.isShown() && sdcard.isShown());
        assertEquals(activity.getString(R.string.REFRESH_INTERNAL), internal.getText().toString());
        assertEquals(activity.getString(R.string.REFRESH_SDCARD), sdcard.getText().toString());
    }

    @Test
    public void deniedStoragePermissionShowsSettingsDialog() {
        Activity_main activity = Robolectric.buildActivity(Activity_main.class).setup().get();
        // Write access is not granted at this point, so onCreate asked for it; the request code
        // must be 1 for the result handler to react.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // Two denied results are passed, but the activity looks only at the first.
        activity.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.PERMISSION_STORAGE), shadowOf(dialog).getMessage().toString());

        // Once granted, nothing is asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity_main.class).setup().get();
        // null means no permission request was made on this start.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void thirdLaunchShowsRatePromptAndNotNowAdvancesCount() {
        // The first two starts show no prompt; after the third start the launch count reads 3 and
        // the prompt is up.
        Robolectric.buildActivity(Activity_main.class).setup();
        Robolectric.buildActivity(Activity_main.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Activity activity = Robolectric.buildActivity(Activity_main.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        Button notNow = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.NOT_NOW), notNow.getText().toString());
        assertEquals(3, PrefUtil.getLaunchCount(activity));
        // Not now closes the dialog and adds one to the count through the activity's negative
        // branch, without marking the app as rated.
        notNow.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(4, PrefUtil.getLaunchCount(activity));
        assertFalse(PrefUtil.isRated(activity));
    }

    @Test
    public void buttonsAndMenuItemsStartTheirScreens() {
        // The controller is kept so the test can later check that recreate replaced its activity.
        ActivityController<Activity_main> controller = Robolectric.buildActivity(Activity_main.class).setup();
        Activity_main activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);

        // performClick goes through the layout's click wiring to OnBtnInternal_Click and
        // OnBtnSDCard_Click, so that wiring is tested too.
        activity.findViewById(R.id.btn_internal).performClick();
        assertEquals(Activity_secureDel_Int.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btn_sdcard).performClick();
        assertEquals(Activity_secureDel_Ext2.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // onOptionsItemSelected is called directly with a RoboMenuItem instead of opening the
        // menu.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_faq));
        assertEquals(Activity_faq.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // About and more apps go through AppNavigator, yet they still show up as activities
        // started by this one.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_about));
        assertEquals(Activity_about.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_moreapp));
        assertEquals(Activity_moreapp.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Sharing the app uses a chooser; the text must quote the app name and end with its store
        // page link.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Media Refresh", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("\"Media Refresh\"")
                && text.endsWith("https://play.google.com/store/apps/details?id=com.norritec.sdrefresh"));

        // Activity checks are off here, so starting the market intent succeeds, and the app is
        // then recorded as rated.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_rate));
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.norritec.sdrefresh"), rate.getData());
        assertTrue(PrefUtil.isRated(activity));

        // Preferences answer RESULT_OK after Done: the screen is built again.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_preferences));
        ShadowActivity.IntentForResult prefs = shadow.getNextStartedActivityForResult();
        assertEquals(Activity_preferences.class.getName(), prefs.intent.getComponent().getClassName());
        // receiveResult delivers the result to onActivityResult with the request code used at
        // start, 2; recreate takes effect once the main looper runs.
        shadow.receiveResult(prefs.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate the controller holds a new activity instance.
        assertNotSame(activity, controller.get());
    }

    @Test
    public void rateWithoutStoreShowsAlert() {
        Activity_main activity = Robolectric.buildActivity(Activity_main.class).setup().get();
        // With checkActivities(true), startActivity fails when nothing resolves the intent, as
        // when no store app is installed; the app then shows CANNOT_LAUNCH_GOOGLE_PLAY instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_rate));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(activity.getString(R.string.CANNOT_LAUNCH_GOOGLE_PLAY), shadowOf(alert).getMessage().toString());
    }
}
