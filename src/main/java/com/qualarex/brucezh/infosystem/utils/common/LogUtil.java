/*
 * Info logging behind a static switch that starts false, so nothing is logged until setDebug(true)
 * is called.
 */
package com.qualarex.brucezh.infosystem.utils.common;

import android.util.Log;

/**
 * 日志，setDebug(false) 时不打印
 */
public class LogUtil {

    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }
}
