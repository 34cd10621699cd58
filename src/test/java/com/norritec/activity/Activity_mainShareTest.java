/*
 * Launches the main screen with a SEND_MULTIPLE intent that carries two file URIs and waits for
 * the scan task to report done. It then checks that a media-scan broadcast was sent for each
 * shared file and for no other file.
 */
package com.norritec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.norritec.sdrefresh.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Activity_mainShareTest {
    @Test
    public void sharedFilesAreRefreshed() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "shared");
        dir.mkdirs();
        File a = new File(dir, "a.jpg"), b = new File(dir, "b.mp4");
        a.createNewFile();
        b.createNewFile();
        // other.jpg sits in the same folder but is not shared, so it must not appear among the
        // scanned paths.
        new File(dir, "other.jpg").createNewFile();
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(Uri.fromFile(a), Uri.fromFile(b))));
        // The manifest's share filter must send this intent to Activity_main; otherwise the app
        // could not receive shares at all.
        assertEquals(Activity_main.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(share, 0).get(0).activityInfo.name);

        Activity_main activity = Robolectric.buildActivity(Activity_main.class, share).setup().get();
        String done = activity.getString(R.string.DONE_SAF);
        // The task finishes asynchronously, so the loop polls up to 1000 times, 5 ms apart. Each
        // pass idles the main looper so the handler's message can be delivered and the DONE_SAF
        // alert shown.
        for (int i = 0; i < 1000; i++) {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != null && done.equals(String.valueOf(shadowOf(d).getMessage()))) break;
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(done, String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

        List<String> scanned = new ArrayList<>();
        // Only scan-file broadcasts count, and sorting makes the scan order irrelevant: a.jpg
        // sorts before b.mp4.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())) scanned.add(i.getData().getPath());
        scanned.sort(null);
        assertEquals(Arrays.asList(a.getPath(), b.getPath()), scanned);
    }
}
