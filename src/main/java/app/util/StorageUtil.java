/*
 * Helpers for external storage: a mounted check, creating a directory under the storage root, an
 * existence test, and listing one folder into FiledataEx entries. listFiles includes subfolders
 * without any extension test, and includes files only when they pass the extension filter and the
 * exclusion list.
 */
package app.util;

import android.os.Environment;
import android.util.Log;

import com.norritec.refresh_internal.FiledataEx;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Utility class for storage and file system operations.
 */
public class StorageUtil {

    /** Check whether external storage is mounted. */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /** Create a directory under external storage. */
    public static boolean createDirectory(String path) {
        // path is relative to the storage root, so "Pictures/x" becomes root + "/Pictures/x".
        // Returns true when the directory already exists, otherwise the result of mkdirs.
        String root = Environment.getExternalStorageDirectory().toString();
        File file_Dir = new File(root + "/" + path);
        if (file_Dir.exists()) {
            return true;
        } else {
            boolean ret = file_Dir.mkdirs();
            return ret;
        }
    }

    /**
     * List files and directories in the given folder, filtering by extensions
     * and exclusion list.
     */
    public static ArrayList<FiledataEx> listFiles(String folder, String ext_list, ArrayList<String> exclusion) {
        // ext_list holds comma-separated extensions without dots, such as "jpg,png"; parts are
        // compared as split, without trimming. The literal "*.*" accepts every file.
        String[] s = ext_list.split(",");
        boolean b;
        final ArrayList<FiledataEx> FileList = new ArrayList<>();
        FileList.clear();
        File f = new File(folder);

        // Creating a missing folder lets a new path list as empty; if listing still fails, the
        // empty list is returned.
        if (!f.exists()) {
            f.mkdirs();
        }
        File[] files = f.listFiles();
        if (files == null) {
            Log.v("SDCard", "FileList[] =null");
            return FileList;
        }

        //loop for datas
        for (File file : files) {
            final String filename = file.getName();


            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String sdate = sdf.format(file.lastModified());

            // extension filter
            b = false;
            if (ext_list.compareToIgnoreCase("*.*") == 0) {

                b = true;
            } else {

                // getExtension takes the text after the last dot, so "a.tar.gz" yields "gz" and a
                // name without a dot yields "".
                String ext = CommonUtil.getExtension(filename);
                for (int j = 0; j < s.length; j++) {
                    if (ext.compareToIgnoreCase(s[j]) == 0) {
                        b = true;
                        break;
                    }
                }
            }
            //search for exclusion word
            for(int j=0;j<exclusion.size();j++)
            {
                // Names are compared whole and without regard to case. Only b is cleared here, and
                // b is checked only for files.
                if (filename.compareToIgnoreCase(exclusion.get(j)) ==0)
                {
                    b=false;
                    break;
                }
            }

            // A subfolder is added only when its listing is non-null and it is readable; its count
            // is the number of direct children.
            if (new File(file.getAbsolutePath()).isDirectory()) {
                File dir = new File(file.getAbsolutePath());
                File[] files1 = dir.listFiles();
                if (files1 != null) {
                    if (dir.canRead()) {
                        FiledataEx d = new FiledataEx();
                        d.setFolderInfo(filename, file.lastModified(), files1.length, folder + "/" + filename);
                        FileList.add(d);
                    }
                }
            } else {

                if (b) {
                    // Files need both read and write access, so read-only files are left out.
                    if (file.canRead() && file.canWrite()) {
                        FiledataEx d = new FiledataEx();
                        d.setFileInfo(filename, file.lastModified(), file.length(), folder + "/" + filename);
                        FileList.add(d);
                    }
                }
            }
        }
        return FileList;
    }

    /** Check whether a file exists. */
    public static boolean fileExists(String path) {
        return new File(path).exists();
    }
}
