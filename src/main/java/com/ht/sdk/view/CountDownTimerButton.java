/*
 * A Button that counts down on the main thread: startTimer disables it, saves its text and
 * schedules mTick through a main-looper Handler, and each tick lowers mSecondsLeft and reschedules
 * itself until it reaches zero. stopTimer then removes pending ticks and restores the saved text
 * and the enabled state. Detaching from the window also calls stopTimer, so no tick runs on a
 * removed view.
 */
package com.ht.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮：startTimer() 后禁用并倒计时 60 秒（显示 "60s"、"59s"...），
 * 结束后恢复可点击和原来的文字。
 */
public class CountDownTimerButton extends Button {
    private static final int TOTAL_SECONDS = 60;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private CharSequence mOriginalText;
    /**
     * Seconds still to show; starts at TOTAL_SECONDS and reaches 0 on the last tick, which ends
     * the countdown instead of showing "0s".
     */
    private int mSecondsLeft;
    private long mStartTime;
    private boolean mRunning = false;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mSecondsLeft--;
            if (mSecondsLeft <= 0) {
                stopTimer();
            } else {
                setText(mSecondsLeft + "s");
                scheduleNextTick();
            }
        }
    };

    public CountDownTimerButton(Context context) {
        super(context);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开始倒计时，已在倒计时中则不重复开始
     */
    public void startTimer() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mOriginalText = getText();
        mSecondsLeft = TOTAL_SECONDS;
        setEnabled(false);
        setText(mSecondsLeft + "s");
        mStartTime = SystemClock.uptimeMillis();
        scheduleNextTick();
    }

    /**
     * 按开始时间计算下一秒的时刻，避免逐次延时累积误差
     */
    private void scheduleNextTick() {
        // Tick n is due n seconds after mStartTime: with 60 left the first tick is at start+1000
        // ms, with 59 left at start+2000 ms; uptimeMillis is the clock postAtTime uses.
        mHandler.postAtTime(mTick, mStartTime + (TOTAL_SECONDS - mSecondsLeft + 1) * 1000L);
    }

    private void stopTimer() {
        // Callbacks are removed even when not running, so a pending tick cannot fire later.
        mHandler.removeCallbacks(mTick);
        if (!mRunning) {
            return;
        }
        mRunning = false;
        setText(mOriginalText);
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTimer();
    }
}
