/*
 * Decides whether the server's UpdateInfo is newer than the installed versionName. Both are split
 * on dots and the leading number of each segment is compared.
 */
package com.ht.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.ht.sdk.net.model.UpdateInfo;
import com.ht.sdk.util.common.SystemUtil;

/**
 * 版本更新检查
 */
public class UpdateUtil {

    /**
     * 服务器版本比当前应用的 versionName 新时返回 true。
     * 版本按 "." 分段逐段比较数字，如 "1.0.10" 比 "1.0.9" 新；缺少的段按 0 计。
     * info 为 null 或服务器版本为空时返回 false。
     */
    public static boolean checkIsUpdate(Context context, UpdateInfo info) {
        if (info == null || TextUtils.isEmpty(info.getVersion())) {
            return false;
        }
        String current = SystemUtil.getVersion(context);
        // A null installed version becomes "", which splits into one empty segment worth 0. Any
        // server version with a non-zero segment then counts as newer.
        return compareVersion(info.getVersion().trim(), current == null ? "" : current.trim()) > 0;
    }

    private static int compareVersion(String v1, String v2) {
        String[] parts1 = v1.split("\\.");
        String[] parts2 = v2.split("\\.");
        // Looping to the longer length with 0 padding makes "1.2" equal to "1.2.0", so that pair
        // reports no update.
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            long n1 = i < parts1.length ? parseNumber(parts1[i]) : 0;
            long n2 = i < parts2.length ? parseNumber(parts2[i]) : 0;
            if (n1 != n2) {
                return n1 > n2 ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * 取一段开头的数字，如 "2-beta" 为 2；没有数字时为 0
     */
    private static long parseNumber(String part) {
        long n = 0;
        for (int i = 0; i < part.length(); i++) {
            char c = part.charAt(i);
            if (c < '0' || c > '9') {
                break;
            }
            n = n * 10 + (c - '0');
            // Stops once the value passes Integer.MAX_VALUE, so a long run of digits can't
            // overflow long; "99999999999" stops at 9999999999.
            if (n > Integer.MAX_VALUE) {
                break;
            }
        }
        return n;
    }
}
