/*
 * Stand-in for the ByteDance AppLog ad-report SDK, written from this project's callers only.
 * Sends nothing anywhere: it keeps the InitConfig and writes each event as one line to
 * android.util.Log and, once initialised, to the configured ILogger. Events logged since the
 * last init are also kept in memory for tests (getLoggedEvents).
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class AppLog {

    private static final String TAG = "AppLog";
    private static final Object LOCK = new Object();
    private static final List<String> events = new ArrayList<>();
    private static InitConfig config;
    private static IOaidObserver oaidObserver;

    private AppLog() {
    }

    public static void init(Context context, InitConfig initConfig) {
        synchronized (LOCK) {
            config = initConfig;
            events.clear();
        }
        write("init " + initConfig, false);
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

    /** The events logged since the last init, oldest first; empty before init. */
    public static List<String> getLoggedEvents() {
        synchronized (LOCK) {
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }

    /** Writes one event line; GameReportHelper goes through here too. */
    static void logEvent(String line) {
        write(line, true);
    }

    private static void write(String line, boolean record) {
        ILogger logger;
        synchronized (LOCK) {
            if (config == null) {
                logger = null;
            } else {
                logger = config.getLogger();
                if (record) {
                    events.add(line);
                }
            }
        }
        Log.i(TAG, line);
        if (logger != null) {
            logger.log(line, null);
        }
    }
}
