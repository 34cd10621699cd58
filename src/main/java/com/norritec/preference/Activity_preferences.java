/*
 * Shows a settings list with one language row. Tapping the row opens a LanguageDialog preset with
 * the stored index. Confirming applies the chosen locale, saves it, and restarts this activity so
 * its views reload in the new language. A single PreferenceData is loaded in onCreate and shared
 * by the adapter and the dialog flow. The done menu item saves the value and returns RESULT_OK;
 * any other exit keeps the RESULT_CANCELED set in onCreate.
 */
package com.norritec.preference;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norritec.sdrefresh.R;

public class Activity_preferences extends AppCompatActivity {

    Context context = this;
    PreferenceAdapter adapter;
    ListView listView;
    PreferenceData preferenceData;


    public void initViews() {
        listView = findViewById(R.id.lv);
    }

    public void applyLanguage(int selected) {
        // The index must be stored before applyLocale, which reads the field. Saving it lets the
        // next PreferenceData load restore it.
        preferenceData.language = selected;
        preferenceData.applyLocale(context);
        preferenceData.saveLanguage(context);

        //refresh
        finish();
        startActivity(getIntent());
    }


    public void showLanguageDialog() {
        final LanguageDialog languageDialog = new LanguageDialog();
        // The stored value may be the default 10; the dialog then checks the first radio button.
        languageDialog.initDialog(context, this, getString(R.string.LANGUAGE), preferenceData.getLanguage());
        languageDialog.show();

        languageDialog.setListener(new LanguageListener() {
            @Override
            public void onResult(String reply, int res) {
                if (res == LanguageDialog.RESULT_OK) {
                    // selected has already been updated from the checked radio by the time
                    // RESULT_OK is reported.
                    applyLanguage(languageDialog.selected);
                }
            }
        });

    }

    public void onPreferenceClick(int position) {
        // The adapter has only one row, so position 0 is the only case that can arrive.
        switch (position) {
            case 0:
                showLanguageDialog();
                break;
        }
    }

    public void OnCheckBox_Click(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setResult(Activity.RESULT_CANCELED);

        initViews();
        setTitle(R.string.preference);

        //setup listview
        preferenceData = new PreferenceData(context);
        // PreferenceData must exist before the adapter is built and before any row click reaches
        // the dialog flow.
        adapter = new PreferenceAdapter(context, preferenceData);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPreferenceClick(position);
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    public void saveAndExit() {
        preferenceData.saveLanguage(context);
        // Saves the current index again so it persists even if no language was changed.
        setResult(Activity.RESULT_OK);
        finish();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:   //done
                saveAndExit();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
