package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.norritec.sdrefresh.R;

/**
 * General purpose utility methods for network, version info, and file operations.
 */
public class CommonUtil {

    /** Check whether a network connection is available. */
    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Determine whether the rate dialog should be shown based on
     * launch count modulo 3 and network availability.
     * The launch count is incremented if the dialog should not be shown yet.
     * @return true if the rate dialog should be displayed.
     */
    public static boolean shouldShowRateDialog(Context ctx) {
        boolean bInet = isNetworkConnected(ctx);
        boolean bRate = PrefUtil.isRated(ctx);
        int launchCnt = PrefUtil.getLaunchCount(ctx);

        Log.v("Util:", "bRate=" + bRate + " launchCnt=" + launchCnt);
        if (bRate) {    //already rated ,no display the dialog
            return false;
        }
        // A count that is a multiple of 3 is not advanced here, so the dialog keeps being offered
        // until the caller increments it.
        if (launchCnt % 3 != 0) //no wish to show the dialog
        {
            PrefUtil.setLaunchCount(ctx, launchCnt + 1);
            return false;
        }
        if (bInet == true) {
            return true;
        } else {
            return false;
        }
    }

    /** Increment the launch count so the rate dialog will not show again immediately when user press cancel */
    public static void incrementLaunchCount(Context ctx) {
        int launchCnt = PrefUtil.getLaunchCount(ctx);
        launchCnt++;
        PrefUtil.setLaunchCount(ctx, launchCnt);
        Log.v("Util:", "rate dialog cancel , launchCnt=" + launchCnt);
    }

    /** @return string containing application name, version and phone model */
    public static String getAppVersionInfo(Context ctx) {
        String Manufacturer = Build.MANUFACTURER;
        String Model = Build.MODEL;
        String Version = android.os.Build.VERSION.RELEASE;
        String appName = ctx.getString(R.string.app_name);


        String version = "";
        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v("get version", e.getMessage());
        }

        // The result looks like "AppName 1.2 (Maker_Model, V10)".
        return appName + " " + version + " (" + Manufacturer + "_" + Model + ", V" + Version + ")";
    }

    /** Extract the file extension from a filename or path. */
    public static String getExtension(String path) {
        String ext = "";

        int i = path.lastIndexOf(".");
        if (i != -1) {
            ext = path.substring(i + 1);
        }
        return ext;
    }

    /** Return the parent directory path of the given path. */
    public static String getParentPath(String path) {
        String parent = path;
        int i = path.lastIndexOf("/");
        if (i != -1) {
            if (i != 0) {
                parent = path.substring(0, i);
            } else
                parent = path.substring(0, 1);
        }
        return parent;
    }

    /** Parse a string to long, or return the default value on failure. */
    public static long parseLongOrDefault(String str, long defaultValue) {
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException nfe) {
        }
        return defaultValue;
    }

    /**
     * Send an email with the specified recipients, subject and body.
     * Shows a toast only when no email client is available.
     */
    public static void sendEmail(Context ctx, String[] email_addr, String subject, String body) {
        // EXTRA_EMAIL must be a String array of addresses. A single String is not used as a
        // recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")); // only email apps handle this
        intent.putExtra(Intent.EXTRA_EMAIL, email_addr);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            ctx.startActivity(Intent.createChooser(intent, "Choose an email client from..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(ctx, "No email client installed.", Toast.LENGTH_LONG).show();
        }
    }

    /** Extract the filename portion from a full path. */
    public static String getFileName(String path_name) {
        String filename = "";

        int i = path_name.lastIndexOf("/");
        if (i != -1) {
            filename = path_name.substring(i + 1, path_name.length());
        }
        return filename;
    }

    /** Trigger the Android media scanner for the given file paths. */
    public static void scanMediaFiles(Context ctx, String[] path) {
        // With null MIME types, the scanner infers each type from the file extension. The callback
        // runs once per path.
        MediaScannerConnection.scanFile(ctx, path, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("scanner", "scanned" + path + ":");
                        Log.i("scanner", "->uri=" + uri);
                    }
                });
    }

    /** Check whether the current SDK version is at or below the given threshold. */
    public static boolean isSdkAtMost(int version) {
        if (Build.VERSION.SDK_INT <= version)
            return true;
        else
            return false;
    }
}
