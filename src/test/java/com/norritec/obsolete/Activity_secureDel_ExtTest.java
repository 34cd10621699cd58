/*
 * Robolectric tests for the screen that securely deletes one picked document. The pick helper taps
 * the screen's button and answers its document picker with a document URI from the platform's
 * external storage provider. It then waits until an alert with text appears and returns that text.
 * One test checks that a document's bytes are overwritten before the file is removed. The other
 * checks that an empty document is refused and left in place.
 */
package com.norritec.obsolete;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;

import com.android.externalstorage.ExternalStorageProvider;
import com.norritec.sdrefresh.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Activity_secureDel_ExtTest {

    /** Picks the named document in the screen's picker and returns the text of the dialog that follows. */
    static String pick(String name) throws InterruptedException {
        // The provider is registered under its authority before the picker result arrives. This
        // lets "primary:" document IDs resolve to files under the external storage directory,
        // where the tests create their files.
        ProviderInfo info = new ProviderInfo();
        info.authority = ExternalStorageProvider.AUTHORITY;
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(info);
        Activity_secureDel_Ext activity = Robolectric.buildActivity(Activity_secureDel_Ext.class).setup().get();
        activity.findViewById(R.id.btn_sdcard).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        // The screen is expected to start the picker with request code 1001.
        assertEquals(1001, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:" + name)));
        // Up to 1000 rounds of a 5 ms sleep plus a main-looper drain, about five seconds, let work
        // finishing off the main thread post its dialog. If no dialog ever appears, the read on
        // the next line fails the test.
        for (int i = 0; i < 1000 && !(ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().length() > 0); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void overwritesAndDeletesThePickedDocument() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "secret.bin");
        // Three full 4096-byte blocks plus 100 bytes, so the size is not a multiple of 4096.
        byte[] content = new byte[3 * 4096 + 100];
        // A fixed seed makes the content reproducible and varied, so the later check cannot pass
        // by accident.
        new Random(1).nextBytes(content);
        Files.write(file.toPath(), content);
        File link = new File(file.getParentFile(), "link.bin");
        // A hard link shares the file's data. After the original name is deleted, the link still
        // shows what was written over the contents.
        Files.createLink(link.toPath(), file.toPath());

        assertEquals("Done", pick("secret.bin"));
        assertFalse(file.exists());
        byte[] expected = new byte[content.length];
        Arrays.fill(expected, (byte) 0x4D);
        // Every byte across the original length must read 0x4D through the link. This proves the
        // data was overwritten in place, not only unlinked.
        assertArrayEquals(expected, Files.readAllBytes(link.toPath()));
    }

    @Test
    public void refusesAnEmptyDocument() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "empty.bin");
        assertTrue(file.createNewFile());
        // A zero-length document produces this alert text.
        assertEquals("File size is 0 error !", pick("empty.bin"));
        // The refused document must still exist.
        assertTrue(file.exists());
    }
}
