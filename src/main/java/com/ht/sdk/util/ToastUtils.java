/*
 * Shows short toasts and returns silently for a null context. customToast puts the name after a
 * fixed welcome text, and a null name is shown as null.
 */
package com.ht.sdk.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示工具
 */
public class ToastUtils {

    /**
     * 短时间显示一条提示
     */
    public static void toastShow(Context context, String msg) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 登录成功后的欢迎提示，name 为登录的用户名
     */
    public static void customToast(Context context, String name) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, "欢迎回来，" + name, Toast.LENGTH_SHORT).show();
    }
}
