/*
 * Entry screen that asks for write access to external storage, then on a fresh start either
 * refreshes files other apps shared to it or may offer a rating prompt. Shared files go from
 * IntentPathReader into FileScanTask, whose completion message comes back on taskHandler and is
 * shown as an alert. The two buttons start the internal and SD card refresh screens. The options
 * menu starts the other screens; preferences are started for a result, and a RESULT_OK from them
 * recreates this activity.
 */
package com.norritec.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.navigation.AppNavigator;
import app.util.AlertHelper;
import app.util.CommonUtil;
import app.util.PermissionUtil;

import com.norritec.common.DialogButtonListener;
import com.norritec.common.DialogHelper;
import com.norritec.faq.Activity_faq;
import com.norritec.preference.Activity_preferences;
import com.norritec.refresh_internal.Activity_secureDel_Int;
import com.norritec.refresh_internal.FileScanTask;
import com.norritec.refresh_internal.IntentPathReader;
import com.norritec.refresh_saf.Activity_secureDel_Ext2;
import com.norritec.sdrefresh.R;

import java.util.List;

/**
 * Main screen: opens the two refresh screens and the menu's screens, and refreshes the files that
 * other apps share to it.
 */
public class Activity_main extends AppCompatActivity {
    Context context = this;
    Handler taskHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The request carries code 1, which is the code onRequestPermissionsResult matches; when
        // write access is already granted, nothing is asked.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            PermissionUtil.requestPermissions(context, this, 1000, 1);

        // Runs only on a fresh start: after recreate the saved state is non-null, so shared files
        // are not scanned a second time and the rate prompt is not shown again.
        if (savedInstanceState == null) {
            String action = getIntent().getAction();
            // A share takes the place of the rate prompt, so the two never both run on one start.
            if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action))
                refreshSharedFiles();
            else if (CommonUtil.shouldShowRateDialog(context))
                showRateDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is cancelled, counts as denied and also leads
        // to the settings dialog.
        if (requestCode == 1 && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED))
            PermissionUtil.showSettingsDialog(context, this, R.string.PERMISSION_STORAGE);
    }

    /**
     * The third button's text is passed empty. Only the positive and negative results are handled;
     * Not now adds one to the launch count that CommonUtil keeps, so 3 becomes 4 in the tests.
     */
    public void showRateDialog() {
        DialogHelper dialog = new DialogHelper();
        dialog.setup(context, this, getString(R.string.app_name), getString(R.string.RATE_MSG),
                getString(R.string.RATE), getString(R.string.NOT_NOW), "", R.drawable.ic_launcher);
        dialog.setListener(new DialogButtonListener() {
            @Override
            public void onResult(String s, int result) {
                // Any other result, such as the dialog being dismissed, does nothing.
                if (result == DialogHelper.RESULT_POSITIVE)
                    AppNavigator.rateApp(context);
                else if (result == DialogHelper.RESULT_NEGATIVE)
                    CommonUtil.incrementLaunchCount(context);
            }
        });
        dialog.show();
    }

    /**
     * Runs FileScanTask on the files of a SEND or SEND_MULTIPLE intent.
     */
    public void refreshSharedFiles() {
        // The paths come from the activity's own start intent, which must be a SEND or
        // SEND_MULTIPLE share.
        List<String> paths = IntentPathReader.getPathsFromIntent(context, getIntent());
        // The handler is created on the main thread in onCreate, so FileScanTask's messages are
        // delivered there and the alerts can be shown.
        taskHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // arg1 1000 is the end of the task, with the text in obj and the result in arg2.
                if (msg.arg1 != 1000 || msg.obj == null) return;
                // A result of 0 shows the fixed DONE_SAF text; any other value shows the task's
                // own text from obj.
                if (msg.arg2 == 0)
                    AlertHelper.showMessage(context, getString(R.string.app_name), getString(R.string.DONE_SAF));
                else
                    AlertHelper.showMessage(context, getString(R.string.app_name), (String) msg.obj);
            }
        };
        // FileScanTask gets the activity, a new progress dialog, the paths as an array and the
        // handler; the single empty string is its one execute argument.
        new FileScanTask(context, this, new ProgressDialog(context), paths.toArray(new String[0]), taskHandler).execute("");
    }

    public void OnBtnInternal_Click(View v) {
        startActivity(new Intent(context, Activity_secureDel_Int.class));
    }

    public void OnBtnSDCard_Click(View v) {
        startActivity(new Intent(context, Activity_secureDel_Ext2.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_preferences:
                // Request code 2 is the code onActivityResult matches before recreating the
                // screen.
                startActivityForResult(new Intent(context, Activity_preferences.class), 2);
                return true;
            case R.id.menu_faq:
                startActivity(new Intent(context, Activity_faq.class));
                return true;
            case R.id.menu_about:
                AppNavigator.showAbout(context);
                return true;
            case R.id.menu_moreapp:
                AppNavigator.openMoreApps(context);
                return true;
            case R.id.menu_share:
                AppNavigator.shareApp(context);
                return true;
            case R.id.menu_rate:
                AppNavigator.rateApp(context);
                return true;
            default:
                // Ids this menu does not define go to the base class.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Preferences return RESULT_OK after Done; the screen is built again in the new language.
        if (requestCode == 2 && resultCode == RESULT_OK)
            recreate();
    }
}
