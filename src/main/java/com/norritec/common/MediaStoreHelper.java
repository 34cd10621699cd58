/*
 * Reads and writes file rows in the external MediaStore volume: queryStorageData finds a row by
 * exact path, and updateFileSize rewrites the size of a row by its id.
 */
package com.norritec.common;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

public class MediaStoreHelper {
    public static String TAG = "sdrefreshapp";

    /* 以path 找出其對應的 _id , _data , _size
     */

    @SuppressLint("NewApi")
    static public StorageData queryStorageData(Context context, String path) {
        Uri volume_uri;
        // Returned unchanged, with id 0, when the cursor is null, no row matches or the query
        // throws; callers test for id == 0.
        StorageData md = new StorageData();

        volume_uri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
        Cursor cursor;
        String[] arg_list = new String[1];
        arg_list[0] = path;
        try {
            cursor = context.getContentResolver().query(volume_uri, null, MediaStore.MediaColumns.DATA + "=?", arg_list, null);
            if (cursor != null) {
                // Only the first matching row is used.
                if (cursor.moveToFirst()) {
                    md.id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    md.path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    md.size = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.i("sdrefreshapp", String.valueOf(e.getMessage()));
        }

        return md;
    }

    @SuppressLint("NewApi")
    static public void updateFileSize(Context context, StorageData md) {
        Uri volume_uri;
        volume_uri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);

        ContentValues values = new ContentValues();
        // Images.Media.SIZE and _ID are the shared MediaColumns names, and the URI covers all
        // files, so this updates any file row, not only images.
        values.put(MediaStore.Images.Media.SIZE, md.size);

        String selection = MediaStore.Images.Media._ID + "=?";
        String[] selection_args = {md.id + ""};
        // Only NullPointerException is caught here; other failures from the resolver reach the
        // caller.
        try {
            context.getContentResolver().update(volume_uri, values, selection, selection_args);
        } catch (NullPointerException e) {
            Log.e(TAG, "update_filesize: " + e.getMessage());
        }

    }
}
