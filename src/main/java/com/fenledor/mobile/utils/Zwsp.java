/*
 * Static helpers that read and write one string in a private preferences file named on each call.
 */
package com.fenledor.mobile.utils;

import android.content.Context;

/**
 * 按文件名存取的 SharedPreferences
 */
public class Zwsp {

    public static String GetString(Context context, String fileName, String key) {
        // A missing key yields the literal _default_ rather than null.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "_default_");
    }

    public static boolean AddString(Context context, String fileName, String key, String value) {
        // commit writes synchronously and returns whether the write succeeded.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
