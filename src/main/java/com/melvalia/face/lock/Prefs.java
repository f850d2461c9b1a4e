/*
 * Static wrappers around the app's default SharedPreferences. Each setter opens an editor, writes
 * one key and commits it with apply. Each getter returns the stored value, or the given default
 * when the key is absent. The settings screen keeps the lock flag as an int and the password as a
 * string here.
 */
package com.melvalia.face.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class Prefs {
    static void setInt(Context context, String key, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after sees the new value.
        editor.apply();
    }

    static void setString(Context context, String key, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    static int getInt(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    static String getString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }
}
