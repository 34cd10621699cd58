/*
 * Runs a file browser over device storage where the user picks a preset folder or walks the
 * directory tree, sorts and selects files, and starts a secure-delete task on the selected ones.
 * Each listing comes from StorageUtil.listFiles into fileList, which the adapter shows through
 * setItems, and OnAscendToggleBtn_Click then re-sorts it in place. The delete runs in
 * FileScanTask, which reports back through taskHandler. handleTaskMessage sends completion to
 * onTaskFinished and cancel reports, through a one-second timer, to cancelTask; both reload the
 * folder and post to scanHandler for a media scan. The ready flag keeps the click, folder and sort
 * handlers idle until onCreate has finished wiring up.
 */
package com.norritec.refresh_internal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.util.AlertHelper;
import app.util.CommonUtil;
import app.util.PrefUtil;
import app.util.StorageUtil;

import com.norritec.common.DialogHelper;
import com.norritec.imageview.Activity_imageview;
import com.norritec.sdrefresh.Myapp;
import com.norritec.sdrefresh.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Activity_secureDel_Int extends AppCompatActivity {

    TextView pathView;
    ImageButton upButton;
    ImageButton filterButton;
    ListView fileListView;
    Spinner folderSpinner;
    Spinner sortSpinner;
    ToggleButton sortOrderToggle;
    Button supportButton;
    /**
     * Folder being listed; onFileClicked, goUpDirectory and onFolderSelected change it, and every
     * reload lists this path.
     */
    String currentPath;
    CheckBox previewCheck;
    CheckBox selectAllCheck;
    ProgressDialog progressDialog;
    ProgressBar progressBar;
    FileListAdapter fileAdapter;
    /**
     * Reassigned on every reload, so each reload must hand the new list to the adapter with
     * setItems or the screen keeps the old list.
     */
    ArrayList<FiledataEx> fileList;
    Context context = this;
    Myapp app;
    Handler taskHandler;
    int savedSortPosition;
    boolean savedSortOrder;
    int viewMode;
    String filterPattern;
    String logTag = "filemgr";
    Timer pollTimer;
    /**
     * Copy of the cancel report; cancelTask returns early while it is null, so the timer only acts
     * after handleTaskMessage has set it.
     */
    Message pendingMessage;
    CancelCheckTask pollTask;
    ArrayList<String> selectedPaths;
    /**
     * Static and replaced on each onCreate; any message makes it pass the current contents of
     * selectedPaths to CommonUtil.scanMediaFiles.
     */
    static Handler scanHandler;
    /**
     * True from construction until the end of onCreate, so listener callbacks fired while views
     * are set up return without reloading or sorting.
     */
    boolean ready;

    /**
     * Message 0 turns thumbnails off and schedules message 1 one second later, which turns them
     * back on, so thumbnails come back after a one-second pause.
     */
    Handler checkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                fileAdapter.setShowThumbnails(false);
                fileAdapter.notifyDataSetChanged();

                Message msg2 = new Message();
                msg2.what = 1;
                checkHandler.sendMessageDelayed(msg2, 1000);
                Log.v("sdrefreshapp", "checked=0 update");
            } else if (msg.what == 1) {
                fileAdapter.setShowThumbnails(true);
                fileAdapter.notifyDataSetChanged();
                Log.v("sdrefreshapp", "checked=1 update");
            }
        }
    };

    public Activity_secureDel_Int() {
        pendingMessage = null;
        fileList = new ArrayList<FiledataEx>();
        ready = true;
        selectedPaths = new ArrayList<String>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v("sdrefreshapp", "Activity_secureDel:onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_securedelete);
        // The caller gets RESULT_CANCELED unless a later setResult call replaces it.
        setResult(RESULT_CANCELED);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bindViews();

        app = (Myapp) context.getApplicationContext();
        filterPattern = "*.*";
        // Default starting folder, replaced by the saved path when the activity is restored.
        currentPath = Environment.getExternalStorageDirectory().toString() + "/SD_Refresh";
        // Mode 3 hides the filename row and shows the secure-delete controls.
        showSecureDeleteLayout(3);
        supportButton.setText(filterPattern);

        if (savedInstanceState != null) {
            Log.v("sdrefreshapp", "resource saved instance state");
            restoreState(savedInstanceState);
            savedSortOrder = PrefUtil.isSortingAscending(context);
            savedSortPosition = PrefUtil.getSortingPref(context);
            pathView.setText(currentPath);
        } else {
            // The sort order and position read here, and after a restore above, are the baseline
            // onDestroy compares against.
            savedSortOrder = PrefUtil.isSortingAscending(context); //restore previous sort order preference
            sortOrderToggle.setChecked(savedSortOrder);
            pathView.setText(currentPath);
            // config.txt is left out of every listing; each reload in this class builds the same
            // one-entry ignore list.
            ArrayList<String> ignored_files = new ArrayList<String>();
            ignored_files.add("config.txt");            //ignore config file
            fileList = StorageUtil.listFiles(currentPath, filterPattern, ignored_files);
            folderSpinner.setSelection(1);            //initially set to dcim
            previewCheck.setChecked(false);
            savedSortPosition = PrefUtil.getSortingPref(context);
            sortSpinner.setSelection(savedSortPosition);         //restore previous sort preference
        }

        //initialize adapter
        fileAdapter = new FileListAdapter(this, fileList, previewCheck.isChecked());
        fileListView.setAdapter(fileAdapter);

        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onFileClicked(position);
            }
        });

        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onSortSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUpDirectory();
            }
        });

        folderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onFolderSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter icon button just opens the sort spinner; the icon itself shows the
                // current sort key.
                sortSpinner.performClick();
            }
        });

        scanHandler = new Handler() {
            @Override
            public void handleMessage(Message inputMessage) {
                String[] paths = new String[selectedPaths.size()];
                paths = selectedPaths.toArray(paths);
                CommonUtil.scanMediaFiles(context, paths);
            }
        };

        // Clearing the flag here is what turns on the list, folder, sort and up-directory
        // handlers.
        ready = false;
        // Sorts the first listing by the saved sort key and direction before anything is shown.
        OnAscendToggleBtn_Click(null);
        fileAdapter.notifyDataSetChanged();

        // One dialog is created per activity and shared with every FileScanTask; dismissProgress
        // closes it on destroy.
        progressDialog = new ProgressDialog(context);        //progress dialog
        taskHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null)
                    handleTaskMessage(msg);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Preferences are written only when the choice differs from the value read in onCreate, so
        // unchanged settings are never rewritten.
        int sortPosition = sortSpinner.getSelectedItemPosition();
        if (sortPosition != savedSortPosition)
            PrefUtil.setSortingPref(context, sortPosition);
        boolean ascend = sortOrderToggle.isChecked();
        if (ascend != savedSortOrder)
            PrefUtil.setSortingAscending(context, ascend);
        if (selectedPaths != null)
            selectedPaths.clear();
        // Closes the shared progress dialog if it is still up, so it does not outlive the
        // activity's window.
        dismissProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("sdrefreshapp", "Activity_secureDel:onResume");

        // Reapplies the preview checkbox, which may have changed through a restore or a click
        // while the activity was paused.
        fileAdapter.setShowThumbnails(previewCheck.isChecked());
        fileAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Position 0 is ignored by onFolderSelected, so the restored path is not replaced by a
        // preset folder.
        folderSpinner.setSelection(0);
        savedInstanceState.putString("m_path", currentPath);
        savedInstanceState.putInt("spinnerSort", sortSpinner.getSelectedItemPosition());
        savedInstanceState.putBoolean("tb_sortOrder", sortOrderToggle.isChecked());
        savedInstanceState.putBoolean("cb_preview", previewCheck.isChecked());
        // The listing itself is saved, so a restore shows the same entries without listing the
        // folder again.
        savedInstanceState.putParcelableArrayList("FileListArray", fileList);

        Log.v("sdrefreshapp", "SavedInstance:m_path=" + currentPath);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Must run after bindViews, since it writes to the spinners and checkboxes; keys must match
     * those written in onSaveInstanceState.
     */
    public void restoreState(Bundle savedInstanceState) {
        //add to this function if add anything to saved state
        folderSpinner.setSelection(0);

        currentPath = savedInstanceState.getString("m_path");
        Log.v("sdrefreshapp", "RestoreInstance:m_path=" + currentPath);
        sortSpinner.setSelection(savedInstanceState.getInt("spinnerSort"));
        sortOrderToggle.setChecked(savedInstanceState.getBoolean("tb_sortOrder"));
        previewCheck.setChecked(savedInstanceState.getBoolean("cb_preview"));
        fileList = savedInstanceState.getParcelableArrayList("FileListArray");
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showSecureDeleteLayout(int mode) {
        if (mode == 3) {
            LinearLayout layout_filename = findViewById(R.id.layout_filename);
            layout_filename.setVisibility(View.GONE);

            LinearLayout layout_secure_delete = findViewById(R.id.layout_secure_delete);
            layout_secure_delete.setVisibility(View.VISIBLE);
        }
    }

    public void handleTaskMessage(Message msg) {
        // arg1 1001 is the task's report of a user cancel, handled by cancelTask from the timer;
        // 1000 marks completion, with the text in obj and the result code in arg2.
        if (msg.arg1 == 1001) {     //task cancelled
            // The copy is kept in its own Message, so later reads do not depend on the handler's
            // message object.
            pendingMessage = new Message();
            pendingMessage.copyFrom(msg);
            progressBar.setVisibility(View.VISIBLE);
            pollTimer = new Timer();
            pollTask = new CancelCheckTask();
            // First check runs at once; cancelTask stops the timer on its first pass because
            // pendingMessage is already set.
            pollTimer.scheduleAtFixedRate(pollTask, 0, 1000);           //check every 1 sec
        } else if (msg.arg1 == 1000) {        //done task
            // A completion message without text is dropped, so onTaskFinished only runs when obj
            // holds a string.
            if(msg.obj!=null)
                onTaskFinished((String) msg.obj, msg.arg2);
        }
    }

    public void onFileClicked(int position) {
        // Folders open in place by extending currentPath; files open in a viewer.
        if (ready) return;

        FiledataEx file = fileList.get(position);
        if (file.isFolder) {
            // Root gets no extra separator: "/" plus "sdcard" gives "/sdcard", while "/storage/x"
            // plus "DCIM" gives "/storage/x/DCIM".
            if (currentPath.equalsIgnoreCase("/"))
                currentPath += file.name;
            else
                currentPath = currentPath + "/" + file.name;
            pathView.setText(currentPath);
            ArrayList<String> ignored_files = new ArrayList<String>();
            ignored_files.add("config.txt");
            fileList = StorageUtil.listFiles(currentPath, filterPattern, ignored_files);
            fileAdapter.setItems(fileList);
            OnAscendToggleBtn_Click(null);
        } else {
            // Only view modes 0 and 3 open a file; other modes ignore taps on files.
            if (viewMode == 0 || viewMode == 3) {
                String sFileFullPathname;
                sFileFullPathname = file.path;
                // The extension is the text after the last dot, lowercased: "IMG_01.JPG" gives
                // "jpg" and goes to the image viewer. A path with no dot yields the whole path,
                // which matches neither image type.
                String sExtension = sFileFullPathname.substring(sFileFullPathname.lastIndexOf(".") + 1).toLowerCase();
                if (sExtension.compareToIgnoreCase("jpg") == 0 || sExtension.compareToIgnoreCase("png") == 0) {
                    Bundle b = new Bundle();
                    b.putString("ImageFullpathname", sFileFullPathname);
                    Intent intent = new Intent(this, Activity_imageview.class);
                    intent.putExtras(b);
                    startActivity(intent);
                } else {
                    openFile(sFileFullPathname);
                }
            }
        }
    }

    public void onFolderSelected(int pos) {
        if (ready) return;
        // Position 0 is the neutral entry that onSaveInstanceState, restoreState and goUpDirectory
        // select, so choosing it must not change the folder.
        if (pos == 0) return;
        if (pos == 1)
            currentPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        else if (pos == 2)
            currentPath = app.getAppFolderPath();
         else
            currentPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

        pathView.setText(currentPath);
        ArrayList<String> ignored_files = new ArrayList<String>();
        ignored_files.add("config.txt");
        fileList = StorageUtil.listFiles(currentPath, filterPattern, ignored_files);
        fileAdapter.setItems(fileList);
        OnAscendToggleBtn_Click(null);
        // Clears select-all so the box does not claim the new folder's files are all selected.
        selectAllCheck.setChecked(false);
    }

    public void onSortSelected(int pos) {
        if (ready) return;
        // Unlike OnAscendToggleBtn_Click, this also swaps the filter button icon to match the
        // chosen key; positions outside 0 to 3 leave order and icon unchanged.
        boolean bAscend = sortOrderToggle.isChecked();
        switch (pos) {
            case 0:
                FiledataEx.sortByName(fileList, bAscend);
                filterButton.setImageResource(R.drawable.byname);
                break;
            case 1:
                FiledataEx.sortByExtension(fileList, bAscend);
                filterButton.setImageResource(R.drawable.bytype);
                break;
            case 2:
                FiledataEx.sortBySize(fileList, bAscend);
                filterButton.setImageResource(R.drawable.bysize);
                break;
            case 3:
                FiledataEx.sortByDate(fileList, bAscend);
                filterButton.setImageResource(R.drawable.bydate);
                break;
        }
        fileAdapter.notifyDataSetChanged();
    }

    public void bindViews() {
        sortSpinner = findViewById(R.id.spinnerSort);
        fileListView = findViewById(R.id.lv_filelist);
        sortOrderToggle = findViewById(R.id.tb_sortOrder);

        //define controls for layout_filename
        TextView filenameLabel = findViewById(R.id.tv_filename2);
        EditText filenameEdit = findViewById(R.id.et_filename2);
        Button openSaveButton = findViewById(R.id.btn_opensave);
        Button extensionButton = findViewById(R.id.btn_extension);

        folderSpinner = findViewById(R.id.spinner_folder);
        pathView = findViewById(R.id.tv_path);
        filterButton = findViewById(R.id.ibtn_filter);
        upButton = findViewById(R.id.ibtn_updir);
        supportButton = findViewById(R.id.btn_support_files);
        previewCheck = findViewById(R.id.cb_preview);
        selectAllCheck = findViewById(R.id.cb_all);

        // Stays hidden until handleTaskMessage gets a cancel report; cancelTask hides it again.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Has no ready guard, because onCreate calls it while ready is still true to sort the first
     * listing.
     */
    public void OnAscendToggleBtn_Click(View v) {
        boolean ascend = sortOrderToggle.isChecked();
        // The sort key comes from the spinner position and the direction from the toggle, so every
        // reload keeps the user's current order.
        switch (sortSpinner.getSelectedItemPosition()) {
            case 0:
                FiledataEx.sortByName(fileList, ascend);
                break;
            case 1:
                FiledataEx.sortByExtension(fileList, ascend);
                break;
            case 2:
                FiledataEx.sortBySize(fileList, ascend);
                break;
            case 3:
                FiledataEx.sortByDate(fileList, ascend);
                break;
        }
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Counts selected entries so a tap with nothing selected only shows a toast.
     */
    public void OnBtnSecureDelete_Click(View v) {
        int file_count = fileList.size();
        int sel_count = 0;

        for (int i = 0; i < file_count; i++) {
            FiledataEx file = fileList.get(i);
            if (file.isSelected())
                sel_count++;
        }

        if (sel_count == 0) {
            Toast.makeText(context, getString(R.string.NO_ITEM_SEL), Toast.LENGTH_SHORT).show();
            return;
        }
        startSecureDelete();

    }

    public void startSecureDelete() {
        if (FiledataEx.countSelected(fileList) == 0) {
            Toast.makeText(context, getString(R.string.NO_ITEM_SEL), Toast.LENGTH_SHORT).show();
            return;
        }

        // taskHandler is handed to the task so its progress and result messages reach
        // handleTaskMessage.
        String[] pathnames = FiledataEx.getSelectedPaths(fileList);
        new FileScanTask(context, this, progressDialog, pathnames, taskHandler).execute("");
    }

    public void OnCheckboxPreview_Click(View v) {
        boolean b = previewCheck.isChecked();
        fileAdapter.setShowThumbnails(b);
        fileAdapter.notifyDataSetChanged();
    }

    public void OnCheckbox_All_Click(View v) {
        int file_count = fileList.size();
        boolean b = selectAllCheck.isChecked();
        for (int i = 0; i < file_count; i++)
            fileList.get(i).setSelected(b);
        // Re-sorting also notifies the adapter, which redraws the new check states.
        resortFiles();
    }

    public void resortFiles() {
        OnAscendToggleBtn_Click(null);
    }

    void openFile(String sFullpathname) {
        Uri uri;
        // Files are shared through this FileProvider authority, with read permission granted on
        // the intent below; the provider must be set up for this authority.
        uri = FileProvider.getUriForFile(context,
                "com.norritec.sdrefresh.myfileprovider", new File(sFullpathname));
        Intent myintent = new Intent(Intent.ACTION_VIEW);
        String sExtension = sFullpathname.substring(sFullpathname.lastIndexOf(".") + 1).toLowerCase();
        // An unknown extension gives no MIME type, so the intent carries only the URI.
        String sMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(sExtension);
        myintent.setDataAndType(uri, sMimeType);
        myintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        List<ResolveInfo> resInfoList =
                getPackageManager().queryIntentActivities(myintent, 0);
        // With no app able to handle the intent, an alert is shown instead of an empty chooser.
        if (resInfoList.isEmpty()) {
            AlertHelper.showMessage(context, getString(R.string.app_name), getString(R.string.CANNOT_OPEN_FILE));
        } else {
            startActivity(Intent.createChooser(myintent, getString(R.string.CHOOSE_APP)));
        }
    }

    public void goUpDirectory() {
        if (ready) return;
        String parent = CommonUtil.getParentPath(currentPath);
        // A parent equal to the current path means there is no higher folder, so nothing changes.
        if (parent.equalsIgnoreCase(currentPath))
            return;
        currentPath = parent;
        pathView.setText(parent);
        // Resets the folder spinner to its neutral entry, since the new path may match none of the
        // preset folders.
        folderSpinner.setSelection(0);
        ArrayList<String> ignored_files = new ArrayList<String>();
        ignored_files.add("config.txt");

        fileList = StorageUtil.listFiles(currentPath, filterPattern, ignored_files);
        fileAdapter.setItems(fileList);
        OnAscendToggleBtn_Click(null);
        selectAllCheck.setChecked(false);
    }

    public void cancelTask() {
        Log.d(logTag, "cancel_task_handler2: ");
        // The timer can fire before a cancel report has been stored; such passes do nothing.
        if (pendingMessage == null)
            return;
        // Timer and task are stopped first, so the cleanup below runs only once per cancel report.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }

        // Asks for a media scan, so the gallery and other apps drop entries the task may have
        // removed before it was cancelled.
        scanHandler.sendEmptyMessage(0);
        selectAllCheck.setChecked(false);
        ArrayList<String> ignored_files = new ArrayList<String>();
        ignored_files.add("config.txt");
        // Lists the folder again because a cancelled task may have deleted some of the selected
        // files.
        fileList = StorageUtil.listFiles(currentPath, filterPattern, ignored_files);
        fileAdapter.setItems(fileList);
        OnAscendToggleBtn_Click(null);
        progressBar.setVisibility(View.GONE);

        DialogHelper dialog = new DialogHelper();
        dialog.setup(context, this, getString(R.string.message), getString(R.string.TASK_CANCEL), getString(R.string.OK), R.drawable.icon_stop);
        dialog.show();
    }

    public void onTaskFinished(String msg, int result) {
        // Same refresh as a cancel: media scan, cleared select-all, a new sorted listing, then a
        // result message.
        scanHandler.sendEmptyMessage(0);
        selectAllCheck.setChecked(false);
        ArrayList<String> ignored_files = new ArrayList<String>();
        ignored_files.add("config.txt");
        fileList = StorageUtil.listFiles(currentPath, filterPattern, ignored_files);
        fileAdapter.setItems(fileList);
        OnAscendToggleBtn_Click(null);
        // 0 means success. Any other code shows the task's text, or "Error code = 5" for code 5
        // with empty text.
        if (result == 0)
            AlertHelper.showMessage(context, context.getString(R.string.app_name), context.getString(R.string.DONE_SAF));
        else {
            if (msg == null || msg.length() == 0)
                AlertHelper.showMessage(context, context.getString(R.string.app_name), "Error code = " + result);
            else
                AlertHelper.showMessage(context, context.getString(R.string.app_name), msg);
        }
    }

    /**
     * Runs on the timer thread, so it moves cancelTask onto the UI thread, which owns the views
     * and the list.
     */
    class CancelCheckTask extends TimerTask {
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
}
