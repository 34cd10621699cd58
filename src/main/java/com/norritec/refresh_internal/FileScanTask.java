/*
 * Runs a background scan that rebuilds a file database from a set of starting paths and then asks
 * the system media scanner to scan each recorded file. doInBackground deletes and recreates the
 * database, then walks each path, recursing into directories and skipping hidden, unreadable and
 * .nomedia folders. File paths are queued and inserted in batches of ten; afterwards the stored
 * rows are paged back and one media-scan broadcast is sent per file. A progress dialog shows the
 * latest path, updated at most about once a second. When the work ends, the handler receives a
 * message with arg1 1000, or with 1001 if the user cancelled from the dialog.
 */
package com.norritec.refresh_internal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.util.CommonUtil;

import com.norritec.data_model.FileData;
import com.norritec.data_model.FileDatabase;
import com.norritec.data_model.FileDbHelper;
import com.norritec.sdrefresh.R;

import java.io.File;
import java.util.ArrayList;

public class FileScanTask extends AsyncTask<String, Integer, Void> {

    String resultMessage;   //message sent to the handler at the end of task
    int resultCode;     //result code at the end of task
    ProgressDialog progressDialog;
    String[] paths;
    Context context;
    /**
     * Written by the background thread and read by onProgressUpdate on the UI thread to show the
     * last path reached.
     */
    String currentPath = "";
    /**
     * Time of the last progress publish, used to limit updates to about one per second.
     */
    long lastUpdateTime;
    Handler handler;
    SQLiteDatabase database;
    FileDbHelper dbHelper;
    /**
     * The queue stays at ten entries or fewer, since scanFile flushes it when the tenth is added.
     */
    ArrayList<String> pendingPaths=new ArrayList<String>();  //store pending files and insert to database in batch
    /**
     * Set only by the dialog's Cancel button. Every cancel check needs both this flag and
     * isCancelled, so a cancel made elsewhere without the flag does not stop the scan loops or
     * send message 1001.
     */
    boolean cancelRequested;
    Activity activity;

    public FileScanTask(Context context, Activity activity, ProgressDialog progressDialog, String[] paths, Handler handler) {
        this.context = context;
        this.activity=activity;
        this.progressDialog = progressDialog;
        this.paths = paths;
        this.handler = handler;
        resultMessage = "";
        resultCode = 0;
        lastUpdateTime = System.currentTimeMillis();
    }

    @Override
    protected Void doInBackground(String... params) {

        // The varargs params are ignored and the paths come from the constructor; with none, the
        // database is not touched and onPostExecute still runs.
        if (paths == null || paths.length == 0) return null;

        // The old database is deleted first, so each run starts empty and the media scan covers
        // only the files found in this run.
        FileDatabase.deleteDatabase(context);
        dbHelper=new FileDbHelper(context,"file.db",null,1);
        database=dbHelper.getWritableDatabase();

        if((dbHelper!=null)&&(database!=null))
        {
            for (int i = 0; i < paths.length; i++) {
                if (new File(paths[i]).isDirectory())
                    scanDirectory(paths[i]);
                else {
                    scanFile(paths[i]);
                }

                // This check runs after each top-level path; scanDirectory also checks between
                // entries, so a deep tree stops without finishing.
                if ((isCancelled()) && (cancelRequested))
                    break;
            }

            // On cancel, queued paths are not flushed and no media scan is sent; only the database
            // and helper are closed.
            if ((isCancelled()) && (cancelRequested)) {
                database.close();
                dbHelper.close();
                return null;
            }

            // Flushed before reading back, because up to nine paths can still be queued from the
            // last partial batch.
            flushPendingFiles();
            scanDatabaseFiles();

            database.close();
            dbHelper.close();
        }
        return null;
    }

    public void scanFile(String path) {
        if ((path == null) || (path.length() == 0)) return;

        //queue path for batch insert into the file database
        pendingPaths.add(path);

        Log.d("sdrefreshapp", "ScanEnumFile: " +path);

        // Example: when the tenth file is queued, all ten are inserted and the queue clears; 23
        // files are inserted as 10, 10, then 3 in the final flush in doInBackground.
        if(pendingPaths.size()==10) //flush to database every 10 records
        {
            flushPendingFiles();
        }

        // The published value is unused, since onProgressUpdate reads currentPath instead.
        if ((System.currentTimeMillis() - lastUpdateTime) > 1000) {
            lastUpdateTime = System.currentTimeMillis();
            currentPath = path;
            publishProgress(0);

        }
    }

    public void flushPendingFiles()
    {
        ArrayList<FileData> fd_list=new ArrayList<FileData>();
        for (int i=0;i<pendingPaths.size();i++)
        {
            FileData fd=new FileData();
            fd.path=pendingPaths.get(i);
            fd_list.add(fd);
        }
        // Each row is given only its path; the other FileData fields keep their defaults.
        FileDatabase.insertFiles(database,fd_list);
        pendingPaths.clear();
    }

    @Override
    protected void onCancelled() {
        // Runs on the UI thread in place of onPostExecute when the task is cancelled; message 1001
        // is sent only for a cancel from the dialog button.
        if ((cancelRequested) && (handler != null)) {
            Message msg = new Message();
            msg.arg1 = 1001;
            handler.sendMessage(msg);
        }
    }


    protected void onPreExecute() {
        progressDialog.setTitle(context.getString(R.string.Refreshing));
        progressDialog.setMessage("");
        // The back key cannot close the dialog, so its Cancel button is the only way to stop the
        // scan from the dialog.
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                "Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The flag is set before cancel so that onCancelled and the loop checks
                        // both see it.
                        cancelRequested = true;
                        cancel(true);
                    }
                });
        progressDialog.show();
    }

    public void scanDatabaseFiles() {
        long counter = 0;
        ArrayList<FileData> fd_list=new ArrayList<FileData>();
        // Pages through the stored rows ten at a time, moving the offset by the count returned.
        // Example with 23 rows: pages of 10, 10 and 3, then an empty page ends the loop with
        // counter at 23.
        do {
            fd_list=FileDatabase.queryFiles(context,database,"","limit 10","offset "+counter);
            if(fd_list.size()==0) break;
            broadcastMediaScan(context,fd_list);
            counter+=fd_list.size();
        } while (true);
        Log.d("sdrefreshapp","media_scan: total count = "+counter);
    }

    protected void scanDirectory(String path) {
        if ((path == null) || (path.length()==0)) return;

        File dir = new File(path);

        // A hidden or unreadable directory is skipped together with its whole subtree.
        if ((dir.isHidden()) || (!dir.canRead())) return;


        // A directory holding a .nomedia file is skipped entirely, including its subdirectories.
        File nomedia_file = new File(dir + "/" + ".nomedia");
        if (nomedia_file.exists())
            return;

        File files[] = dir.listFiles();

        // listFiles returns null when the directory cannot be listed, for example on an I/O error.
        if (files == null)
            return;
        for (File curFile : files) {
            String nextpath = curFile.toString();

            if ((isCancelled()) && (cancelRequested))
                return;

            if ((System.currentTimeMillis() - lastUpdateTime) > 1000) {
                lastUpdateTime = System.currentTimeMillis();
                currentPath = nextpath;
                publishProgress(0);
            }

            if (!curFile.isDirectory()) { // file
                String name = CommonUtil.getFileName(nextpath);


                // .nomedia file
                if (name.compareToIgnoreCase(".nomedia") == 0) {
                    // This returns from the whole directory, so entries after this one are not
                    // scanned.
                    return;
                }

                scanFile(nextpath);
            } else {
                //sub-dir. get content recursively
                if ((curFile.canRead()) && (!new File(nextpath).isHidden())) {
                    scanDirectory(nextpath);
                }
            }
        }
    }

    public void broadcastMediaScan(Context ctx, ArrayList<FileData> scan_array) {
        for (int i = 0; i < scan_array.size(); i++) {
            File f = new File(scan_array.get(i).path);

            Log.d("sdrefreshapp", "scan_array: " + scan_array.get(i).path);
            Intent intent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(f));
            ctx.sendBroadcast(intent);
        }
    }

    protected void onProgressUpdate(Integer... progress) {
        progressDialog.setMessage(currentPath);
    }

    public void dismissProgress() {
        if ((progressDialog != null) && (progressDialog.isShowing()))
            progressDialog.dismiss();
    }

    protected void onPostExecute(Void result) {

        // The dialog is dismissed only while the activity is not finishing.
        if (!activity.isFinishing()) {
            dismissProgress();
        }

        // send message to main Activity UI thread
        if (handler != null) {
            Message msg = new Message();
            // 1000 marks normal completion; resultCode goes in arg2 and resultMessage in obj.
            msg.arg1 = 1000;
            msg.arg2 = resultCode;
            msg.obj = resultMessage;
            handler.sendMessage(msg);
        }
    }
}
