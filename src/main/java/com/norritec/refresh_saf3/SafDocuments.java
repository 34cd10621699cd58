/*
 * Queries a Storage Access Framework document tree through ContentResolver and turns each returned
 * row into a SafFile. listTreeChildren lists the direct children of the tree's root document,
 * listChildren lists the children of a given document id in the same tree, and both call
 * countChildren for each directory so that childCount is filled by a second query. Query errors
 * are logged and swallowed, so callers get whatever rows were read before the error, possibly an
 * empty list. closeQuietly closes each cursor in a finally block.
 */
package com.norritec.refresh_saf3;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.util.Log;

import com.norritec.refresh_saf.SafFile;

import java.util.ArrayList;

public class SafDocuments {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static ArrayList<SafFile> listTreeChildren(Context context, Uri rootUri) {
        final ArrayList<SafFile> results = new ArrayList<SafFile>();
        final ContentResolver resolver = context.getContentResolver();
        // getTreeDocumentId takes the root document id from the tree URI, so this lists the top
        // level of the granted tree.
        final Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(rootUri, DocumentsContract.getTreeDocumentId(rootUri));
        Cursor c = null;

        try {
            // Columns are read below by index 0 to 4, so this projection order must match those
            // reads.
            c = resolver.query(childrenUri, new String[]{
                            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                            DocumentsContract.Document.COLUMN_SIZE,
                            DocumentsContract.Document.COLUMN_LAST_MODIFIED,
                            DocumentsContract.Document.COLUMN_MIME_TYPE,
                            DocumentsContract.Document.COLUMN_FLAGS,},
                    null, null, null);
            // A null cursor makes moveToNext throw, which the catch below turns into a logged
            // warning and an empty result.
            while (c.moveToNext()) {
                final String documentId = c.getString(0);
                final String name = c.getString(1);
                final long size = c.getLong(2);
                final long lastModified = c.getLong(3);
                final String mimeType = c.getString(4);

                // Built on rootUri so the child URI keeps the tree part and can be queried under
                // the same tree grant.
                Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(rootUri, documentId);
                SafFile sub = new SafFile();
                sub.name = name;
                sub.size = size;
                sub.uri = documentUri;
                sub.lastModified = lastModified;
                // SafMediaScanTask passes the document id back to listChildren as the parent id.
                sub.documentId = documentId;

                // A null MIME type throws here, which ends the whole listing with only the rows
                // read so far.
                sub.isDirectory = mimeType.contains(DocumentsContract.Document.MIME_TYPE_DIR);
                if (sub.isDirectory) {
                    // Costs one extra query per folder: a folder holding 5 subfolders takes 6
                    // queries to list.
                    sub.childCount = countChildren(context, documentUri, documentId);
                }
                results.add(sub);
            }
        } catch (Exception e) {
            Log.w("sdrefreshapp", "Failed query: " + e);
        } finally {
            closeQuietly(c);
        }
        return results;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static int countChildren(Context context, Uri rootUri, String documentId) {
        final ContentResolver resolver = context.getContentResolver();
        final Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(rootUri, documentId);
        final ArrayList<Uri> uriList = new ArrayList<Uri>();
        Cursor c = null;

        try {
            c = resolver.query(childrenUri, new String[]{
                            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                    },
                    null, null, null);
            while (c.moveToNext()) {
                final String sub_docid = c.getString(0);
                Uri sub_uri = DocumentsContract.buildDocumentUriUsingTree(rootUri, sub_docid);
                uriList.add(sub_uri);
            }
        } catch (Exception e) {
            Log.w("sdrefreshapp", "Failed query: " + e);
        } finally {
            closeQuietly(c);
        }
        return uriList.size();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static ArrayList<SafFile> listChildren(Context context, Uri rootUri, String parentDocId) {
        final ArrayList<SafFile> results = new ArrayList<SafFile>();
        final ContentResolver resolver = context.getContentResolver();
        final Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(rootUri, parentDocId);
        Cursor c = null;

        try {
            c = resolver.query(childrenUri, new String[]{
                            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                            DocumentsContract.Document.COLUMN_SIZE,
                            DocumentsContract.Document.COLUMN_LAST_MODIFIED,
                            DocumentsContract.Document.COLUMN_MIME_TYPE,
                            DocumentsContract.Document.COLUMN_FLAGS,},
                    null, null, null);
            while (c.moveToNext()) {
                final String documentId = c.getString(0);
                final String name = c.getString(1);
                final long size = c.getLong(2);
                final long lastModified = c.getLong(3);
                final String mimeType = c.getString(4);

                Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(rootUri, documentId);
                SafFile sub = new SafFile();
                sub.name = name;
                sub.size = size;
                sub.uri = documentUri;
                sub.lastModified = lastModified;
                sub.documentId = documentId;
                sub.isDirectory = mimeType.contains(DocumentsContract.Document.MIME_TYPE_DIR);
                if (sub.isDirectory) {
                    sub.childCount = countChildren(context, documentUri, documentId);
                }
                results.add(sub);
            }
        } catch (Exception e) {
            Log.w("sdrefreshapp", "Failed query: " + e);
        } finally {
            closeQuietly(c);
        }
        return results;
    }

    @SuppressLint("NewApi")
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }
}
