/*
 * Converts dp to pixels with the display density; adding 0.5 before the int cast rounds, so 10 dp
 * at density 2.75 gives 28.
 */
package com.ht.sdk.util;

import android.content.Context;

/**
 * 尺寸单位转换
 */
public class DisplayUtil {

    /**
     * dp 转 px，四舍五入到最近的像素
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
