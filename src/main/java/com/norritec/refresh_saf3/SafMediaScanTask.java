/*
 * Walks the checked SafFile entries on a background thread, resolving each file, recursively for
 * directories, to a filesystem path, storing the paths in a recreated file.db, then reading them
 * back in pages of ten and passing each one to FileUtils.scanFile. Paths are buffered in
 * pendingPaths and written to the database every ten entries and once more at the end. The
 * progress dialog's message is updated with the latest path at most about once per second. The
 * Cancel button sets userCancelled and cancels the task; the handler gets arg1 1001 after a user
 * cancel, or 1000 with resultCode and resultText after a normal finish.
 */
package com.norritec.refresh_saf3;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norritec.data_model.FileData;
import com.norritec.data_model.FileDatabase;
import com.norritec.data_model.FileDbHelper;
import com.norritec.common.FileUtils;
import com.norritec.refresh_saf.SafFile;
import com.norritec.sdrefresh.R;

import java.io.File;
import java.util.ArrayList;

public class SafMediaScanTask extends AsyncTask<String, Integer, Void> {
    ProgressDialog progressDialog;
    Context context;
    Activity activity;
    String resultText = "";
    Handler handler;
    int resultCode;
    /**
     * Set only by the dialog's Cancel button; the scan loops stop only when this and isCancelled
     * are both true.
     */
    boolean userCancelled;

    ArrayList<SafFile> entries = new ArrayList<SafFile>();
    /**
     * Buffer of fewer than ten paths between database writes; flushPending empties it.
     */
    ArrayList<String> pendingPaths = new ArrayList<String>();
    /**
     * Shared by queueFile and scanDirectory so their progress updates are throttled together.
     */
    long lastProgressTime;
    String progressPath = "";
    FileDbHelper dbHelper;
    SQLiteDatabase database;

    public SafMediaScanTask(Context context, Activity activity, ProgressDialog progressDialog, Uri rootUri, ArrayList<SafFile> checkedEntries, Handler handler) {
        Log.v("sdrefreshapp", "Asynctask_mediascan_saf contrustor ");
        this.context = context;
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.entries = checkedEntries;
        this.handler = handler;
        resultCode = 0;
        resultText = "";
        lastProgressTime = System.currentTimeMillis();
    }

    @Override
    protected Void doInBackground(String... uri) {
        // Returns before the database is deleted, so an empty selection leaves file.db untouched.
        if (entries == null || entries.size() == 0)
            return null;

        // Each run starts from an empty database because scanStoredFiles later reads back every
        // row it holds.
        FileDatabase.deleteDatabase(context);
        dbHelper = new FileDbHelper(context, "file.db", null, 1);
        database = dbHelper.getWritableDatabase();
        if (dbHelper == null || database == null)
            return null;

        for (int i = 0; i < entries.size(); i++) {
            SafFile entry = entries.get(i);
            // Only top-level entries are filtered by checked state; everything found inside a
            // checked directory is scanned.
            if (entry.isChecked()) {
                if (entry.isDirectory)
                    scanDirectory(entry);
                else
                    queueFile(entry);
                if (isCancelled() && userCancelled)
                    break;
            }
        }

        // On a user cancel the buffered paths are not flushed and no media scan runs.
        if (isCancelled() && userCancelled) {
            database.close();
            dbHelper.close();
            return null;
        }

        // Writes the last partial batch first, otherwise up to nine queued paths would be missing
        // from the read-back.
        flushPending();
        scanStoredFiles();

        database.close();
        dbHelper.close();
        return null;
    }

    /**
     * A file whose path lookup throws or comes back empty is skipped. Every tenth queued path
     * triggers a flush: 25 files flush at 10 and 20 here, and doInBackground writes the last 5.
     */
    public void queueFile(SafFile entry) {
        String pathname = "";
        try {
            pathname = FileUtils.getPath(context, entry.uri);
        } catch (Exception e) {
            Log.e("sdrefreshapp", "add_pathname_for_scan: " + e.getMessage());
            return;
        }
        if (pathname == null || pathname.length() == 0)
            return;
        pendingPaths.add(pathname);
        Log.d("sdrefreshapp", "ScanEnumFile: " + pathname);
        // Publishes only when more than 1000 ms have passed since the last update.
        if (System.currentTimeMillis() - lastProgressTime > 1000) {
            lastProgressTime = System.currentTimeMillis();
            progressPath = pathname;
            publishProgress(0);
        }
        // Checking equality with 10 is enough because each flush clears the list back to zero.
        if (pendingPaths.size() == 10)
            flushPending();
    }

    /**
     * Used only for the progress text, so a failed lookup just shows an empty message.
     */
    public String resolvePath(SafFile entry) {
        try {
            return FileUtils.getPath(context, entry.uri);
        } catch (Exception e) {
            Log.e("sdrefreshapp", "add_pathname_for_scan: " + e.getMessage());
            return "";
        }
    }

    @Override
    protected void onCancelled() {
        if (userCancelled) {
            if (handler != null) {
                Log.d("sdrefreshapp", "onCancelled: size=");
                Message msg = new Message();
                msg.arg1 = 1001;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setTitle(context.getString(R.string.Refreshing) + "...");
        progressDialog.setMessage("");
        // Back cannot close the dialog; the Cancel button is the only way to stop the scan.
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                userCancelled = true;
                // The background loops notice this through isCancelled together with
                // userCancelled.
                cancel(true);
            }
        });
        progressDialog.show();
    }

    /**
     * Each buffered path is inserted with external set to true, as one batch, and the buffer is
     * then cleared.
     */
    public void flushPending() {
        ArrayList<FileData> array = new ArrayList<FileData>();
        for (int i = 0; i < pendingPaths.size(); i++) {
            FileData file = new FileData();
            file.path = pendingPaths.get(i);
            file.external = true;
            array.add(file);
        }
        FileDatabase.insertFiles(database, array);
        pendingPaths.clear();
    }

    /**
     * Reads the stored paths in pages of ten, advancing the offset by the rows already handled: 23
     * rows give pages of 10, 10 and 3 at offsets 0, 10 and 20, then an empty page at 23 ends the
     * loop.
     */
    public void scanStoredFiles() {
        long files_count;
        files_count = 0;
        ArrayList<FileData> array = new ArrayList<FileData>();
        String offset = "offset " + files_count;
        while (true) {
            array = FileDatabase.queryFiles(context, database, "", "limit 10", offset);
            if (array.size() == 0)
                break;
            notifyMediaScanner(context, array);
            files_count += array.size();
            offset = "offset " + files_count;
        }

        Log.d("sdrefreshapp", "media_scan: total count = " + files_count);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void scanDirectory(SafFile dir) {
        if (dir == null)
            return;
        if (isCancelled() && userCancelled)
            return;

        ArrayList<SafFile> array = new ArrayList<SafFile>();
        // The document id is used here as the parent id for listing children.
        array = SafDocuments.listChildren(context, dir.uri, dir.documentId);

        for (int i = 0; i < array.size(); i++) {
            SafFile entry = array.get(i);
            if (isCancelled() && userCancelled)
                break;
            // show the current path at most once per second
            if (System.currentTimeMillis() - lastProgressTime > 1000) {
                lastProgressTime = System.currentTimeMillis();
                // Directories also reach this throttle, so the message can show a folder path as
                // well as a file path.
                progressPath = resolvePath(entry);
                publishProgress(0);
            }
            if (entry.isDirectory) {
                scanDirectory(entry);
            } else {
                queueFile(entry);
            }
        }
    }

    /**
     * Scans one path per call, passing the current file length; File.length returns 0 for a path
     * that does not exist.
     */
    public void notifyMediaScanner(Context context, ArrayList<FileData> array) {
        long size = 0;
        for (int i = 0; i < array.size(); i++) {
            File x = new File(array.get(i).path);
            size = x.length();
            Log.d("sdrefreshapp", "scan_array: " + array.get(i).path + " size=" + size);
            FileUtils.scanFile(context, new String[]{array.get(i).path}, size, null);
        }
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        // The values are ignored; the message comes from progressPath, written on the background
        // thread.
        progressDialog.setMessage(progressPath);
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onPostExecute(Void dummy) {
        // The dialog is left alone when the activity is already finishing.
        if (!activity.isFinishing())
            dismissProgress();
        if (handler != null) {
            Message msg = new Message();
            // resultCode and resultText keep their constructor values, 0 and an empty string,
            // since nothing in this class changes them.
            msg.arg1 = 1000;
            msg.arg2 = resultCode;
            msg.obj = resultText;
            handler.sendMessage(msg);
        }
    }
}
