/*
 * Wraps android.util.Log behind two public static switches that are read on every call, so a
 * change applies from the next line logged. Both start on.
 */
package com.vellano.ad.util;

import android.util.Log;

/**
 * The plug-in's log, switched by AdManager.setLogFlags. Debug lines follow the info flag.
 */
public class AdLog {
    public static boolean infoEnabled = true;
    public static boolean errorEnabled = true;

    public static void info(String tag, String msg) {
        if (infoEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (infoEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (errorEnabled) {
            Log.e(tag, msg);
        }
    }
}
