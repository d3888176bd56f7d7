package com.ht.sdk.floatview;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

import com.ht.sdk.util.HtUtil;

/**
 * Drags the float icon and docks it to the nearer screen edge. It tells FloatView's handler
 * 1001 when a small icon is touched, 1004 when a drag starts, and 1002/1003 when the icon docks
 * right/left. A touch that does not move stays a click.
 */
public class FloatViewOntouch implements View.OnTouchListener {
    private static FloatViewOntouch mInstance;

    private Activity mActivity;
    private Handler mHandler;
    private PopupWindow mPopup;

    private boolean mIsFloatSmall = false;
    /**
     * Whether FloatView's shrink countdown was restarted after the first one.
     */
    private boolean mIsTimerStarted = false;
    private boolean mIsPopShow = false;

    /**
     * Where the popup stands, and where the touch started.
     */
    private int mPopX, mPopY;
    private float mDownRawX, mDownRawY;
    private int mDownPopX, mDownPopY;
    private boolean mIsDragging = false;

    public static FloatViewOntouch getInstance() {
        if (mInstance == null) {
            mInstance = new FloatViewOntouch();
        }
        return mInstance;
    }

    /**
     * The popup is shown at the left edge, half the screen height down.
     */
    public void setTwFloatViewOntouch(Activity activity, Handler handler, PopupWindow popup) {
        mActivity = activity;
        mHandler = handler;
        mPopup = popup;
        mPopX = 0;
        mPopY = (int) HtUtil.getScreenHeight(activity) / 2;
    }

    public void setIsFloatSmall(boolean isFloatSmall) {
        mIsFloatSmall = isFloatSmall;
    }

    public void isStartTimer(boolean isStartTimer) {
        mIsTimerStarted = isStartTimer;
    }

    public void setIsPopShow(boolean isPopShow) {
        mIsPopShow = isPopShow;
    }

    public void onDestory() {
        mActivity = null;
        mHandler = null;
        mPopup = null;
        mIsDragging = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mHandler == null || mPopup == null || mIsPopShow) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownPopX = mPopX;
                mDownPopY = mPopY;
                mIsDragging = false;
                if (mIsFloatSmall) {
                    mHandler.sendEmptyMessage(1001);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - mDownRawX);
                int dy = (int) (event.getRawY() - mDownRawY);
                if (!mIsDragging) {
                    int slop = ViewConfiguration.get(mActivity).getScaledTouchSlop();
                    if (Math.abs(dx) < slop && Math.abs(dy) < slop) {
                        return false;
                    }
                    mIsDragging = true;
                    mHandler.sendEmptyMessage(1004);
                }
                mPopX = mDownPopX + dx;
                mPopY = mDownPopY + dy;
                mPopup.update(mPopX, mPopY, -1, -1);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mIsDragging) {
                    return false;
                }
                mIsDragging = false;
                int screenWidth = (int) HtUtil.getScreenWidth(mActivity);
                boolean right = event.getRawX() > screenWidth / 2;
                mPopX = right ? screenWidth - v.getWidth() : 0;
                mPopup.update(mPopX, mPopY, -1, -1);
                mHandler.sendEmptyMessage(right ? 1002 : 1003);
                // the drag is consumed, so it is not taken as a click
                return true;
            default:
                return false;
        }
    }
}
