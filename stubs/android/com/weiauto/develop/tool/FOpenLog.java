/*
 * Replacement for the maker's helper library com.weiauto.develop (tool.FOpenLog), which no
 * registry here serves: each line goes to android.util.Log.
 */
package com.weiauto.develop.tool;

import android.util.Log;

public class FOpenLog {
    private static final String TAG = "FOpenLog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void print(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void printE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** A request address, logged under its own tag. */
    public static void url(String msg) {
        Log.i(TAG + "-url", String.valueOf(msg));
    }
}
