/*
 * Stand-in for the system's external-storage documents provider (authority
 * com.android.externalstorage.documents), which the Storage Access Framework serves on a device
 * and which is absent under Robolectric. A plain ContentProvider over the real files under the
 * external storage directory, with document ids "primary:<relative path>". Tests and the start
 * register it; the app never does.
 */
package com.android.externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * A plain ContentProvider rather than a DocumentsProvider, so it does not enforce tree Uri grants
 * or check that a document lies under the tree's root, as the system provider does.
 */
public class ExternalStorageProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED, Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS};

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The document id that the Uri names: the last segment, or the one before "children". */
    static String documentId(Uri uri) {
        List<String> segments = uri.getPathSegments();
        int last = segments.size() - 1;
        return segments.get(segments.get(last).equals("children") ? last - 1 : last);
    }

    static File file(String documentId) {
        return new File(Environment.getExternalStorageDirectory(), documentId.substring(documentId.indexOf(':') + 1));
    }

    static String mimeType(File file) {
        if (file.isDirectory()) return Document.MIME_TYPE_DIR;
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    /**
     * Ignores selection, selectionArgs and sortOrder. A missing document gives an empty cursor
     * here, where the system provider fails.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        String documentId = documentId(uri);
        File file = file(documentId);
        if (uri.getLastPathSegment().equals("children")) {
            String prefix = documentId.endsWith(":") ? documentId : documentId + "/";
            File[] children = file.listFiles();
            if (children != null)
                for (File child : children) addRow(cursor, columns, prefix + child.getName(), child);
        } else if (file.exists()) {
            addRow(cursor, columns, documentId, file);
        }
        return cursor;
    }

    static void addRow(MatrixCursor cursor, String[] columns, String documentId, File file) {
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            switch (columns[i]) {
                case Document.COLUMN_DOCUMENT_ID: row[i] = documentId; break;
                case Document.COLUMN_DISPLAY_NAME: row[i] = file.getName(); break;
                case Document.COLUMN_SIZE: row[i] = file.isDirectory() ? 0 : file.length(); break;
                case Document.COLUMN_LAST_MODIFIED: row[i] = file.lastModified(); break;
                case Document.COLUMN_MIME_TYPE: row[i] = mimeType(file); break;
                case Document.COLUMN_FLAGS: row[i] = Document.FLAG_SUPPORTS_DELETE
                        | (file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE); break;
            }
        }
        cursor.addRow(row);
    }

    @Override
    public String getType(Uri uri) {
        return mimeType(file(documentId(uri)));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(documentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    /** DocumentsContract.deleteDocument arrives here, with the document's Uri under "uri". */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Only document deletion is handled. Any other documents call falls through to
        // ContentProvider.call, unlike the system provider, which serves the rest of the documents
        // calls.
        if (!method.equals("android:deleteDocument"))
            return super.call(method, arg, extras);
        Uri uri = extras.getParcelable("uri");
        if (!file(documentId(uri)).delete())
            throw new IllegalStateException("Failed to delete " + uri);
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
