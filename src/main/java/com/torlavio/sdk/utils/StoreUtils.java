/*
 * Reads and writes strings in the private "marsdk" shared-preferences file.
 */
package com.torlavio.sdk.utils;

import android.content.Context;

public class StoreUtils {
    private static final String PREFS_NAME = "marsdk";

    public static String getString(Context context, String key) {
        // A key that was never written reads as "", not null.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk in the background; getString sees the new value at once.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
