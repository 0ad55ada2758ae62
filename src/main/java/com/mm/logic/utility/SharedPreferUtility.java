/*
 * Stores and reads app flags and strings in three private SharedPreferences files through static
 * helpers, so each value survives restarts. The dss_config file holds the sort, re-push and
 * zeroChannel booleans, in_memory_position holds one position string, and is_first_select_country
 * holds the chosen country plus the first-open flag. Each getter opens its file by name and
 * returns a fixed default when the key was never written, so no setup call is needed first.
 */
package com.mm.logic.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferUtility {

    public static final String SHSRED_DSS_CONFIG = "dss_config";
    public static final String SHSRED_IN_MEMORY_POSITION = "in_memory_position";
    public static final String SHSRED_IS_FIRST_SELECT_COUNTRY = "is_first_select_country";
    /**
     * Unlike the three names above, which pick preference files, this is a key inside the
     * dss_config file.
     */
    public static final String SHSRED_ENABLE_SORT = "sort";

    /**
     * Key inside the is_first_select_country file, not a file name.
     */
    public static final String FIRST_OPEN = "first_open";

    public static boolean enableSort(Context context) {
        SharedPreferences flurrySettings = context.getSharedPreferences(SHSRED_DSS_CONFIG, Context.MODE_PRIVATE);
        // Sorting stays off until setSortEnable stores true.
        return flurrySettings.getBoolean(SHSRED_ENABLE_SORT, false);
    }

    public static void setSortEnable(Context context, boolean enable) {
        SharedPreferences flurrySettings = context.getSharedPreferences(SHSRED_DSS_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = flurrySettings.edit();
        editor.putBoolean(SHSRED_ENABLE_SORT, enable);
        // commit blocks the caller until the value is written to disk, so a read made right after
        // returns the new value.
        editor.commit();
    }

    public static void setInMemoryPosition(Context context, String position) {
        SharedPreferences setting = context.getSharedPreferences(SHSRED_IN_MEMORY_POSITION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        // The literal key "Position" is shared with getInMemoryPosition; changing it in one place
        // only would make the getter miss the stored value.
        editor.putString("Position", position);
        editor.commit();
    }

    public static String getInMemoryPosition(Context context) {
        SharedPreferences isFirstSelectCountry = context.getSharedPreferences(SHSRED_IN_MEMORY_POSITION, Context.MODE_PRIVATE);
        String inPosition = isFirstSelectCountry.getString("Position", "");
        return inPosition;
    }

    public static void setIsFirstSelectCountry(Context context, String country) {
        SharedPreferences setting = context.getSharedPreferences(SHSRED_IS_FIRST_SELECT_COUNTRY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putString("isFirstSelectCountry", country);
        editor.commit();
    }

    public static String getIsFirstSelectCountry(Context context) {
        SharedPreferences isFirstSelectCountry = context.getSharedPreferences(SHSRED_IS_FIRST_SELECT_COUNTRY, Context.MODE_PRIVATE);
        return isFirstSelectCountry.getString("isFirstSelectCountry", "");
    }

    public static boolean getFirstOpen(Context context) {
        SharedPreferences isFirstSelectCountry = context.getSharedPreferences(SHSRED_IS_FIRST_SELECT_COUNTRY, Context.MODE_PRIVATE);
        // Returns true until setFirstOpen runs; nothing here stores true again afterwards, so the
        // flag only goes one way.
        return isFirstSelectCountry.getBoolean(FIRST_OPEN, true);
    }

    public static void setFirstOpen(Context context) {
        SharedPreferences setting = context.getSharedPreferences(SHSRED_IS_FIRST_SELECT_COUNTRY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putBoolean(FIRST_OPEN, false);
        // apply updates the in-memory values at once but writes to disk in the background, so
        // getFirstOpen sees false immediately, while the file may lag behind.
        editor.apply();
    }

    public static boolean showRePush(Context context) {
        SharedPreferences flurrySettings = context.getSharedPreferences(SHSRED_DSS_CONFIG, Context.MODE_PRIVATE);
        // Defaults to true, so the re-push case holds until setRePush has stored false.
        return flurrySettings.getBoolean("show_re_push", true);
    }

    public static void setRePush(Context context) {
        SharedPreferences flurrySettings = context.getSharedPreferences(SHSRED_DSS_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = flurrySettings.edit();
        editor.putBoolean("show_re_push", false);
        editor.commit();
    }

    public static boolean zeroChannelState(Context context) {
        SharedPreferences flurrySettings = context.getSharedPreferences(SHSRED_DSS_CONFIG, Context.MODE_PRIVATE);
        // Off unless updateZeroChannelState has stored true.
        return flurrySettings.getBoolean("zeroChannel", false);
    }

    public static void updateZeroChannelState(Context context, boolean state) {
        SharedPreferences flurrySettings = context.getSharedPreferences(SHSRED_DSS_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = flurrySettings.edit();
        editor.putBoolean("zeroChannel", state);
        editor.commit();
    }
}
