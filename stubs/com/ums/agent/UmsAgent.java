// Stand-in for the UMS analytics SDK's UmsAgent, written for this project: logs what it is given.
package com.ums.agent;

import android.content.Context;
import android.util.Log;

public final class UmsAgent {
    private static final String TAG = "UmsAgent";

    private UmsAgent() {
    }

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void init(Context context, String url, String key) {
        Log.i(TAG, "init url=" + url + " key=" + key);
    }

    public static void start(Context context) {
        Log.i(TAG, "start " + context.getPackageName());
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getName());
    }

    /**
     * Only logs the event; the UMS SDK would record it and send it to the url given to init.
     */
    public static void onEvent(Context context, int key, String type, int kvp, String value, int flag) {
        Log.i(TAG, "onEvent key=" + key + " type=" + type + " kvp=" + kvp + " value=" + value + " flag=" + flag);
    }
}
