/*
 * Robolectric tests for the folder browser built on the Storage Access Framework. pickFolder
 * starts the screen, answers its tree picker with a tree from the platform's external storage
 * provider and checks that read and write access was persisted. Tests then poll with waitFor while
 * listings and refreshes run in the background, reading the screen's items, folderStack, buttons
 * and dialogs. They cover browsing and sorting, refreshing marked items as checked through the
 * media scanner's saved paths, opening files, cancelling a refresh, and a tree whose provider is
 * absent.
 */
package com.norritec.refresh_saf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.externalstorage.ExternalStorageProvider;
import com.norritec.imageview.Activity_imageview;
import com.norritec.sdrefresh.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Activity_secureDel_Ext2Test {

    /**
     * Polls up to 1000 times, sleeping 5 ms and draining the main looper between checks, and fails
     * if the condition never becomes true.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Creates parent folders, writes the text, and returns the file so callers can collect its
     * path.
     */
    static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    /** Starts the screen, answers its folder picker with SomeFolder and resumes it. */
    static Activity_secureDel_Ext2 pickFolder() {
        // The tree ID primary:SomeFolder maps to the SomeFolder folder under external storage,
        // where the tests write their files.
        return pickFolder(DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:SomeFolder"));
    }

    static Activity_secureDel_Ext2 pickFolder(Uri treeUri) {
        ProviderInfo info = new ProviderInfo();
        info.authority = ExternalStorageProvider.AUTHORITY;
        // The provider must be registered before the picker result, or the tree URI has nothing to
        // answer it.
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(info);
        ActivityController<Activity_secureDel_Ext2> controller = Robolectric.buildActivity(Activity_secureDel_Ext2.class).setup();
        Activity_secureDel_Ext2 activity = controller.get();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        // The tree picker is expected on request code 1.
        assertEquals(1, picker.requestCode);
        // The grant flags include the persistable one, so the screen can keep access. The next
        // lines check that the first persisted permission matches the tree with read and write.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(treeUri).addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        UriPermission kept = activity.getContentResolver().getPersistedUriPermissions().get(0);
        assertTrue(kept.getUri().equals(treeUri) && kept.isReadPermission() && kept.isWritePermission());
        // The screen is paused and resumed after the result, as on a device when the picker
        // closes.
        controller.pause().resume();
        return activity;
    }

    @Test
    public void picksBrowsesAndRefreshesMarkedItems() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "SomeFolder");
        File a = write(new File(root, "sub/a.txt"), "a");
        File b = write(new File(root, "sub/deep/b.png"), "bb");
        File c = write(new File(root, "c.txt"), "ccc");
        write(new File(root, "z.txt"), "z");
        HashSet<String> marked = new HashSet<>(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath(), c.getAbsolutePath()));
        // The marked set holds a, b, c and f0 to f10, which is 14 paths. z.txt stays unmarked.
        for (int i = 0; i < 11; i++) marked.add(write(new File(root, "sub/deep/f" + i), "f").getAbsolutePath()); // > 1 batch of 10

        Activity_secureDel_Ext2 activity = pickFolder();
        TextView directory = activity.findViewById(R.id.tv_directory);
        ListView list = activity.findViewById(R.id.lv);
        // The root listing holds sub, c.txt and z.txt.
        waitFor(() -> "SomeFolder".equals(directory.getText().toString()) && list.getAdapter().getCount() == 3);
        assertFalse(activity.upButton.isEnabled());

        // folders first, then by name
        assertEquals("sub", activity.items.get(0).name);
        // sub has two children, a.txt and deep, and row 1 is c.txt with 3 bytes.
        assertEquals(2, activity.items.get(0).childCount);
        assertEquals(3, activity.items.get(1).size);

        list.performItemClick(null, 0, 0);
        waitFor(() -> "SomeFolder/sub".equals(directory.getText().toString()));
        assertTrue(activity.upButton.isEnabled());
        activity.upButton.performClick();
        waitFor(() -> "SomeFolder".equals(directory.getText().toString()));
        assertFalse(activity.upButton.isEnabled());

        activity.sortOrderToggle.performClick(); // names descending, folders first
        // Descending names give sub, then z.txt, then c.txt.
        assertEquals("z.txt", activity.items.get(1).name);
        activity.sortSpinner.setSelection(2); // sizes descending
        // Descending sizes put c.txt (3 bytes) ahead of z.txt (1 byte).
        waitFor(() -> "c.txt".equals(activity.items.get(1).name));

        activity.findViewById(R.id.btn_refresh).performClick();
        assertEquals(activity.getString(R.string.NO_ITEM_SEL), ShadowToast.getTextOfLatestToast());

        list.getAdapter().getView(0, null, list).findViewById(R.id.cb_selected).performClick();
        // Marks sub and c.txt, so the refresh walks sub recursively and leaves z.txt out.
        list.getAdapter().getView(1, null, list).findViewById(R.id.cb_selected).performClick();
        activity.findViewById(R.id.btn_refresh).performClick();
        waitFor(() -> activity.getString(R.string.DONE_SAF).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(marked, ShadowMediaScannerConnection.getSavedPaths());
    }

    @Test
    public void opensTappedFilesAndCancelsRefresh() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "SomeFolder");
        write(new File(root, "d.txt"), "d");
        BufferedImage png = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        File image = new File(root, "p.PNG");
        // The upper-case extension still has to be recognised as an image. By name, p.PNG sits at
        // row 1 between d.txt and q.zzz.
        ImageIO.write(png, "png", image);
        write(new File(root, "q.zzz"), "q");
        Activity_secureDel_Ext2 activity = pickFolder();
        ListView list = activity.findViewById(R.id.lv);
        waitFor(() -> list.getAdapter().getCount() == 3);
        ImageView icon = list.getAdapter().getView(1, null, list).findViewById(R.id.imageView1);
        // the 64x48 picture fitted into the 48dp icon, not the 48x48 placeholder
        waitFor(() -> icon.getDrawable().getIntrinsicHeight() == 36);

        list.performItemClick(null, 1, 1);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_imageview.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the document URI in the STORAGE_ACCESS_FRAMEWORK extra rather than a
        // path.
        assertEquals(activity.items.get(1).uri, viewer.getParcelableExtra("STORAGE_ACCESS_FRAMEWORK"));

        list.performItemClick(null, 0, 0);
        // While no activity resolves ACTION_VIEW for the text file, the tap ends in
        // CANNOT_OPEN_FILE.
        assertEquals(activity.getString(R.string.CANNOT_OPEN_FILE), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(activity.items.get(0).uri, "text/plain");
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "viewer";
        app.activityInfo.name = "Viewer";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, app);
        list.performItemClick(null, 0, 0);
        // Once a viewer resolves for text/plain, the same tap starts a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // no known type: the file still goes with the intent
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setData(activity.items.get(2).uri), app);
        list.performItemClick(null, 2, 2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser's inner intent carries the document URI as its data.
        assertEquals(activity.items.get(2).uri, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());

        // This executor drops every task, so the refresh's background step never runs and only the
        // cancel path is seen.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        activity.findViewById(R.id.btn_selectall).performClick();
        activity.findViewById(R.id.btn_refresh).performClick();
        // Pressing the progress dialog's negative button cancels the refresh.
        activity.progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> {
            TextView msg = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_msg);
            return msg != null && activity.getString(R.string.TASK_CANCEL).equals(msg.getText().toString());
        });
    }

    @Test
    public void showsAnEmptyRootWhenTheProviderIsGone() throws Exception {
        // No provider is registered for this authority.
        Activity_secureDel_Ext2 activity = pickFolder(DocumentsContract.buildTreeDocumentUri("gone.documents", "primary:SomeFolder"));
        waitFor(() -> !activity.progressDialog.isShowing());
        // After the progress dialog closes, the folder stack holds only the root and the list is
        // empty.
        assertEquals(1, activity.folderStack.size());
        assertEquals(0, activity.items.size());
    }
}
