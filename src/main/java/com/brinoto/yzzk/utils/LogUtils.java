/*
 * Routes log messages to android.util.Log at five levels, all through print. print drops
 * everything when DEBUG is false and uses the package name when no tag is given.
 */
package com.brinoto.yzzk.utils;

import android.text.TextUtils;
import android.util.Log;

import com.brinoto.yzzk.app.MyApplication;

public class LogUtils {

    /**
     * Read from MyApplication.instance when the class is first used, so that instance must already
     * be set or class initialization fails.
     */
    public static final String TAG = MyApplication.instance.getPackageName();
    /**
     * Not final, so logging can be switched off at run time.
     */
    public static boolean DEBUG = true;

    public static void v(String msg) {
        v(null, msg);
    }

    public static void d(String msg) {
        d(null, msg);
    }

    public static void i(String msg) {
        i(null, msg);
    }

    public static void w(String msg) {
        w(null, msg);
    }

    public static void e(String msg) {
        e(null, msg);
    }

    public static void v(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void print(int priority, String tag, String msg) {
        if (DEBUG) {
            // A null or empty tag, as the one-argument overloads pass, falls back to TAG.
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }

            // A priority outside the five levels handled here, such as Log.ASSERT, prints nothing.
            switch (priority) {
                case Log.DEBUG:
                    Log.d(tag, msg);
                    break;
                case Log.INFO:
                    Log.i(tag, msg);
                    break;
                case Log.WARN:
                    Log.w(tag, msg);
                    break;
                case Log.ERROR:
                    Log.e(tag, msg);
                    break;
                case Log.VERBOSE:
                    Log.v(tag, msg);
                default:
                    break;
            }
        }
    }
}
