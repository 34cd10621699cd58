/*
 * Lists one subfolder's children on a worker thread behind a progress dialog, then posts them to
 * the handler as message 1004. The result also carries the folder's DocumentFile and the entry the
 * user tapped, which the activity needs to push a new path entry onto its stack.
 */
package com.norritec.refresh_saf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import androidx.documentfile.provider.DocumentFile;

import com.norritec.sdrefresh.R;

import java.util.ArrayList;

public class OpenFolderTask extends AsyncTask<String, Integer, Void> {
    Context context;
    Activity activity;
    ProgressDialog progressDialog;
    DocumentFile documentFile;
    ArrayList<SafFile> items = new ArrayList<>();
    Handler handler;
    FolderResult result;


    public OpenFolderTask(Context context, Activity activity, ProgressDialog progressDialog, DocumentFile documentFile, SafFile parent_item, Handler handler) {
        this.context = context;
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.documentFile = documentFile;
        this.handler = handler;
        result = new FolderResult();
        result.documentFile = documentFile;
        // The tapped entry's name is later joined onto the parent path in onFolderEntered.
        result.item = parent_item; //the folder to be open
    }


    @Override
    protected Void doInBackground(String... params) {
        loadFolder();
        return null;
    }

    @SuppressLint("NewApi")
    void loadFolder() {
        // Fills this task's own list, which is handed over in onPostExecute.
        SafFile.listChildren(documentFile, items);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setTitle(context.getString(R.string.Reading) + "...");
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }


    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


    @Override
    protected void onPostExecute(Void result_v) {
        // Dismissal is skipped once the activity is finishing, but the message is still sent.
        if (activity.isFinishing() == false) {
            dismissProgress();
        }
        result.items = items;
        if (handler != null) {
            Message msg = new Message();
            msg.arg1 = 1004; // enter folder
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onCancelled() {
    }
}
