/*
 * Wraps the private "MTalk" preferences file with typed getters and setters. Each put is committed
 * at once with apply(), and each get returns the caller's default value when the key is absent.
 */
package com.gartanix.mtalk.data.source.local;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {
    /**
     * Shared Prefs file name
     */
    public static final String PREF_FILE_NAME = "MTalk";
    private final SharedPreferences mPref;
    /**
     * A single Editor is reused for every put, and each put calls apply(), so writes are committed
     * one at a time instead of in batches.
     */
    private final SharedPreferences.Editor mEditor;


    public PreferencesHelper(Context context) {
        mPref = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        mEditor = mPref.edit();
    }

    public void putString(String key, String value) {
        mEditor.putString(key, value);
        mEditor.apply();
    }

    public void putInt(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.apply();
    }

    public void putBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.apply();
    }

    /**
     * As with SharedPreferences in general, reading a key that was stored with a different type
     * throws ClassCastException rather than returning the default.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return mPref.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mPref.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return mPref.getString(key, defValue);
    }

}
