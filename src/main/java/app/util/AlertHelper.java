package app.util;

import android.app.AlertDialog;
import android.content.Context;

import com.norritec.sdrefresh.R;

/**
 * Shows a message in an AlertDialog with a title and an OK button.
 */
public class AlertHelper {

    public static void showAlert(Context ctx, String title, String message) {
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ctx.getString(R.string.OK), null)
                .show();
    }

    public static void showMessage(Context ctx, String title, String message) {
        showAlert(ctx, title, message);
    }
}
