/*
 * Robolectric test for IntentPathReader.getPathsFromIntent. A small content provider answers path
 * queries, and the test checks paths read from a single ACTION_SEND stream, from an
 * ACTION_SEND_MULTIPLE stream list mixing file and content URIs, and from an intent that also
 * carries data.
 */
package com.norritec.refresh_internal;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntentPathReaderTest {
    /** Answers with one column named by the URI's last segment, holding "/stored/path" unless the path is "/none/...". */
    public static class Provider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{uri.getLastPathSegment()});
            // Any URI whose first segment is "none" yields a cursor with no rows.
            if (!uri.getPathSegments().get(0).equals("none")) c.addRow(new Object[]{"/stored/path"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void readsStreamsListsAndData() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "test.paths";
        Robolectric.buildContentProvider(Provider.class).create(info);
        Context ctx = RuntimeEnvironment.getApplication();
        // The encoded space must come back decoded in the path.
        Uri file = Uri.parse("file:///sdcard/a%20b.jpg");

        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, file);
        assertEquals(Arrays.asList("/sdcard/a b.jpg"), IntentPathReader.getPathsFromIntent(ctx, send));
        // Clearing the type makes the same intent yield an empty list.
        assertEquals(Collections.emptyList(), IntentPathReader.getPathsFromIntent(ctx, send.setType(null)));

        Intent multiple = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                new ArrayList<>(Arrays.asList(file, Uri.parse("content://test.paths/_data"), Uri.parse("content://test.paths/name"),
                        Uri.parse("content://test.paths/none/_data"))));
        // Paths keep stream order. A file URI gives its decoded path, the _data column gives its
        // value, and both a column other than _data and a cursor without rows give an empty
        // string.
        assertEquals(Arrays.asList("/sdcard/a b.jpg", "/stored/path", "", ""), IntentPathReader.getPathsFromIntent(ctx, multiple));

        multiple.setDataAndType(Uri.parse("file:///sdcard/c.png"), "*/*");
        // Once the intent also has data, only that data's path is returned and the stream list is
        // ignored.
        assertEquals(Arrays.asList("/sdcard/c.png"), IntentPathReader.getPathsFromIntent(ctx, multiple));
    }
}
