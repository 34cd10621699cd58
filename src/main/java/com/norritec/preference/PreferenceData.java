/*
 * Holds the chosen language index, stores it under "PREF_LOCALE" in the private "pref" shared
 * preferences, and turns it into display text and a process locale. Indices 0 to 9 select entries
 * in the name array and the locale tables. The default 10, used when nothing is stored, maps to
 * the empty last name. applyLocale indexes ten-entry tables and is reached only from a dialog
 * choice between 0 and 9. The object can also be written to and read from a Parcel as that single
 * int.
 */
package com.norritec.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.norritec.sdrefresh.R;

import java.util.Locale;

public class PreferenceData implements Parcelable {
    int language;   //index to string array

    public PreferenceData(Context context) {
        loadLanguage(context);
    }


    //1) list adapter related-------------------------------------------------------------
    public String getLanguageName(Context context, int position) {
        String s = "";
        // Eleven entries: ten languages plus an empty string at index 10 for the unset default.
        String[] language_name = {
                context.getString(R.string.LANG_EN),
                context.getString(R.string.LANG_DE),
                context.getString(R.string.LANG_FR),
                context.getString(R.string.LANG_TW),
                context.getString(R.string.LANG_CN),
                context.getString(R.string.LANG_IT),
                context.getString(R.string.LANG_ES),
                context.getString(R.string.LANG_PT),
                context.getString(R.string.LANG_JP),
                context.getString(R.string.LANG_RU),
                ""
        };

        switch (position) {
            case 0: //language
                // With the default 10, the row shows an empty name.
                s = language_name[language];
                break;

            default:
        }
        return s;
    }

    public String getLanguageTitle(Context context, int position) {
        String s = "";

        switch (position) {
            case 0: //language
                s = context.getString(R.string.LANGUAGE);
                break;

            default:
        }
        return s;
    }


    //3) load and save information into sharedpreference---------------------------------
    public void loadLanguage(Context context) {
        SharedPreferences sp = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Returns 10 when the key has never been written.
        language = sp.getInt("PREF_LOCALE", 10);
    }

    public void saveLanguage(Context context) {
        SharedPreferences sp = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putInt("PREF_LOCALE", language);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    //4) parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the index is written; the Parcel constructor reads it back in the same order.
        dest.writeInt(language);
    }


    public static final Parcelable.Creator<PreferenceData> CREATOR = new Parcelable.Creator<PreferenceData>() {
        @Override
        public PreferenceData createFromParcel(Parcel source) {
            return new PreferenceData(source);
        }

        @Override
        public PreferenceData[] newArray(int size) {
            return new PreferenceData[size];
        }
    };

    public PreferenceData(Parcel in) {
        language = in.readInt();
    }

    //5) locale
    public void applyLocale(Context context) {
        // Indices 3 and 4 share the language code zh and differ only by country, so index 3 gives
        // zh_TW and index 4 gives zh_CN.
        String[] LOCALE_STR = {"en", "de", "fr", "zh", "zh", "it", "es", "pt", "ja", "ru"};
        String[] COUNTRY_STR = {"US", "DE", "FR", "TW", "CN", "IT", "ES", "PT", "JP", "RU"};
        Locale myLocale = new Locale(LOCALE_STR[language], COUNTRY_STR[language]);

        // Sets the process default locale, while updateConfiguration makes later resource lookups
        // through this context use the new locale.
        Locale.setDefault(myLocale);
        //update the resource configuration
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = myLocale;

        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public int getLanguage() {
        return language;
    }
}
