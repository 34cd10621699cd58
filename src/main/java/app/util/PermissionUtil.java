/*
 * Requests runtime permission groups and offers a dialog that leads to the app's system settings
 * page. requestPermissions turns a request type into a pair of permissions and asks the Activity
 * for them, and the result arrives in that Activity's permission callback under request_code.
 * showSettingsDialog lets the user open the app's detail page to change permissions there.
 */
package app.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.norritec.sdrefresh.R;

public class PermissionUtil {

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Context ctx, Activity act, int requestType, int request_code) {
        String[] permission = null;
        // Only type 1002 (location) and type 1000 (storage) are mapped; any other value leaves
        // permission null, which leads to the toast below.
        switch (requestType) {
            case 1002:
                permission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                break;
            case 1000:
                permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                break;
        }
        if (permission == null) {
            Toast.makeText(ctx, "other permissions not yet implement", Toast.LENGTH_LONG).show();
            return;
        }
        // Activity.requestPermissions exists only from API 23, so on older devices nothing is
        // requested.
        if (AndroidVersion.isAtLeastMarshmallow())
            act.requestPermissions(permission, request_code);
    }

    /**
     * Show dialog message  to open app settings
     */
    public static void showSettingsDialog(final Context ctx, final Activity activity, int message_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setIcon(R.drawable.ic_launcher);
        builder.setMessage(ctx.getString(message_id));
        builder.setPositiveButton(ctx.getString(R.string.SETTING),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                        // A package URI with this app's package name opens its detail page in
                        // system settings.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package",
                                activity.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);

                    }
                });
        builder.setNegativeButton(ctx.getResources().getString(R.string.NOT_NOW),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        // Back presses and outside touches do not close the dialog, so the user has to pick one of
        // the two buttons.
        builder.setCancelable(false);
        AlertDialog dialog= builder.create();
        dialog.show();



    }
}
