/*
 * Keeps at most one loading Dialog in the static mLoadingDialog. Showing a new one first hides the
 * previous one, then builds and shows the Dialog on the calling thread. hideDialogForLoading
 * reposts itself to the main looper when called from another thread, then clears the field and
 * dismisses the dialog.
 */
package com.ht.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ht.sdk.util.RUtil;

/**
 * 请求时显示的加载框，同一时间只显示一个。
 * 调用方只负责显示，网络层收到结果时调用 {@link #hideDialogForLoading()} 关闭。
 */
public class LoadingDialog {
    private static final String DEFAULT_MSG = "加载中...";

    private static Dialog mLoadingDialog;

    public static void showDialogForLoading(Context context) {
        showDialogForLoading(context, DEFAULT_MSG, true);
    }

    public static void showDialogForLoading(Context context, String msg) {
        showDialogForLoading(context, msg, true);
    }

    /**
     * 显示加载框，替换已显示的加载框
     *
     * @param msg        提示文字，为空时显示 "加载中..."
     * @param cancelable 是否可以按返回键取消
     */
    public static void showDialogForLoading(Context context, String msg, boolean cancelable) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // A finishing or destroyed Activity cannot host a new window, so the request is
            // dropped instead of failing inside show().
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        // Any earlier dialog is dismissed first, so only one is on screen and the field never
        // loses track of a visible one.
        hideDialogForLoading();

        // The layout and the id are looked up by name at runtime through RUtil; if the message
        // view is not found the dialog still shows, without text.
        View view = LayoutInflater.from(context).inflate(RUtil.getLayout(context, "ht_dialog_loading"), null);
        TextView msgTv = (TextView) view.findViewById(RUtil.ID(context, "tv_loadview_msg"));
        if (msgTv != null) {
            msgTv.setText(TextUtils.isEmpty(msg) ? DEFAULT_MSG : msg);
        }

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        mLoadingDialog = dialog;
    }

    /**
     * 关闭正在显示的加载框，可在任意线程调用
     */
    public static void hideDialogForLoading() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    hideDialogForLoading();
                }
            });
            return;
        }
        // The field is cleared before dismissing, so a second hide finds nothing and a failed
        // dismiss leaves no stale reference.
        Dialog dialog = mLoadingDialog;
        mLoadingDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 所在的页面已经销毁
                e.printStackTrace();
            }
        }
    }
}
