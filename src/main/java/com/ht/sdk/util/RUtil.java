/*
 * Looks up resource ids at runtime by name and type through Resources.getIdentifier in the app's
 * own package. ID and getLayout fix the type to id or layout, and getString also turns the id into
 * its text.
 */
package com.ht.sdk.util;

import android.content.Context;

/**
 * 通过资源名称获取资源 id。资源位于应用自身的包名下（context.getPackageName()）。
 * 找不到的资源返回 0。
 */
public class RUtil {

    /**
     * @param name 资源名称，如 "ht_close_img"
     * @param type 资源类型，如 "id"、"layout"、"drawable"、"string"
     */
    public static int getRInfo(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int ID(Context context, String name) {
        return getRInfo(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return getRInfo(context, name, "layout");
    }

    /**
     * 返回字符串资源的文本，资源不存在时返回 ""。
     */
    public static String getString(Context context, String name) {
        int id = getRInfo(context, name, "string");
        // Checking for 0 first avoids the Resources.NotFoundException that Context.getString
        // throws for an unknown id.
        if (id == 0) {
            return "";
        }
        return context.getString(id);
    }
}
