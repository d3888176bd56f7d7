/*
 * Thin wrappers over android.util.Log. Each prefixes msg with an empty string, so a null message
 * is logged as the text null; the one-argument forms use the default tag.
 */
package com.ht.sdk.util;

import android.util.Log;

/**
 * SDK 日志工具，统一通过 android.util.Log 输出。
 * 不带 tag 的调用使用默认 tag {@link #TAG}。
 */
public class Logs {
    public static final String TAG = "HtSdk";

    public static void i(String msg) {
        Log.i(TAG, "" + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, "" + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, "" + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, "" + msg, tr);
    }
}
