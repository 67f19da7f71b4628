/*
 * Forwards messages to Logcat at debug, verbose or info level, checking AppContext.DEBUG on every
 * call so that one flag switches all output off.
 */
package lib.frame.util;

import android.util.Log;

import lib.frame.fragment.AppContext;

/**
 * Logcat output, only while AppContext.DEBUG is on.
 */
public class DebugLog {

    public static void log(String tag, String msg) {
        if (AppContext.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void print(String tag, String msg) {
        if (AppContext.DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void printInfo(String tag, String msg) {
        if (AppContext.DEBUG) {
            Log.i(tag, msg);
        }
    }
}
