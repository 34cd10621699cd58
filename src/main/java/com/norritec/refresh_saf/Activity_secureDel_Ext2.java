/*
 * Browses a document tree the user grants through the Storage Access Framework, shows one folder
 * at a time, and lets the user sort and check entries before launching SafMediaScanTask over the
 * listing. Startup is a small state machine in pendingAction: onCreate sets 999, the next onResume
 * opens the folder picker, onActivityResult stores the chosen Uri and sets 1001, and the following
 * onResume starts LoadTreeTask. Each background task reports back through handler with a Message
 * whose arg1 selects the callback in onWorkerMessage. folderStack holds the open path, and items
 * holds the listing that the adapter shows and the sort methods reorder in place.
 */
package com.norritec.refresh_saf;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import app.util.AlertHelper;
import app.util.PrefUtil;
import com.norritec.common.DialogHelper;
import com.norritec.imageview.Activity_imageview;
import com.norritec.sdrefresh.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Activity_secureDel_Ext2 extends AppCompatActivity {
    Context context = this;
    String TAG = "sdrefreshapp";
    Uri treeUri;

    /**
     * The current folder listing, replaced whole by each task result, so every replacement must
     * also be passed to the adapter through setFiles.
     */
    ArrayList<SafFile> items = new ArrayList<>();
    /**
     * The path from the tree root at index 0 to the open folder; each SafItem pairs a display path
     * with its DocumentFile.
     */
    ArrayList<SafItem> folderStack = new ArrayList<>();
    /**
     * Stays true until onCreate has wired the sort widgets, so onSortChanged ignores any selection
     * made before then.
     */
    boolean initialized = true;
    /**
     * The sort key and direction read from preferences at start; onDestroy writes back only values
     * that differ from these.
     */
    int initialSortIndex;
    boolean initialSortAscending;
    ProgressBar progressBar;

    ProgressDialog progressDialog;
    Handler handler;
    /**
     * A copy of the last 1001 message; cancelTask does nothing while this is still null.
     */
    Message pendingMessage = null;
    Uri pendingUri = null;
    int pendingAction; //999: pick folder, 1000: idle, 1001: load tree

    CancelTimerTask timerTask;
    Timer timer;

    TextView logView;
    TextView directoryView;
    Button upButton;
    ListView listView;
    SafFileAdapter adapter;
    ImageButton filterButton;
    ToggleButton sortOrderToggle;
    Spinner sortSpinner;
    CheckBox previewCheckBox;


    /**
     * Re-sorts items by the spinner's key in the toggle's direction; it is also called with a null
     * view after every reload to reapply the sort. A position outside 0 to 3 leaves the order as
     * it is but still refreshes the list.
     */
    public void OnAscendToggleBtn_Click(View view) {
        boolean ascend = sortOrderToggle.isChecked();
        int pos = sortSpinner.getSelectedItemPosition(); //0: name  1: type , 2: size, 3 : Date
        switch (pos) {
            case 0:
                sortByName(ascend);
                break;
            case 1:
                sortByType(ascend);
                break;
            case 2:
                sortBySize(ascend);
                break;
            case 3:
                sortByDate(ascend);
                break;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Counts checked entries first. With none it only shows a toast; otherwise it passes the whole
     * listing, the tree Uri and the handler to SafMediaScanTask.
     */
    public void OnBtnSecureDelete_Click(View view) {
        int cnt = 0;
        for (int i = 0; i < items.size(); i++) {
            SafFile file = items.get(i);
            if (file.isChecked()) {
                cnt++;
            }
        }
        if (cnt == 0) {
            Toast.makeText(context, getString(R.string.NO_ITEM_SEL), Toast.LENGTH_SHORT).show();
            return;
        }
        new SafMediaScanTask(context, this, progressDialog, treeUri, items, handler).execute("");
    }


    public void OnBtnSelectAll_Click(View view) {
        SafFile.setAllChecked(items, true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Request code 1 is what onActivityResult matches. If no app can handle the picker intent,
     * only a log line is written.
     */
    public void OnBtnSelectFolder_Click(View view) {
        // ask user to pick a directory.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
        try {
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "OnBtnSelectFolder_Click: ");
        }
    }

    public void OnBtnSelectNone_Click(View view) {
        SafFile.setAllChecked(items, false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads the parent, the second entry from the top of folderStack; the top entry is popped
     * later in onTreeLoaded once that read finishes, so the stack is unchanged until then.
     */
    public void OnBtnUpDir_Click(View view) {
        if (canGoUp() == false) return;
        SafItem item = folderStack.get(folderStack.size() - 2);
        readFolder(item.documentFile);
    }

    public void OnCheckboxPreview_Click(View view) {
        adapter.setShowThumbnails(previewCheckBox.isChecked());
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts OpenFolderTask; its 1004 reply reaches onFolderEntered, which pushes the folder onto
     * folderStack.
     */
    public void openItem(SafFile item) {
        if (item == null) return;
        readSubFolder(item.documentFile, item);
    }


    /**
     * Besides sorting, swaps the filter button icon to match the chosen key.
     */
    public void onSortChanged(int position)        //0: name  1: type , 2: size, 3: date
    {
        if (initialized) return;
        boolean ascend = sortOrderToggle.isChecked();
        switch (position) {
            case 0:
                sortByName(ascend);
                filterButton.setImageResource(R.drawable.byname);
                break;
            case 1:
                sortByType(ascend);
                filterButton.setImageResource(R.drawable.bytype);
                break;
            case 2:
                sortBySize(ascend);
                filterButton.setImageResource(R.drawable.bysize);
                break;
            case 3:
                sortByDate(ascend);
                filterButton.setImageResource(R.drawable.bydate);
                break;
        }
        adapter.notifyDataSetChanged();
    }

    public void sortByType(boolean ascend) {
        if (ascend) {
            Collections.sort(items, new SafFile.ExtensionAscComparator());
        } else {
            Collections.sort(items, new SafFile.ExtensionDescComparator());
        }
    }

    public void sortByName(boolean ascend)    //0: name  1: type , 2: size
    {
        if (ascend) {
            Collections.sort(items, new SafFile.NameAscComparator());
        } else {
            Collections.sort(items, new SafFile.NameDescComparator());
        }
    }

    public void sortBySize(boolean ascend)    //0: name  1: type , 2: size
    {
        if (ascend) {
            Collections.sort(items, new SafFile.SizeAscComparator());
        } else {
            Collections.sort(items, new SafFile.SizeDescComparator());
        }
    }

    public void sortByDate(boolean ascend)    //0: name  1: type , 2: size
    {
        if (ascend) {
            Collections.sort(items, new SafFile.DateAscComparator());
        } else {
            Collections.sort(items, new SafFile.DateDescComparator());
        }
    }

    /**
     * Dispatches task replies by arg1: 1001 starts the progress bar and timer, 1000 shows a result
     * when obj holds text, 1002 follows LoadTreeTask, 1003 follows ReadFolderTask and 1004 follows
     * OpenFolderTask. Any other code is ignored.
     */
    public void onWorkerMessage(Message msg) {
        switch (msg.arg1) {
            case 1001:
                // The message is copied because the looper recycles the delivered Message after
                // handleMessage returns; setting the copy also arms cancelTask.
                pendingMessage = new Message();
                pendingMessage.copyFrom(msg);
                progressBar.setVisibility(View.VISIBLE);
                timer = new Timer();
                timerTask = new CancelTimerTask();
                // Runs CancelTimerTask at once and then every 100 ms; its first run reaches
                // cancelTask on the UI thread, which stops the timer because pendingMessage is set
                // by now.
                timer.scheduleAtFixedRate(timerTask, 0, 100);
                break;
            case 1000: //error or done
                if (msg.obj != null) {
                    String errmsg = (String) msg.obj;
                    showResult(errmsg, msg.arg2);
                }
                break;
            case 1002: //onFolderLoaded
                onFolderLoaded(msg);
                break;
            case 1003: //folder read
                onTreeLoaded(msg);
                break;
            case 1004: //onFolderEntered
                onFolderEntered(msg);
                break;
        }
    }

    /**
     * Looks up the views this activity uses; the log view and progress bar start hidden and
     * thumbnails start enabled.
     */
    public void initViews() {
        logView = findViewById(R.id.tv_log);
        directoryView = findViewById(R.id.tv_directory);
        upButton = findViewById(R.id.btn_updir);
        listView = findViewById(R.id.lv);
        logView.setVisibility(View.GONE);
        filterButton = findViewById(R.id.ibtn_filter);
        sortOrderToggle = findViewById(R.id.tb_sortOrder);
        sortSpinner = findViewById(R.id.spinnerSort);
        previewCheckBox = findViewById(R.id.cb_preview);
        previewCheckBox.setChecked(true);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
    }


    /**
     * True only when a parent sits below the open folder, so the root alone cannot go up.
     */
    public boolean canGoUp() {
        if (folderStack.size() > 1) return true;
        return false;
    }

    /**
     * Relists the open folder into items and reapplies the sort, then shows a message: errcode 0
     * gives the done text, otherwise msg if it is non-empty, else a fallback, so errcode 5 with an
     * empty msg shows "Error code = 5".
     */
    public void showResult(String msg, int errcode) {
        if (folderStack.size() != 0) {
            SafItem item = folderStack.get(folderStack.size() - 1);
            SafFile.listChildren(item.documentFile, items);
            adapter.setFiles(items);
        }
        OnAscendToggleBtn_Click(null);
        if (errcode == 0) {
            AlertHelper.showMessage(context, context.getString(R.string.app_name), this.context.getString(R.string.DONE_SAF));
        } else {
            if (msg != null && msg.length() != 0) {
                AlertHelper.showMessage(context, context.getString(R.string.app_name), msg);
            } else {
                AlertHelper.showMessage(context, context.getString(R.string.app_name), "Error code = " + errcode);
            }
        }
    }

    /**
     * Returns at once if no 1001 message has arrived. Otherwise it stops the timer, relists and
     * re-sorts the open folder, hides the progress bar and shows the cancelled dialog.
     */
    public void cancelTask() {
        Log.d(TAG, "cancel_task_handler2: ");
        if (pendingMessage == null) return;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        //refresh files
        if (folderStack.size() != 0) {
            SafItem item = folderStack.get(folderStack.size() - 1);
            SafFile.listChildren(item.documentFile, items);
            adapter.setFiles(items);
        }
        OnAscendToggleBtn_Click(null);
        progressBar.setVisibility(View.GONE);
        DialogHelper dlg = new DialogHelper();
        dlg.setup(context, this, getString(R.string.message), getString(R.string.TASK_CANCEL), getString(R.string.OK), R.drawable.icon_stop);
        dlg.show();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The result data contains a URI for the document or directory that the user selected.
            int takeFlags = resultData.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // persist permission across device boot
            getContentResolver().takePersistableUriPermission(resultData.getData(), takeFlags);
            Log.d(TAG, String.format("Open Directory result Uri : %s", resultData.getData()));
            // Loading is deferred because onResume runs after this callback; it sees 1001 and
            // calls loadTree.
            pendingUri = resultData.getData();
            pendingAction = 1001; //load tree
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "Activity_secureDel_Ext2:onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_securedel_ext2);
        // Callers get RESULT_CANCELED unless a later step sets another result.
        setResult(RESULT_CANCELED); //return code cancelled
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initViews();
        upButton.setEnabled(false);

        // The adapter starts with the same items list and the thumbnail setting from the checkbox.
        adapter = new SafFileAdapter(context, items, previewCheckBox.isChecked());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SafFile file = items.get(position);
                if (file.isDirectory) openItem(file);
                else {//open file
                    String name = file.name;
                    // Takes the text after the last dot, so "photo.JPG" gives "JPG" and opens the
                    // image viewer; a name without a dot yields the whole name and goes to
                    // openFile.
                    String ext = name.substring(name.lastIndexOf(".") + 1);
                    if ((ext.compareToIgnoreCase("jpg") == 0) || (ext.compareToIgnoreCase("png") == 0)) {
                        openImage(file, position);
                    } else {
                        openFile(file.uri);
                    }
                }
            }
        });
        // The stored sort is applied to the widgets before the spinner listener is attached.
        initialSortAscending = PrefUtil.isSortingAscending(context);
        sortOrderToggle.setChecked(initialSortAscending);
        initialSortIndex = PrefUtil.getSortingPref(context);
        sortSpinner.setSelection(initialSortIndex);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onSortChanged(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortSpinner.performClick();
            }
        });
        // From here on, onSortChanged acts on spinner selections.
        initialized = false;

        progressDialog = new ProgressDialog(context);
        // Created on the main thread, so each non-null message from the tasks reaches
        // onWorkerMessage on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    onWorkerMessage(msg);
                }
            }
        };
        // Makes the first onResume open the folder picker.
        pendingAction = 999; //pick folder
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        int new_sortindex = sortSpinner.getSelectedItemPosition();
        if (new_sortindex != initialSortIndex) {
            PrefUtil.setSortingPref(context, new_sortindex);
        }
        boolean new_ascending = sortOrderToggle.isChecked();
        if (new_ascending != initialSortAscending) {
            PrefUtil.setSortingAscending(context, new_ascending);
        }
        dismissProgress();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (pendingAction == 999) {
            pendingAction = 1000;
            OnBtnSelectFolder_Click(null);
        }
        if (pendingAction == 1001) { //onActivityResult, load tree
            pendingAction = 1000;
            loadTree();
        }
    }

    /**
     * Does nothing until a tree Uri has been picked; LoadTreeTask rebuilds this activity's
     * folderStack itself and replies with 1002.
     */
    public void loadTree() //load tree async
    {
        if (pendingUri == null) return;
        new LoadTreeTask(context, this, progressDialog, pendingUri, folderStack, treeUri, handler).execute("");
    }

    /**
     * Timer callbacks run on the timer's own thread, so the work is posted to the UI thread before
     * any view is touched.
     */
    class CancelTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cancelTask();
                }
            });
        }
    }

    /**
     * Hands the document Uri to the image viewer under the STORAGE_ACCESS_FRAMEWORK extra;
     * position is not used.
     */
    public void openImage(SafFile item, int position) {
        Intent intent = new Intent(this.context, Activity_imageview.class);
        intent.putExtra("STORAGE_ACCESS_FRAMEWORK", item.uri);
        startActivityForResult(intent, 2);
    }

    /**
     * Completes a move up: the new listing replaces items, the top of folderStack is popped, and
     * the entry below it supplies the title, so a stack [SD, SD/DCIM] becomes [SD] and the title
     * shows SD.
     */
    public void onTreeLoaded(Message msg) {
        if (msg == null) return;
        if (msg.obj == null) return;
        FolderResult result = (FolderResult) msg.obj;
        items = result.items;
        adapter.setFiles(items);
        adapter.notifyDataSetChanged();
        folderStack.remove(folderStack.size() - 1);
        SafItem tree = folderStack.get(folderStack.size() - 1);
        directoryView.setText(tree.name);
        upButton.setEnabled(canGoUp());
        OnAscendToggleBtn_Click(null);
    }

    /**
     * Sets a MIME type when the Uri's extension gives one and grants read access to the receiving
     * app. A chooser opens only if at least one activity can handle the intent; otherwise an alert
     * says the file cannot be opened.
     */
    void openFile(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mime = getMimeType(uri.toString());
        if (mime != null) {
            intent.setDataAndType(uri, mime);
        } else {
            intent.setData(uri);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        boolean isIntentSafe = activities.isEmpty() == false;
        if (isIntentSafe == true) {
            startActivity(Intent.createChooser(intent, getString(R.string.CHOOSE_APP)));
        } else {
            AlertHelper.showMessage(context, getString(R.string.app_name), getString(R.string.CANNOT_OPEN_FILE));
        }
    }

    /**
     * Returns null when MimeTypeMap knows no type for the extension.
     */
    public String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Handles the first listing of a newly picked tree; LoadTreeTask has already reduced
     * folderStack to the root alone, so the up button ends up disabled.
     */
    public void onFolderLoaded(Message msg) {
        if (msg.obj != null) {
            FolderResult result = (FolderResult) msg.obj;
            logView.setText(result.uri);
            directoryView.setText(result.name);
            items = result.items;
        }
        adapter.setFiles(items);
        upButton.setEnabled(canGoUp());
        OnAscendToggleBtn_Click(null);
    }

    /**
     * Used for going up; the reply arrives as 1003 in onTreeLoaded.
     */
    public void readFolder(DocumentFile documentFile)    //read folder (async) with progress bar
    {
        if (documentFile == null) return;
        new ReadFolderTask(context, this, progressDialog, documentFile, handler).execute("");
    }

    public void readSubFolder(DocumentFile documentFile, SafFile item)    //read folder (async) with progress bar
    {
        if (documentFile == null) return;
        new OpenFolderTask(context, this, progressDialog, documentFile, item, handler).execute("");
    }

    public void onFolderEntered(Message msg) {
        if (msg == null) return;
        if (msg.obj == null) return;
        FolderResult result = (FolderResult) msg.obj;
        items = result.items;
        adapter.setFiles(items);
        adapter.notifyDataSetChanged();
        SafItem last_item = null;
        if (folderStack.size() != 0) {
            last_item = folderStack.get(folderStack.size() - 1);
        }
        SafItem now_folder = new SafItem();
        // Joins the parent's path and the opened entry's name, so "SD" and "DCIM" give "SD/DCIM".
        now_folder.name = last_item.name + "/" + result.item.name;
        now_folder.documentFile = result.documentFile;
        folderStack.add(now_folder);
        directoryView.setText(now_folder.name);
        upButton.setEnabled(canGoUp());
        OnAscendToggleBtn_Click(null);
    }
}
