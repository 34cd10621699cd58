/*
 * Application start-up: creates the SD_Refresh folder when external storage is mounted and applies
 * the saved language when one was chosen. getAppFolderPath builds the path of that same folder
 * under the external storage root.
 */
package com.norritec.sdrefresh;

import android.app.Application;
import android.os.Environment;

import app.util.StorageUtil;

import com.norritec.preference.PreferenceData;

public class Myapp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        if (StorageUtil.isExternalStorageMounted())
            StorageUtil.createDirectory("SD_Refresh");
        // 10 means no language was chosen, so the system's stays.
        PreferenceData preferenceData = new PreferenceData(this);
        if (preferenceData.getLanguage() < 10)
            preferenceData.applyLocale(this);
    }

    public String getAppFolderPath() {
        return Environment.getExternalStorageDirectory().toString() + "/SD_Refresh";
    }
}
