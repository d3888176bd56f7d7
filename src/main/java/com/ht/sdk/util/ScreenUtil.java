/*
 * Keeps a full-screen activity's content above the soft keyboard. The constructor takes the first
 * child of android.R.id.content and registers a global-layout listener on it. On each layout pass
 * the visible window height is compared with the root view's height. The instance lives on only
 * through that listener, so assistActivity keeps no reference.
 */
package com.ht.sdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏页面弹出软键盘时，让内容保持在键盘上方。
 * 监听内容布局的变化，根据可见区域的高度调整内容的高度。
 */
public class ScreenUtil {

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always runs the resize check.
     */
    private int usableHeightPrevious;

    /**
     * 在 setContentView 之后调用
     */
    public static void assistActivity(Activity activity) {
        new ScreenUtil(activity);
    }

    private ScreenUtil(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // Before setContentView the content has no child, so nothing is registered and the call
        // has no effect.
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Returns early when the visible height is unchanged, so the layout pass that
        // requestLayout triggers does not resize again in an endless loop.
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
        int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        // A gap larger than a quarter of the root height counts as a keyboard. With root 2000 and
        // visible 1200, 800 > 500, so height becomes 1200; a 100-pixel status-bar gap stays below
        // the threshold.
        if (heightDifference > usableHeightSansKeyboard / 4) {
            // 键盘弹出：内容只占键盘上方的可见区域
            params.height = usableHeightNow;
        } else {
            // 键盘收起：恢复占满
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mChildOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
