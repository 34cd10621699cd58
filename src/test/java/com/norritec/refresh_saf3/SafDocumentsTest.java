/*
 * Runs SafDocuments and SafMediaScanTask against real files through the registered stub storage
 * provider. The test builds a small tree under external storage and lists its top level and one
 * subfolder. It then marks a folder and a file, runs the scan task to completion, and checks that
 * exactly the expected file paths reach the media scanner.
 */
package com.norritec.refresh_saf3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;

import com.android.externalstorage.ExternalStorageProvider;
import com.norritec.refresh_saf.SafFile;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class SafDocumentsTest {

    static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    static TreeMap<String, SafFile> byName(ArrayList<SafFile> files) {
        TreeMap<String, SafFile> map = new TreeMap<>();
        for (SafFile f : files) map.put(f.name, f);
        return map;
    }

    @Test
    public void listsTheTreeAndScansMarkedEntries() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = ExternalStorageProvider.AUTHORITY;
        // Registering the provider under this authority lets content-resolver queries on the tree
        // Uri reach the stub.
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(info);
        // The document id "primary:SomeFolder" used below resolves to this folder through the
        // stub.
        File root = new File(Environment.getExternalStorageDirectory(), "SomeFolder");
        File a = write(new File(root, "sub/a.txt"), "a");
        File b = write(new File(root, "sub/deep/b.txt"), "bb");
        File c = write(new File(root, "c.txt"), "ccc");
        // z.txt is never marked or checked, so the final assertion also proves that unchecked
        // entries are not scanned.
        write(new File(root, "z.txt"), "z");
        HashSet<String> marked = new HashSet<>(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath(), c.getAbsolutePath()));
        for (int i = 0; i < 11; i++) marked.add(write(new File(root, "sub/deep/f" + i), "f").getAbsolutePath()); // > 1 batch of 10
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri treeUri = DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:SomeFolder");

        ArrayList<SafFile> top = SafDocuments.listTreeChildren(activity, treeUri);
        TreeMap<String, SafFile> entries = byName(top);
        // TreeMap keys come out sorted, so this assertion holds whatever order the provider lists
        // entries in.
        assertEquals("[c.txt, sub, z.txt]", entries.keySet().toString());
        SafFile sub = entries.get("sub");
        assertTrue(sub.isDirectory);
        // The count is 2 because only direct children count: a.txt and deep, not the files inside
        // deep.
        assertEquals(2, sub.childCount);
        assertEquals(3, entries.get("c.txt").size);
        assertEquals("[a.txt, deep]", byName(SafDocuments.listChildren(activity, sub.uri, sub.documentId)).keySet().toString());

        // Checking the folder must reach every file beneath it, deep/b.txt and f0 to f10 included.
        // Together with c.txt that makes the 14 paths in marked.
        sub.setChecked(true);
        entries.get("c.txt").setChecked(true);
        SafMediaScanTask task = new SafMediaScanTask(activity, activity, new ProgressDialog(activity), treeUri, top, null);
        task.execute("");
        // The loop polls for at most 1000 × 5 ms, about 5 seconds. Idling the main looper on each
        // pass runs the task's main-thread callbacks so that its status can reach FINISHED.
        for (int i = 0; i < 1000 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Equality needs exact sets, so folder paths such as sub and deep must not be scanned, and
        // neither may z.txt.
        assertEquals(marked, ShadowMediaScannerConnection.getSavedPaths());
    }
}
