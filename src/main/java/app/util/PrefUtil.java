/*
 * Reads and writes the rating flag, the launch counter and the file sorting settings, all in one
 * private SharedPreferences file named "pref". Each setter writes with commit, which blocks until
 * the value is written.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Utility class for SharedPreferences around the app.
 */
public class PrefUtil {

    private static final String PREF_NAME = "pref";

    // --- Rating ---

    public static boolean isRated(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean("RateApp", false);
    }

    public static void setRated(Context ctx, boolean rated) {
        ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean("RateApp", rated).commit();
    }

    // --- Launch Counter ---

    public static int getLaunchCount(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Defaults to 1 when unset. With CommonUtil.shouldShowRateDialog, counts 1 and 2 are
        // raised to 2 and 3 without a prompt, count 3 prompts when online and stays 3 until
        // incrementLaunchCount makes it 4.
        return pref.getInt("LaunchCount", 1);
    }

    public static void setLaunchCount(Context ctx, int count) {
        ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().putInt("LaunchCount", count).commit();
    }

    // --- File Sorting ---

    public static int getSortingPref(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Defaults to 0 when no sorting choice has been stored.
        return pref.getInt("SortingPref", 0);
    }

    public static void setSortingPref(Context ctx, int value) {
        ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().putInt("SortingPref", value).commit();
    }

    public static boolean isSortingAscending(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The key is spelled "SortingAssending"; stored values are found only under that exact
        // spelling. Defaults to ascending.
        return pref.getBoolean("SortingAssending", true);
    }

    public static void setSortingAscending(Context ctx, boolean ascending) {
        ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean("SortingAssending", ascending).commit();
    }
}
