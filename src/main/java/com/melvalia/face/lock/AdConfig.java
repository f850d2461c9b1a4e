/*
 * Keeps process-wide ad state in statics: a promoted-app array that stays null until a list
 * arrives, a fixed store search address, and a flag read from resources on each call.
 */
package com.melvalia.face.lock;

import android.content.Context;

import org.json.JSONArray;

/**
 * Ad settings shared by the screens: the promoted app list and whether ads are shown.
 */
class AdConfig {
    /** Filled by AppListTask; null until the first list arrives. */
    static JSONArray adApps;

    /** The store page listing the maker's other apps, opened by the exit dialog's "More". */
    static String moreAppsUrl = "https://play.google.com/store/search?q=com.melvalia&c=apps";

    /**
     * Reads the resource on every call, so the answer comes from the build's bool value and cannot
     * be switched at run time.
     */
    static boolean isAdEnabled(Context context) {
        return context.getResources().getBoolean(R.bool.isAdVisible);
    }
}
