/*
 * Lets the user pick one openable document with the system picker, then overwrites and deletes it
 * in the background and reports the outcome in an alert. The button handler starts the picker with
 * request code 1001. onActivityResult accepts only that code with RESULT_OK and passes the
 * returned URI to secureDeleteFile. That method rejects a zero size and otherwise runs a
 * SecureDeleteTask, whose callback shows either the task's error message or the done string.
 */
package com.norritec.obsolete;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AlertHelper;
import app.util.DocumentUtil;

import com.norritec.sdrefresh.R;

public class Activity_secureDel_Ext extends AppCompatActivity {
    Context context = this;

    public void initViews() {
    }

    public void OnBtnSDCard_Click(View v) {
        // Below Lollipop the button returns at once, so no picker is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        // 1001 must match the request code checked in onActivityResult, or the picked URI is never
        // handled.
        startActivityForResult(intent, 1001);
    }

    public void secureDeleteFile(Uri uri) {
        long file_size = DocumentUtil.getDocumentSize(context, uri);
        // A reported size of 0 stops here with an alert, so no task runs and nothing is
        // overwritten.
        if (file_size == 0) {
            AlertHelper.showAlert(context, getString(R.string.app_name), "File size is 0 error !");
            return;
        }

        SecureDeleteTask task = new SecureDeleteTask(context, uri, file_size);
        // The listener is attached after execute. This still works because onPostExecute is queued
        // on this same main thread and runs only after this method returns.
        task.execute("");
        task.setListener(new SecureDeleteTask.DeleteCallback() {
            @Override
            public void onComplete(String error_msg, int resultcode) {
                // The task reports 0 for success and 1, 2 or 3 for its failure stages.
                if (resultcode != 0) {
                    AlertHelper.showAlert(context, getString(R.string.app_name), error_msg);
                } else {
                    AlertHelper.showAlert(context, getString(R.string.app_name), getString(R.string.DONE));
                }

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if (resultData != null) {
                Uri uri = resultData.getData();
                secureDeleteFile(uri);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v("sdrefreshapp", "Activity_secureDel_Ext:onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_securedel_ext);
        setResult(RESULT_CANCELED);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the screen awake while the overwrite may be running.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
