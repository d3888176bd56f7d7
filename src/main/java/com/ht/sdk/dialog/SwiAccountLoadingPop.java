/*
 * Full-screen transparent popup that shows an account name with a switch button and gives the user
 * about two seconds to switch before login continues automatically. showPop displays the popup and
 * starts a Timer. Each tick is sent from the timer thread to a main-looper Handler, which takes
 * 1000 ms off duration; once duration falls below zero, the timer stops, the popup closes and
 * timeOutLogin is called. Pressing the button instead stops the timer, calls swiAccount and
 * dismisses.
 */
package com.ht.sdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ht.sdk.interfaces.SwiAccountCallBack;
import com.ht.sdk.util.DisplayUtil;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 切换账号
 */
public class SwiAccountLoadingPop extends PopupWindow implements View.OnClickListener {

    private Activity context;
    private View mFloatLayout;
    private TextView tv_loading_text;
    private Button btn_swi_account;
    private String name = "";
    private Timer mTimer;
    private TimerTask mTask;
    /**
     * Remaining milliseconds. showPop resets it to 2000, and it is only decremented on the main
     * thread.
     */
    private long duration = 2000;
    private boolean isShowing = true;
    private SwiAccountCallBack swiAccountCallBack;
    /**
     * The handler uses the main looper, so dismiss and the callback run on the UI thread even
     * though the TimerTask does not.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Trace: ticks at 0, 1000 and 2000 ms take duration from 2000 to 1000, then 0, then
            // -1000. Only the third drops below zero, so the timeout comes about 2 s after the
            // popup is shown.
            duration -= 1000;
            Logs.i("startTimer", "startTimer" + duration);
            if (duration < 0) {
                stopTimer();
                if (context != null && isShowing) {
                    dismiss();
                }
                // 超时后继续自动登录
                if (swiAccountCallBack != null) {
                    swiAccountCallBack.timeOutLogin();
                }
            }
        }
    };

    public SwiAccountLoadingPop(Activity context, String name) {
        super(context);
        this.context = context;
        this.name = name;
        initView();
    }

    /**
     * Safe to call after construction because initView has already bound the label. A null name is
     * shown as "null" through string concatenation.
     */
    public void setSwiAccountCallBack(String name, SwiAccountCallBack swiAccountCallBack) {
        this.name = name;
        tv_loading_text.setText(name + "");
        this.swiAccountCallBack = swiAccountCallBack;
    }

    /**
     * 停止计时器
     */
    private void stopTimer() {
        try {
            if (mTask != null) {
                mTask.cancel();
                mTask = null;
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initView() {
        mFloatLayout = LayoutInflater.from(context).inflate(RUtil.getRInfo(context, "ht_swich_account_layout", "layout"), null, false);
        btn_swi_account = (Button) mFloatLayout.findViewById(RUtil.getRInfo(context, "ht_switch_bt", "id"));
        btn_swi_account.setVisibility(View.VISIBLE);
        btn_swi_account.setOnClickListener(this);
        tv_loading_text = (TextView) mFloatLayout.findViewById(RUtil.getRInfo(context, "ht_switch_tv", "id"));
        tv_loading_text.setText(name + "");
        // The popup is not focusable and outside touches do not close it, so it ends only through
        // the button, the timeout or an explicit dismiss.
        setFocusable(false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(mFloatLayout);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showPop() {
        // Returns early when the popup is already showing, so a second call does not start a
        // second timer.
        if (isShowing()) {
            return;
        }
        showAtLocation(mFloatLayout, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.dip2px(context, 10));
        duration = 2000;
        startTimer();
    }

    /**
     * 开启计时器
     */
    public void startTimer() {
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        // With zero delay the first tick is immediate, and the next ones follow every second.
        mTimer.schedule(mTask, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        // Stopping the timer first means no further ticks are scheduled once the user has chosen
        // to switch.
        stopTimer();
        if (swiAccountCallBack != null) {
            swiAccountCallBack.swiAccount();
        }
        dismiss();
    }
}
