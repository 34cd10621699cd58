/*
 * Checks Myapp's start-up. With no saved language the default locale stays as it was. With 1 saved
 * under PREF_LOCALE, onCreate switches both the default and the resources' locale to Germany and
 * creates the app folder.
 */
package com.norritec.sdrefresh;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyappTest {

    @Test
    public void startAppliesSavedLanguageAndMakesAppFolder() {
        Locale saved = Locale.getDefault();
        try {
            Myapp app = (Myapp) RuntimeEnvironment.getApplication();
            // Nothing saved (10): the system's language stays.
            assertEquals(saved, Locale.getDefault());

            // The storage state is set to mounted before onCreate is called again, and the test
            // then expects the app folder to exist on disk.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putInt("PREF_LOCALE", 1).commit();
            app.onCreate();
            assertTrue(new File(app.getAppFolderPath()).isDirectory());
            assertEquals(Locale.GERMANY, Locale.getDefault());
            assertEquals(Locale.GERMANY, app.getResources().getConfiguration().locale);
        } finally {
            // Locale.setDefault is global to the JVM, so the saved locale is restored here to keep
            // the change out of later tests.
            Locale.setDefault(saved);
        }
    }
}
