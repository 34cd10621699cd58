/*
 * Turns an incoming Intent into a list of file paths. getPathsFromIntent reads the shared stream
 * URI of a SEND intent or the URI list of a SEND_MULTIPLE intent. If the intent also carries data,
 * that result is replaced by the path from the data URI. Every URI is converted the same way:
 * content URIs are looked up through the _data column, file URIs give their path, and any other
 * URI is returned as its decoded string.
 */
package com.norritec.refresh_internal;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IntentPathReader {
    /**
     * Collects file paths from the intent's data or stream extras.
     *
     * @return path list. assume multiple file access
     */
    public static List<String> getPathsFromIntent(Context context, Intent intent) {
        List<String> paths_array = new ArrayList<>();
        String action = intent.getAction();
        String type = intent.getType();
        Uri data = intent.getData();
        Log.v("intent", "action= " + action);
        Log.v("intent", "mimeType =" + (type == null ? "null" : type));

        if (data != null) {
            Log.v("intent", "getdata =" + Uri.decode(data.toString()));
        } else {
            Log.v("intent", "getdata =null");
        }

        // Stream extras are read only when a MIME type is set, so a SEND without a type yields no
        // stream paths.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            paths_array = getPathFromStream(context, intent);
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            paths_array = getPathsFromStreamList(context, intent);
        }

        // Data takes priority: when present, the stream results above are discarded, not merged.
        if (data != null) {
            paths_array = getPathFromData(context, intent);
        }
        // The list is empty when the action is neither SEND nor SEND_MULTIPLE and there is no
        // data.
        return paths_array;
    }

    /**
     * get file path from intent data. if content uri then resolve it
     */
    static List<String> getPathFromData(Context context, Intent intent) {
        List<String> paths_array = new ArrayList<>();
        Uri uri = intent.getData();

        if (uri != null) {
            // The decoded string is used only for the scheme test and as the result for schemes
            // other than content and file.
            String scheme = Uri.decode(uri.toString());
            String outpath = scheme;
            if (scheme.startsWith("content:")) {
                outpath = resolveContentPath(context, uri);
            } else if (scheme.startsWith("file://")) {
                outpath = uri.getPath();
            }
            paths_array.add(outpath);
        }
        return paths_array;
    }

    /**
     * get file path from the stream uri of a SEND intent
     */
    static List<String> getPathFromStream(Context context, Intent intent) {
        List<String> paths_array = new ArrayList<>();
        // Null when the extra is missing, which gives an empty list.
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri != null) {
            Log.v("intent", "uri = " + Uri.decode(uri.toString()));
            String scheme = Uri.decode(uri.toString());
            String outpath = scheme;
            if (scheme.startsWith("content:")) {
                outpath = resolveContentPath(context, uri);
            } else if (scheme.startsWith("file://")) {
                outpath = uri.getPath();
            }
            paths_array.add(outpath);
        }
        return paths_array;
    }

    /**
     * get file paths from the stream uri list of a SEND_MULTIPLE intent
     */
    static List<String> getPathsFromStreamList(Context context, Intent intent) {
        List<String> paths_array = new ArrayList<>();
        ArrayList<Uri> imageUris = new ArrayList<Uri>();

        // Null when the extra is missing; URIs are converted in order, so each output index
        // matches its input index.
        ArrayList<Uri> imageUrisarray = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUrisarray != null) {
            for (int i = 0; i < imageUrisarray.size(); i++) {
                Log.v("intent", "uri = " + Uri.decode(imageUrisarray.get(i).toString()));
                String scheme = Uri.decode(imageUrisarray.get(i).toString());
                String outpath = scheme;
                if (scheme.startsWith("content:")) {
                    // A lookup that finds nothing still adds "", which keeps the list the same
                    // length as the URI list.
                    outpath = resolveContentPath(context, imageUrisarray.get(i));
                } else if (scheme.startsWith("file://")) {
                    outpath = imageUrisarray.get(i).getPath();
                }
                paths_array.add(outpath);
            }
        }
        return paths_array;
    }

    /**
     * content uri to file path, read from the _data column
     */
    static String resolveContentPath(Context context, Uri uri) {
        String data = "_data";
        String path = "";
        Cursor cursor = null;
        Log.v("intent", "content uri=" + uri.toString());
        final String[] projection = {data};
        ContentResolver resolver = context.getContentResolver();
        // Only the _data column is requested; the path stays "" when the provider returns no
        // cursor.
        cursor = resolver.query(uri, projection, null, null, null);
        if (cursor == null) {
            return path;
        }
        try {
            // Throws IllegalArgumentException when the provider has no _data column. That
            // exception is caught, so the caller gets "" in this case, as with no rows.
            int column_index = cursor.getColumnIndexOrThrow(data);
            // Only the first row is read; with no rows the path stays "".
            if (cursor.moveToFirst())
                path = cursor.getString(column_index);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every way out of the try, including the caught exception.
            cursor.close();
        }
        return path;
    }
}
