/*
 * Turns a storage document URI into a file path and, after a media scan, writes a given size into
 * the matching MediaStore row. getPath handles the primary volume directly and finds other volumes
 * by UUID through reflection. The completion callback of scanFile hands each scanned path to
 * updateFileSize, which looks the row up by path and saves the size through MediaStoreHelper.
 */
package com.norritec.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FileUtils {

    /**
     * Turns a document URI into a file path. The document id must be "<volume>:<relative path>".
     * For example, "primary:DCIM/a.jpg" gives the external storage directory plus "/DCIM/a.jpg",
     * and "primary:" the directory itself.
     * Returns "" when no volume UUID matches.
     */
    @SuppressLint("NewApi")
    public static String getPath(final Context context, final Uri uri) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        String docId = DocumentsContract.getDocumentId(uri);
        // The limit of 2 keeps later colons in the path, so "ABCD-1234:Music/a:b.mp3" gives type
        // "ABCD-1234" and path "Music/a:b.mp3". An id without a colon makes split[1] throw.
        String split[] = docId.split(":", 2);

        String type = split[0];

        if (type.equalsIgnoreCase("primary")) {
            return new File(Environment.getExternalStorageDirectory(), split[1]).getAbsolutePath();
        } else {
            // Use reflection to look up the volume whose UUID matches the document type
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // The volume list and its getters are reached by reflection; a missing method or a
            // failed call surfaces as one of the declared exceptions.
            Method method = storageManager.getClass().getMethod("getVolumeList");
            Object[] storageVolumeArray = (Object[]) method.invoke(storageManager);

            for (Object obj : storageVolumeArray) {
                Method getUuid = obj.getClass().getMethod("getUuid");
                String uuid = (String) getUuid.invoke(obj);
                // Volumes without a UUID are skipped, and the first volume whose UUID matches,
                // ignoring case, wins.
                if (uuid != null) {
                    if (uuid.equalsIgnoreCase(type)) {
                        Method getPath = obj.getClass().getMethod("getPath");
                        String storage_path = (String) getPath.invoke(obj);
                        return (new File(storage_path, split[1]).getAbsolutePath());
                    }
                }
            }
        }

        return "";
    }

    public static void scanFile(final Context ctx, String[] paths, final long size, Uri uri) {

        // The callback runs once per scanned path after its scan, so the size is applied
        // asynchronously and the same size goes to every path.
        MediaScannerConnection.scanFile(ctx, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.i("scanner", "Scanned " + path + ":");
                Log.i("scanner", "-> uri=" + uri);
                updateFileSize(ctx, path, size);
            }
        });
    }

    public static void updateFileSize(Context context, String s, long size) {
        StorageData md;
        // query MediaStore
        md = MediaStoreHelper.queryStorageData(context, s);
        // An id of 0 is the StorageData default, meaning the lookup found no row or failed.
        if (md.id == 0) {
            Log.d("sdrefreshapp", "Update_file_size: pathname not found in mediastorage ");
            return;
        }

        md.size = size;

        MediaStoreHelper.updateFileSize(context, md);
    }
}
