/*
 * Static string checks for presence, non-blank text and all-digit text, plus masking of an
 * 11-character phone number; each method takes null without throwing.
 */
package com.ht.sdk.util.common;

/**
 * 字符串判断与处理
 */
public class StringUtil {

    /**
     * 不为 null、不为 "" 且不为 "null" 时返回 true
     */
    public static boolean isNotNull(String str) {
        // The literal text "null" counts as absent, so a value built by concatenating a null
        // reference is rejected too.
        return str != null && !"".equals(str) && !"null".equals(str);
    }

    /**
     * 不为 null 且不全是空白字符时返回 true
     */
    public static boolean isNotBlank(String str) {
        return str != null && str.trim().length() > 0;
    }

    /**
     * 只由数字组成（至少一位）时返回 true
     */
    public static boolean isInteger(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * 隐藏 11 位手机号的中间四位，如 138****5678；其他输入原样返回
     */
    public static String phoneToSc(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        // Example: "13812345678" keeps indices 0-2 and 7-10, giving "138****5678".
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
