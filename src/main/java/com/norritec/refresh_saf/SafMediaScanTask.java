/*
 * Runs a media-scanner refresh in the background for the checked entries of a SAF list.
 * doInBackground deletes and recreates a file database, then walks each checked entry, recursing
 * into directories through scanTree. It turns each file URI into a filesystem path, queues the
 * paths and writes them to the database in batches of 10. It then reads them back 10 at a time and
 * passes each path to the scan helper. onPreExecute shows a progress dialog whose Cancel button
 * sets stopRequested and cancels the task. The handler receives arg1 1000 on completion, or 1001
 * after a user cancel.
 */
package com.norritec.refresh_saf;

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

import com.norritec.common.FileUtils;
import com.norritec.data_model.FileData;
import com.norritec.data_model.FileDatabase;
import com.norritec.data_model.FileDbHelper;
import com.norritec.sdrefresh.R;

import java.io.File;
import java.util.ArrayList;

public class SafMediaScanTask extends AsyncTask<String, Integer, Void> {
    int resultCode;
    String resultText = "";
    ProgressDialog progressDialog;
    Context context;
    /**
     * A shared throttle used by addPathForScan and scanTree, so the dialog text changes about once
     * per second at most.
     */
    long lastUpdateTime;
    Activity activity;
    FileDbHelper dbHelper;
    SQLiteDatabase database;
    /**
     * The caller's list; only entries whose checked flag is set are processed.
     */
    ArrayList<SafFile> items = new ArrayList<>();
    Handler handler;
    /**
     * Set only by the dialog's Cancel button. The loops stop only when it is set and isCancelled()
     * is also true.
     */
    boolean stopRequested;
    /**
     * Written on the background thread and shown by onProgressUpdate on the UI thread.
     */
    String lastPath;
    /**
     * A buffer of resolved paths, written to the database when it reaches 10 and once more after
     * the walk.
     */
    ArrayList<String> pendingPaths = new ArrayList<>();

    public SafMediaScanTask(Context context, Activity activity, ProgressDialog progressDialog, Uri rootUri, ArrayList<SafFile> files, Handler handler) {
        Log.v("sdrefreshapp", "Asynctask_mediascan_saf contrustor ");
        this.context = context;
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.items = files;
        lastPath = "";
        this.handler = handler;
        resultCode = 0;
        resultText = "";
        lastUpdateTime = System.currentTimeMillis();
    }

    @Override
    protected Void doInBackground(String... v) {
        // A null or empty list returns before the database is touched, and onPostExecute still
        // sends the 1000 message.
        if (items == null)
            return null;
        if (items.size() == 0)
            return null;

        // The table starts empty on each run, so the paged read-back in scanStoredFiles returns
        // only this run's paths.
        FileDatabase.deleteDatabase(context);
        dbHelper = new FileDbHelper(context, "file.db", null, 1);
        database = dbHelper.getWritableDatabase();
        if ((dbHelper == null) || (database == null)) {
            return null;
        }

        for (int i = 0; i < items.size(); i++) {
            SafFile f = items.get(i);
            if (f.isChecked() == false)
                continue;
            if (f.isDirectory) {
                scanTree(f);
            } else
                addPathForScan(f);

            // Checked after each top-level entry, so a cancel takes effect between entries as well
            // as inside scanTree.
            if (isCancelled() == true && stopRequested == true) {
                break;
            }
        }

        // On a user cancel, queued paths are dropped and no file is passed to the scanner.
        if (isCancelled() == true && stopRequested == true) {
            database.close();
            dbHelper.close();
            return null;
        }

        // Writes the final partial batch (fewer than 10 paths), which would otherwise be missing
        // from the read-back.
        saveQueuedFiles();
        scanStoredFiles();

        database.close();
        dbHelper.close();

        return null;
    }

    /**
     * A path is skipped without a message if FileUtils.getPath throws or returns null or an empty
     * string. The dialog text is refreshed only when more than 1000 ms have passed since the last
     * update.
     */
    public void addPathForScan(SafFile f) {
        String full_pathname = "";
        try {
            full_pathname = FileUtils.getPath(context, f.uri);
        } catch (Exception e) {
            Log.e("sdrefreshapp", "add_pathname_for_scan: " + e.getMessage());
            return;
        }
        if (full_pathname == null) return;
        if (full_pathname.length() == 0) return;

        pendingPaths.add(full_pathname);
        Log.d("sdrefreshapp", "ScanEnumFile: " + full_pathname);
        if ((System.currentTimeMillis() - lastUpdateTime) > 1000) {
            lastUpdateTime = System.currentTimeMillis();
            lastPath = full_pathname;
            publishProgress(0);
        }

        // write the queued paths to the database in batches of 10
        if (pendingPaths.size() == 10)
            saveQueuedFiles();
    }

    /**
     * Used only for progress text. On an exception it returns the empty string and logs the error.
     */
    public String resolvePath(SafFile f) {
        String full_pathname = "";
        try {
            full_pathname = FileUtils.getPath(context, f.uri);
        } catch (Exception e) {
            Log.e("sdrefreshapp", "add_pathname_for_scan: " + e.getMessage());

        }
        return full_pathname;
    }

    /**
     * AsyncTask does not call onPostExecute after cancel, so this sends 1001 in place of 1000, but
     * only for a cancel started from the dialog button.
     */
    @Override
    protected void onCancelled() {
        if (stopRequested && handler != null) {
            Log.d("sdrefreshapp", "onCancelled: size=");
            Message msg = new Message();
            msg.arg1 = 1001;
            handler.sendMessage(msg);
        }
    }


    @Override
    protected void onPreExecute() {


        progressDialog.setTitle(context.getString(R.string.Refreshing) + "...");
        progressDialog.setMessage("");
        // The dialog cannot be dismissed with Back, so its Cancel button is the only way to stop
        // the task from the dialog.
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                stopRequested = true;
                // The interrupt alone does not stop the walk; the loops end when they see both
                // stopRequested and isCancelled().
                SafMediaScanTask.this.cancel(true);
            }
        });
        progressDialog.show();
    }

    /**
     * Marks each path as external, then clears the queue so the next batch starts empty.
     */
    public void saveQueuedFiles() {
        ArrayList<FileData> lst = new ArrayList<>();
        for (int i = 0; i < pendingPaths.size(); i++) {
            FileData f = new FileData();
            f.path = pendingPaths.get(i);
            f.external = true;
            lst.add(f);
        }
        FileDatabase.insertFiles(database, lst);
        pendingPaths.clear();
    }

    /**
     * Reads rows in pages with "limit 10" and a growing offset. For example, 23 stored paths are
     * read at offsets 0, 10 and 20, then the empty page at offset 23 ends the loop and logs a
     * total count of 23.
     */
    public void scanStoredFiles() {
        long offset = 0;
        ArrayList<FileData> lst = new ArrayList<>();
        while (true) {
            String s = "offset " + offset;
            lst = FileDatabase.queryFiles(context, database, "", "limit 10", s);
            if (lst.size() == 0) {
                Log.d("sdrefreshapp", "media_scan: total count = " + offset);
                return;
            }
            notifyMediaScanner(context, lst);
            offset += lst.size();

        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void scanTree(SafFile f) {
        if (f == null)
            return;
        if (isCancelled() == true && stopRequested == true) {
            return;
        }
        ArrayList<SafFile> lst = new ArrayList<>();
        SafFile.listChildren(f.documentFile, lst);
        for (int i = 0; i < lst.size(); i++) {
            SafFile f2 = lst.get(i);
            if (isCancelled() == true && stopRequested == true) {
                break;
            }
            if ((System.currentTimeMillis() - lastUpdateTime) > 1000) {
                lastUpdateTime = System.currentTimeMillis();
                lastPath = resolvePath(f2);
                publishProgress(0);
            }

            if (f2.isDirectory)
                scanTree(f2);
            else
                addPathForScan(f2);
        }
    }

    /**
     * The size comes from java.io.File, which gives 0 for a path that does not exist. Each path is
     * passed to FileUtils.scanFile as its own one-element array.
     */
    public void notifyMediaScanner(Context context, ArrayList<FileData> items) {
        for (int i = 0; i < items.size(); i++) {
            File f1 = new File(items.get(i).path);
            long file_size = f1.length();
            Log.d("sdrefreshapp", "scan_array: " + items.get(i).path + " size=" + file_size);
            FileUtils.scanFile(context, new String[]{items.get(i).path}, file_size, null);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // The published value is ignored; the dialog shows whatever lastPath holds when the update
        // runs.
        progressDialog.setMessage(lastPath);
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    @Override
    protected void onPostExecute(Void v) {
        // The dialog is not dismissed while the activity is finishing. The handler message is sent
        // in either case.
        if (!activity.isFinishing()) {
            dismissProgress();   // close progressDialog first.
        }

        if (handler != null) {
            Message msg = new Message();
            // 1000 marks normal completion, separate from the 1001 sent by onCancelled.
            msg.arg1 = 1000;         // result code
            msg.arg2 = resultCode;
            msg.obj = resultText;
            handler.sendMessage(msg);
        }
    }
}
