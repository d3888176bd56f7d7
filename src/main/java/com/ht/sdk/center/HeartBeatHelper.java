/*
 * Runs a repeating token check on the main thread while a user is logged in. start cancels any
 * pending run and schedules the first check HEART_BEAT_INTERVAL later. Each run schedules the next
 * one before sending its check, and it stops rescheduling once SdkCenter returns no login info. A
 * failed check, if the user is still logged in, stops the loop and forces a logout carrying the
 * server's message.
 */
package com.ht.sdk.center;

import android.os.Handler;
import android.os.Looper;

import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.LoginInfo;

/**
 * While a user is logged in, checks the user's token on the server periodically. A token the
 * server no longer accepts (the account logged in elsewhere) forces a logout.
 */
public class HeartBeatHelper {
    /**
     * 30 * 1000 ms gives one check every 30 seconds.
     */
    public static final long HEART_BEAT_INTERVAL = 30 * 1000;

    private static HeartBeatHelper instance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mHeartBeat = new Runnable() {
        @Override
        public void run() {
            LoginInfo loginInfo = SdkCenter.getInstance().getLoginInfo();
            if (loginInfo == null) {
                return;
            }
            // Scheduled before the request is sent, so a slow answer does not push the next check
            // back.
            mHandler.postDelayed(this, HEART_BEAT_INTERVAL);
            LoginControl.getInstance().checkHeartBeat(loginInfo.getUid(), loginInfo.getToken(), new HttpCallBack<LoginInfo>() {
                @Override
                public void success(LoginInfo result) {
                }

                @Override
                public void fail(String msg) {
                    if (SdkCenter.getInstance().isLogin()) {
                        stop();
                        SdkCenter.getInstance().fouceLogout(msg);
                    }
                }
            });
        }
    };

    public static HeartBeatHelper getInstance() {
        if (instance == null) {
            instance = new HeartBeatHelper();
        }
        return instance;
    }

    public void start() {
        stop();
        mHandler.postDelayed(mHeartBeat, HEART_BEAT_INTERVAL);
    }

    public void stop() {
        mHandler.removeCallbacks(mHeartBeat);
    }
}
