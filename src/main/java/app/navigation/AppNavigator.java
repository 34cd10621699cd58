/*
 * Starts activities for the about screen, the more-apps list, the store listing and a share
 * chooser, each from the caller's Context. The methods are independent static entry points; only
 * rateApp changes shared state, recording a rated flag in preferences that the rate prompt check
 * reads.
 */
package app.navigation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.util.AlertHelper;
import app.util.PrefUtil;

import com.norritec.activity.Activity_about;
import com.norritec.more_app.Activity_moreapp;
import com.norritec.sdrefresh.R;

/**
 * Centralized navigation logic for common app actions (about, share, rate, more apps).
 */
public class AppNavigator {

    public static void showAbout(Context context) {
        Intent intent = new Intent(context, Activity_about.class);
        context.startActivity(intent);
    }

    public static void openMoreApps(Context context) {
        Intent intent = new Intent(context, Activity_moreapp.class);
        Bundle bd = new Bundle();
        // The flag and the localized title travel as a bundle that putExtras copies into the
        // intent for the more-apps screen.
        bd.putBoolean("EN_APP", true);
        bd.putString("TITLE", context.getResources().getString(R.string.MORE_APP_DEVELOPER));
        intent.putExtras(bd);
        context.startActivity(intent);
    }

    public static void rateApp(Context context) {
        // Only a store app handles the market scheme, so with none installed startActivity throws
        // ActivityNotFoundException and the alert below is shown.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
            // The flag is set only after the launch succeeded, so a failed launch leaves the rate
            // prompt eligible.
            PrefUtil.setRated(context, true);
        } catch (ActivityNotFoundException e) {
            AlertHelper.showAlert(context,
                    context.getString(R.string.app_name),
                    context.getString(R.string.CANNOT_LAUNCH_GOOGLE_PLAY));
        }
    }

    public static void shareApp(Context context) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                "I would like to recommend you an application \"" + context.getString(R.string.app_name)
                        + "\"\r\n https://play.google.com/store/apps/details?id=" + context.getPackageName());
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        shareIntent.setType("text/plain");
        // createChooser makes the system show its app picker each time instead of using a default
        // target.
        context.startActivity(Intent.createChooser(shareIntent, "Share"));
    }
}
