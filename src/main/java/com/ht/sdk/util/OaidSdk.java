/*
 * Keeps one lazily created instance using double-checked locking. Both fields are volatile, so
 * every thread sees the finished object and the current oaid, which starts empty.
 */
package com.ht.sdk.util;

/**
 * 设备的 OAID（匿名设备标识）。本机没有 OAID 服务时 getOAID 返回 ""。
 */
public class OaidSdk {
    private static volatile OaidSdk instance;
    private volatile String oaid = "";

    private OaidSdk() {
    }

    public static OaidSdk getInstance() {
        if (instance == null) {
            synchronized (OaidSdk.class) {
                if (instance == null) {
                    instance = new OaidSdk();
                }
            }
        }
        return instance;
    }

    public String getOAID() {
        return oaid;
    }
}
