package com.telsanex.thinkhomeframe.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telsanex.core.act.UserAct;
import com.telsanex.core.model.User;

/**
 * Typed values in named shared-preference files. The names and keys below are the files and
 * values of the app's settings.
 */
public class SharedPreferenceUtils {
    /** General settings: AUDIO, VIBRATION and the home page tab. */
    public static final String GENERAL = "general";
    public static final String AUDIO = "audio";
    public static final String VIBRATION = "vibration";
    /** Index of the tab shown first. */
    public static final String HOME_PAGE = "home_page";

    /** Time of the last unlock with the lock password, in milliseconds. */
    public static final String LOCK_NAME = "lock";
    public static final String LOCK_KEY = "last_unlock_time";

    /** Wrong lock-password attempts left. */
    public static final String WRONG_TIMES_NAME = "wrong_times";
    public static final String WRONG_TIMES_KEY = "wrong_times";

    /**
     * The HOME_PAGE key of the logged-in account, so that each account keeps its own home tab;
     * HOME_PAGE itself while no account is logged in.
     */
    public static String getHomePageValue(Context context) {
        User user = new UserAct(context).getUser();
        return user == null ? HOME_PAGE : HOME_PAGE + "_" + user.getFUserAccount();
    }

    private static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static int getSharedPreferenceInt(Context context, String name, String key, int defValue) {
        return getSharedPreferences(context, name).getInt(key, defValue);
    }

    /**
     * -1 when nothing is saved.
     */
    public static long getSharedPreferenceLong(Context context, String name, String key) {
        return getSharedPreferences(context, name).getLong(key, -1);
    }

    /**
     * false when nothing is saved.
     */
    public static boolean getSharedPreferenceBoolean(Context context, String name, String key) {
        return getSharedPreferenceBoolean(context, name, key, false);
    }

    public static boolean getSharedPreferenceBoolean(Context context, String name, String key, boolean defValue) {
        return getSharedPreferences(context, name).getBoolean(key, defValue);
    }

    public static void saveSharedPreference(Context context, String name, String key, int value) {
        getSharedPreferences(context, name).edit().putInt(key, value).apply();
    }

    public static void saveSharedPreference(Context context, String name, String key, long value) {
        getSharedPreferences(context, name).edit().putLong(key, value).apply();
    }

    public static void saveSharedPreference(Context context, String name, String key, boolean value) {
        getSharedPreferences(context, name).edit().putBoolean(key, value).apply();
    }
}
