/*
 * Robolectric test for the language setting on the preferences screen. The test opens the language
 * dialog from the first list row and picks the third radio button. It checks the stored preference
 * index, the process default locale, and that the screen finishes and starts itself again. On the
 * restarted screen it checks the row text and the pre-checked button. It then confirms that Cancel
 * changes nothing and that the Done menu item sets RESULT_OK and finishes the screen.
 */
package com.norritec.preference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norritec.sdrefresh.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Activity_preferencesTest {

    /**
     * The language setting is list item 0, and its tv_data view holds the current language name.
     */
    private static TextView languageValue(Activity activity) {
        ListView lv = activity.findViewById(R.id.lv);
        return lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_data);
    }

    private static AlertDialog openLanguageDialog(Activity activity) {
        ListView lv = activity.findViewById(R.id.lv);
        // performItemClick with a null view still reaches the list's item click listener. The
        // dialog it opens is then the latest alert.
        lv.performItemClick(null, 0, 0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void chooseLanguageCancelAndDone() {
        // The screen changes the process-wide default locale, so the original is restored in
        // finally for the tests that follow.
        Locale saved = Locale.getDefault();
        try {
            Activity_preferences activity = Robolectric.buildActivity(Activity_preferences.class).setup().get();
            // With no stored choice, the language row shows empty text.
            assertEquals("", languageValue(activity).getText().toString());

            AlertDialog dialog = openLanguageDialog(activity);
            RadioGroup group = dialog.findViewById(R.id.rg_lang);
            assertEquals(10, group.getChildCount());
            group.findViewById(R.id.radio2).performClick();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

            // A default of 10 lets a missing key be told apart from a stored index. Choosing
            // radio2 stores index 2, which maps to Locale.FRANCE.
            assertEquals(2, activity.getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("PREF_LOCALE", 10));
            assertEquals(Locale.FRANCE, Locale.getDefault());
            assertTrue(activity.isFinishing());
            // The screen restarts itself with an intent naming its own class. That intent builds
            // the next instance, much as the platform would.
            Intent restart = shadowOf(activity).getNextStartedActivity();
            assertEquals(Activity_preferences.class.getName(), restart.getComponent().getClassName());

            activity = Robolectric.buildActivity(Activity_preferences.class, restart).setup().get();
            assertEquals(activity.getString(R.string.LANG_FR), languageValue(activity).getText().toString());

            // The current language is checked; Cancel changes nothing.
            dialog = openLanguageDialog(activity);
            group = dialog.findViewById(R.id.rg_lang);
            // The stored index 2 is shown as the checked button when the dialog reopens.
            assertEquals(R.id.radio2, group.getCheckedRadioButtonId());
            group.findViewById(R.id.radio5).performClick();
            // Checking another button and then pressing Cancel must leave the preference, the
            // locale and the running screen as they were.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            assertFalse(dialog.isShowing());
            assertFalse(activity.isFinishing());
            assertEquals(2, activity.getSharedPreferences("pref", Context.MODE_PRIVATE).getInt("PREF_LOCALE", 10));
            assertEquals(Locale.FRANCE, Locale.getDefault());

            // The result stays RESULT_CANCELED until Done is chosen.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_done));
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertTrue(activity.isFinishing());
        } finally {
            Locale.setDefault(saved);
        }
    }
}
