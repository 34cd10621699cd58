/*
 * Robolectric tests for the internal-storage browser that refreshes files for the media scanner. A
 * @Before step builds a fixed tree under the public DCIM folder before each test. The tests drive
 * the list rows, checkboxes and buttons, use waitFor to let background work post to the main
 * looper, and read the results from activity fields and from ACTION_MEDIA_SCANNER_SCAN_FILE
 * broadcasts. They cover refreshing marked items, browsing and opening files, keeping sort state
 * across recreation and in preferences, and cancelling a refresh.
 */
package com.norritec.refresh_internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.util.PrefUtil;

import androidx.core.content.FileProvider;

import com.norritec.imageview.Activity_imageview;
import com.norritec.sdrefresh.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Activity_secureDel_IntTest {
    /**
     * The folder the screen opens on; the tree is built under it before each test.
     */
    File dcim;

    @Before
    public void makeFiles() throws Exception {
        // As on a device, the public folders sit under the external storage directory.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // This is resolved after the override above, so it lands under external storage.
        dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The tree holds a normal subfolder, one with a .nomedia file, a hidden folder, and
        // top-level files. The tests expect config.txt to be absent from the listing and the files
        // under N and .hid to be left out of the refresh.
        for (String p : new String[]{"A/a.jpg", "A/b.txt", "A/N/.nomedia", "A/N/n.jpg", "A/.hid/h.jpg", "c.png", "d.txt", "config.txt"}) {
            File f = new File(dcim, p);
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
        // d.txt gets 5 bytes, while every other file is empty, so size sorting puts it above
        // c.png.
        Files.write(new File(dcim, "d.txt").toPath(), "12345".getBytes());
        // Eleven empty files, f10 to f20, bring the refreshed total to 14, which is more than one
        // batch of 10.
        for (int i = 10; i < 21; i++) new File(dcim, "A/f" + i).createNewFile();
    }

    /**
     * Polls up to 1000 times, sleeping 5 ms and draining the main looper between checks, so
     * results posted from background threads reach the UI. It asserts at the end, so a condition
     * that never holds fails the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns null before any alert has been shown, so a condition can call equals on an expected
     * string without a null check on the dialog.
     */
    static String latestAlertText() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /**
     * Collects the path of each media-scan broadcast sent so far, in send order.
     */
    static List<String> scannedPaths() {
        List<String> out = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())) out.add(i.getData().getPath());
        return out;
    }

    /**
     * The entry names of the screen's fileList, in display order.
     */
    static List<String> names(Activity_secureDel_Int a) {
        List<String> out = new ArrayList<>();
        for (FiledataEx f : a.fileList) out.add(f.name);
        return out;
    }

    @Test
    public void refreshesEveryFileUnderMarkedItems() throws Exception {
        Activity_secureDel_Int a = Robolectric.buildActivity(Activity_secureDel_Int.class).setup().get();
        // Draining the looper lets the first listing finish before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dcim.getAbsolutePath(), ((TextView) a.findViewById(R.id.tv_path)).getText().toString());
        assertEquals(Arrays.asList("A", "c.png", "d.txt"), names(a));

        a.findViewById(R.id.btn_refresh).performClick();
        // Refresh with nothing marked shows the NO_ITEM_SEL toast.
        assertEquals(a.getString(R.string.NO_ITEM_SEL), ShadowToast.getTextOfLatestToast());

        ListView list = a.findViewById(R.id.lv_filelist);
        // Marks A and c.png. d.txt stays unmarked and must not be scanned.
        list.getChildAt(0).findViewById(R.id.cb_selected).performClick();
        list.getChildAt(1).findViewById(R.id.cb_selected).performClick();
        a.findViewById(R.id.btn_refresh).performClick();
        waitFor(() -> a.getString(R.string.DONE_SAF).equals(latestAlertText()));

        // 14 files: two batches of 10 in file.db, two pages read back.
        List<String> expected = new ArrayList<>(Arrays.asList(dcim + "/A/a.jpg", dcim + "/A/b.txt", dcim + "/c.png"));
        for (int i = 10; i < 21; i++) expected.add(dcim + "/A/f" + i);
        expected.sort(null);
        List<String> scanned = scannedPaths();
        // Both lists are sorted because broadcast order follows the walk, not the name.
        scanned.sort(null);
        assertEquals(expected, scanned);
    }

    @Test
    public void browsesAndOpensFiles() throws Exception {
        Activity_secureDel_Int a = Robolectric.buildActivity(Activity_secureDel_Int.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.findViewById(R.id.lv_filelist);
        TextView path = a.findViewById(R.id.tv_path);
        // Tapping the folder row opens it and updates tv_path.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(dcim + "/A", path.getText().toString());
        // Folders come first, including the hidden one, then files by name; only the first five
        // names are checked.
        assertEquals(Arrays.asList(".hid", "N", "a.jpg", "b.txt", "f10"), names(a).subList(0, 5));
        a.findViewById(R.id.ibtn_updir).performClick();
        assertEquals(dcim.getAbsolutePath(), path.getText().toString());
        assertEquals(Arrays.asList("A", "c.png", "d.txt"), names(a));

        ImageView icon = a.fileAdapter.getView(1, null, list).findViewById(R.id.imageView1);
        // The icon follows the file type: pic48 for the png row and fm_txt for the txt row.
        assertEquals(R.drawable.pic48, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon = a.fileAdapter.getView(2, null, list).findViewById(R.id.imageView1);
        assertEquals(R.drawable.fm_txt, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Tapping the image row starts the in-app viewer with the full path in the
        // ImageFullpathname extra.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Activity_imageview.class.getName(), started.getComponent().getClassName());
        assertEquals(dcim + "/c.png", started.getStringExtra("ImageFullpathname"));
        // FileProvider keeps its roots statically, from the first test's external storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        list.performItemClick(list.getChildAt(2), 2, 2);
        // Tapping the text file row is then expected to end in the CANNOT_OPEN_FILE alert.
        assertEquals(a.getString(R.string.CANNOT_OPEN_FILE), latestAlertText());

        a.currentPath = "/";
        a.findViewById(R.id.ibtn_updir).performClick();
        // At the filesystem root, the up button leaves currentPath unchanged.
        assertEquals("/", a.currentPath);
    }

    @Test
    public void sortAndPreviewAreKeptOnRecreateAndSortSavedForNextVisit() throws Exception {
        ActivityController<Activity_secureDel_Int> c = Robolectric.buildActivity(Activity_secureDel_Int.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Activity_secureDel_Int a = c.get();
        // Spinner position 2 sorts by size, shown by the bysize icon, and the toggle switches to
        // descending. That gives A first as the folder, then d.txt with 5 bytes, then the empty
        // c.png.
        a.sortSpinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.tb_sortOrder).performClick();
        List<String> bySizeDesc = Arrays.asList("A", "d.txt", "c.png");
        assertEquals(bySizeDesc, names(a));
        assertEquals(R.drawable.bysize, shadowOf(a.filterButton.getDrawable()).getCreatedFromResId());

        // Recreation keeps the path, the order, the spinner position and an unchecked preview box.
        a = c.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dcim.getAbsolutePath(), a.currentPath);
        assertEquals(bySizeDesc, names(a));
        assertEquals(2, a.sortSpinner.getSelectedItemPosition());
        assertFalse(a.previewCheck.isChecked());
        c.pause().stop().destroy();
        // Once the activity is destroyed, PrefUtil holds sort key 2 and a descending direction.
        assertEquals(2, PrefUtil.getSortingPref(a));
        assertFalse(PrefUtil.isSortingAscending(a));

        // A fresh instance reads those preferences back, giving the same order with the toggle
        // unchecked.
        a = Robolectric.buildActivity(Activity_secureDel_Int.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(bySizeDesc, names(a));
        assertFalse(a.sortOrderToggle.isChecked());
    }

    @Test
    public void cancelStopsTheWalk() throws Exception {
        PausedExecutorService executor = new PausedExecutorService();
        // The paused executor holds the AsyncTask's background step, so Cancel is pressed before
        // the walk has run. runAll then lets it reach its cancelled end.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        Activity_secureDel_Int a = Robolectric.buildActivity(Activity_secureDel_Int.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // cb_all marks every row, so a refresh would otherwise scan the whole tree.
        a.findViewById(R.id.cb_all).performClick();
        a.findViewById(R.id.btn_refresh).performClick();
        assertEquals(a.getString(R.string.Refreshing), shadowOf(a.progressDialog).getTitle().toString());
        a.progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        executor.runAll();
        // Waits until some dialog other than the progress dialog is the latest one shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != a.progressDialog);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(R.drawable.icon_stop, shadowOf(d).getIconId());
        assertEquals(a.getString(R.string.TASK_CANCEL), ((TextView) d.findViewById(R.id.tv_msg)).getText().toString());
        // Besides the stop icon and TASK_CANCEL text, no path may have been scanned.
        assertTrue(scannedPaths().isEmpty());
    }
}
