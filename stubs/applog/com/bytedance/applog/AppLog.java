/*
 * Stand-in for the ByteDance AppLog ad-report SDK, written from this project's callers only.
 * Sends nothing anywhere: it keeps the InitConfig and writes each event as one line to
 * android.util.Log and, once initialised, to the configured ILogger.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;

public final class AppLog {

    private static final String TAG = "AppLog";
    private static final Object LOCK = new Object();
    private static InitConfig config;
    private static IOaidObserver oaidObserver;

    private AppLog() {
    }

    public static void init(Context context, InitConfig initConfig) {
        synchronized (LOCK) {
            config = initConfig;
        }
        write("init " + initConfig);
    }

    public static void setHeaderInfo(HashMap<String, Object> headers) {
        logEvent("header_info " + headers);
    }

    public static void onEventV3(String event, JSONObject params) {
        logEvent(event + " " + params);
    }

    public static void setUserUniqueID(String id) {
        logEvent("user_unique_id " + id);
    }

    /** Kept only; no OAID is ever obtained, so the observer is never called. */
    public static void setOaidObserver(IOaidObserver observer) {
        synchronized (LOCK) {
            oaidObserver = observer;
        }
    }

    public static void onResume(Context context) {
        logEvent("resume " + (context == null ? null : context.getClass().getName()));
    }

    public static void onPause(Context context) {
        logEvent("pause " + (context == null ? null : context.getClass().getName()));
    }

    /** Writes one event line; GameReportHelper goes through here too. */
    static void logEvent(String line) {
        write(line);
    }

    private static void write(String line) {
        ILogger logger;
        synchronized (LOCK) {
            logger = config == null ? null : config.getLogger();
        }
        Log.i(TAG, line);
        if (logger != null) {
            logger.log(line, null);
        }
    }
}
