/*
 * Boolean settings in a private SharedPreferences file named elearning, reached through one shared
 * instance tied to the current AppDroid application object. getInstance builds a new instance
 * whenever that object differs from the stored one, so it never keeps preferences opened from an
 * earlier application.
 */
package com.lanvatia.elearning.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvatia.elearning.AppDroid;

/** The app's key-value settings, kept in SharedPreferences. */
public class SPDBHelper {

    private static SPDBHelper instance;
    private final Context context;
    private final SharedPreferences preferences;

    private SPDBHelper(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("elearning", Context.MODE_PRIVATE);
    }

    public static synchronized SPDBHelper getInstance() {
        AppDroid app = AppDroid.getInstance();
        if (instance == null || instance.context != app) {
            instance = new SPDBHelper(app);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // commit writes synchronously and its boolean result is ignored.
        preferences.edit().putBoolean(key, value).commit();
    }
}
