/*
 * Reads a newly picked document tree off the main thread: it looks up the root's display name,
 * lists the root's children and resets the caller's folder stack to a single root entry. A
 * progress dialog is shown in onPreExecute and closed in onPostExecute, which then sends the
 * listing, name and Uri text to the handler as a 1002 message.
 */
package com.norritec.refresh_saf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.norritec.sdrefresh.R;

import java.util.ArrayList;

public class LoadTreeTask extends AsyncTask<String, Integer, Void> {
    Context context;
    Activity activity;
    ProgressDialog progressDialog;
    Uri treeUri;
    ArrayList<SafFile> items = new ArrayList<>();
    /**
     * Replaced in the constructor by the caller's list, so the clear and add in queryChildren
     * change the activity's stack directly from the worker thread.
     */
    ArrayList<SafItem> folderStack = new ArrayList<>();
    Handler handler;
    FolderResult result;
    String name = "";


    public LoadTreeTask(Context context, Activity activity, ProgressDialog progressDialog, Uri selectedTreeUri, ArrayList<SafItem> folderStack, Uri treeUri, Handler handler) {
        this.context = context;
        this.activity = activity;
        this.progressDialog = progressDialog;
        // The selectedTreeUri argument is the one stored and used; the trailing treeUri argument
        // is not kept.
        this.treeUri = selectedTreeUri;
        this.folderStack = folderStack;
        this.handler = handler;
        result = new FolderResult();
    }


    @Override
    protected Void doInBackground(String... params) {
        queryChildren();
        return null;
    }

    @SuppressLint("NewApi")
    void queryChildren() {
        Uri childrenUri;
        Uri docUri;
        ContentResolver resolver = context.getContentResolver();
        // Both Uris address the tree's root document id; childrenUri is only logged, and the
        // listing below goes through DocumentFile.
        docUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
        childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));

        Log.v("sdrefreshapp", "treeUri=" + treeUri);
        Log.v("sdrefreshapp", "docuri=" + docUri);
        Log.v("sdrefreshapp", "childrenUri=" + childrenUri);
        folderStack.clear();
        SafItem tree = new SafItem();
        // Only the root document is queried. If several rows come back the last display name wins,
        // and no rows or no cursor leaves name empty.
        Cursor c = resolver.query(docUri, new String[]{DocumentsContract.Document.COLUMN_DISPLAY_NAME, DocumentsContract.Document.COLUMN_MIME_TYPE, DocumentsContract.Document.COLUMN_SIZE}, null, null, null);
        // Read the display name of the tree root document
        try {
            while (c != null && c.moveToNext()) {
                Log.d("sdrefreshapp", "found doc =" + c.getString(0) + ", mime=" + c.getString(1));
                name = c.getString(0);
                tree.name = c.getString(0);
            }
        } finally {
            closeQuietly(c);
        }

        // The root's children fill items, and the root becomes the only folderStack entry, named
        // by the query above.
        DocumentFile documentFile = DocumentFile.fromTreeUri(context, treeUri);
        SafFile.listChildren(documentFile, items);
        tree.documentFile = documentFile;
        folderStack.add(tree);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setTitle(context.getString(R.string.Reading) + "...");
        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @SuppressLint("NewApi")
    public void closeQuietly(AutoCloseable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
        }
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
        // The dialog is dismissed only while the activity is not finishing, but the result is
        // posted either way.
        if (activity.isFinishing() == false) {
            dismissProgress();
        }
        result.name = name;
        result.uri = treeUri.toString();
        result.items = items;
        if (handler != null) {
            Message msg = new Message();
            // Code 1002 routes to onFolderLoaded.
            msg.arg1 = 1002;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onCancelled() {
    }
}
