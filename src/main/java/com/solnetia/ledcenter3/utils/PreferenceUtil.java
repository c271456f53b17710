package com.solnetia.ledcenter3.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings in one private SharedPreferences file. The commit methods write synchronously,
 * because SetLanguageActivity restarts the task right after storing the language.
 */
public class PreferenceUtil {
    private static final String PREFERENCE_NAME = "ledcenter3_preference";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void commitString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static void commitLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).commit();
    }
}
