/*
 * Checks FileUtils against the external storage documents provider's URI form and against a fake
 * media store. Document ids of the form volume:relative path must map to a file under that
 * volume's root. updateFileSize must write a size into the media store row found by a file's path.
 */
package com.norritec.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    /**
     * The authority of the system's external storage documents provider; every document URI in
     * these tests is built with it.
     */
    static final String AUTHORITY = "com.android.externalstorage.documents";

    @Test
    public void mapsDocumentIdsToPathsOnTheirVolume() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The space in the name checks that the id is decoded in the result and not left
        // percent-encoded.
        String expected = new File(Environment.getExternalStorageDirectory(), "DCIM/a b.jpg").getAbsolutePath();
        assertEquals(expected, FileUtils.getPath(context, DocumentsContract.buildDocumentUri(AUTHORITY, "primary:DCIM/a b.jpg")));
        // A document inside a granted tree gives the same path as the plain document URI.
        assertEquals(expected, FileUtils.getPath(context, DocumentsContract.buildDocumentUriUsingTree(
                DocumentsContract.buildTreeDocumentUri(AUTHORITY, "primary:DCIM"), "primary:DCIM/a b.jpg")));
        // An empty relative part maps to the root of the volume itself.
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(),
                FileUtils.getPath(context, DocumentsContract.buildDocumentUri(AUTHORITY, "primary:")));
        File card = new File("/storage/1234-ABCD");
        // This registers a removable volume whose fsUuid is the upper-case 1234-ABCD. The id below
        // uses the lower-case 1234-abcd, so the volume match must ignore case.
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "public:1234-ABCD", card, "SD card", UserHandle.getUserHandleForUid(0), "mounted").setFsUuid("1234-ABCD").build());
        assertEquals(new File(card, "DCIM/a.jpg").getAbsolutePath(),
                FileUtils.getPath(context, DocumentsContract.buildDocumentUri(AUTHORITY, "1234-abcd:DCIM/a.jpg")));
        // An id that names no mounted volume gives an empty string rather than null.
        assertEquals("", FileUtils.getPath(context, DocumentsContract.buildDocumentUri(AUTHORITY, "9999-0000:DCIM/a.jpg")));
    }

    /** The media store's files table, one row for /sd/a.jpg; an update is recorded. */
    public static class Media extends ContentProvider {
        /**
         * Static so the test can read what the provider instance recorded; the test clears it
         * before use.
         */
        static ContentValues updated;
        static String[] updatedIds;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "_size"});
            // Only an exact query by _data for /sd/a.jpg returns a row, with _id 7 and an old size
            // of 1; any other path gets an empty cursor.
            if (selection.equals("_data=?") && args[0].equals("/sd/a.jpg")) cursor.addRow(new Object[]{7L, args[0], 1L});
            return cursor;
        }
        /**
         * Records the values and selection arguments and reports one row changed, whatever it is
         * asked.
         */
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            updated = values;
            updatedIds = args;
            return 1;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    }

    @Test
    public void writesTheSizeIntoTheMediaStoreRowOfAPath() {
        Context context = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registers the fake under the media store authority, so the resolver calls that FileUtils
        // makes reach it.
        Robolectric.buildContentProvider(Media.class).create(info);
        Media.updated = null;
        // A path with no row must lead to no update at all, so updated stays null.
        FileUtils.updateFileSize(context, "/sd/none.jpg", 5);
        assertNull(Media.updated);
        FileUtils.updateFileSize(context, "/sd/a.jpg", 42);
        // The size arrives as a long under _size, and the update targets the row's _id 7, passed
        // as a string selection argument.
        assertEquals(42L, Media.updated.get("_size"));
        assertArrayEquals(new String[]{"7"}, Media.updatedIds);
    }
}
