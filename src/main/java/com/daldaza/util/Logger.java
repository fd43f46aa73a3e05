/*
 * Static wrappers around android.util.Log that write at verbose, debug, info, warn and error
 * levels under one shared tag. Each call is gated by IS_ENABLE_LOG and passes its message through
 * buildMessage before handing it, with any Throwable, to the matching Log method.
 */
package com.daldaza.util;

import android.util.Log;

@Deprecated
public class Logger {

    /**
     * Every logging method checks this flag first; while it is false, as set here, no call reaches
     * Log.
     */
    public final static Boolean IS_ENABLE_LOG     = false;

    public static final boolean DEBUG = false;

    /**
     * Passed to every Log call, so all output can be filtered under one tag.
     */
    protected static final String TAG = "DaldazaApp";


    public static void v(String msg) {
        if(IS_ENABLE_LOG) {
            Log.v(TAG, buildMessage(msg));
        }
    }

    public static void v(String msg, Throwable thr) {
        if(IS_ENABLE_LOG) {
            Log.v(TAG, buildMessage(msg), thr);
        }
    }

    public static void d(String msg) {
        if(IS_ENABLE_LOG) {
            Log.d(TAG, buildMessage(msg));
        }
    }

    public static void d(String msg, Throwable thr) {
        if(IS_ENABLE_LOG) {
            Log.d(TAG, buildMessage(msg), thr);
        }
    }

    public static void i(String msg) {
        if(IS_ENABLE_LOG) {
            Log.i(TAG, buildMessage(msg));
        }
    }

    public static void i(String msg, Throwable thr) {
        if(IS_ENABLE_LOG) {
            Log.i(TAG, buildMessage(msg), thr);
        }
    }

    public static void e(String msg) {
        if(IS_ENABLE_LOG) {
            Log.e(TAG, buildMessage(msg));
        }
    }

    public static void w(String msg) {
        if(IS_ENABLE_LOG) {
            Log.w(TAG, buildMessage(msg));
        }
    }

    public static void w(String msg, Throwable thr) {
        if(IS_ENABLE_LOG) {
            Log.w(TAG, buildMessage(msg), thr);
        }
    }
    /**
     * Logs only the throwable's trace at warn level, with no caller text.
     */
    public static void w(Throwable thr) {
        if(IS_ENABLE_LOG) {
            Log.w(TAG, buildMessage(""), thr);
        }
    }

    public static void e(String msg, Throwable thr) {
        if(IS_ENABLE_LOG) {
            Log.e(TAG, buildMessage(msg), thr);
        }
    }


    /**
     * Common step every method applies to its message before logging.
     */
    protected static String buildMessage(String msg) {
        StringBuilder buf = new StringBuilder();
        buf.append("");
        return buf.toString();
    }
}
