/*
 * Stand-in for the ByteDance AppLog ad-report SDK, written from this project's callers only.
 * Game events; each is written as one line through AppLog (event name, then its values).
 */
package com.bytedance.applog;

public final class GameReportHelper {

    private GameReportHelper() {
    }

    public static void onEventRegister(String method, boolean success) {
        AppLog.logEvent("register method=" + method + " success=" + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        AppLog.logEvent("purchase type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " success=" + success
                + " amount=" + amount);
    }

    public static void onEventLogin(String method, boolean success) {
        AppLog.logEvent("login method=" + method + " success=" + success);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.logEvent("create_gamerole roleId=" + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.logEvent("update_level level=" + level);
    }
}
