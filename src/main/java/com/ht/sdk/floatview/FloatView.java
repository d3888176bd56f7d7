/*
 * A single shared popup window that shows a draggable floating icon at the left edge of an
 * activity. startFloatView inflates the layout, attaches touch and click listeners and starts a
 * countdown that ticks every 100 ms. After 30 ticks (3 s) the icon swaps to a small drawable for
 * whichever edge it sits on. FloatViewOntouch receives this popup and its handler and sends
 * messages back that restore the icon, record its side or stop the countdown. startFloatView must
 * run before any other method, because it sets the activity and the icon view they use.
 */
package com.ht.sdk.floatview;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.ht.sdk.dialog.CenterControllDialog;
import com.ht.sdk.util.HtUtil;
import com.ht.sdk.util.RUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends PopupWindow {
    public static final String TAG = "FloatView";

    /**
     * Created on the first getInstance call and reused after that, including after
     * onDestroyFloatView.
     */
    private static FloatView mInstance;

    /**
     * Selects the left or right small drawable; it is set by messages 1002 and 1003.
     */
    private boolean isPopInRight = false;
    private boolean mIsFloatViewSmall = false;
    private boolean mIsPopMenuShow;

    private Activity mContext;

    private Timer mTimer;

    private View mParentView;
    private View mFloatLayout;

    private ImageButton mFloatView;

    /**
     * Ticks of the current countdown; startTimer and cancelTimer set it back to 0.
     */
    private int mCnt;

    /**
     * Receives the messages that FloatViewOntouch sends through the handler passed to it in
     * initView.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Returns the icon to full size and restarts the countdown.
                case 1001:
                    mIsFloatViewSmall = false;

                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            setFloatView();
                        }
                    });

                    FloatViewOntouch.getInstance().setIsFloatSmall(false);
                    startTimer();

                    break;
                case 1002:
                    isPopInRight = true;
                    startTimer();

                    break;
                case 1003:
                    isPopInRight = false;
                    startTimer();

                    break;
                case 1004:
                    cancelTimer();

                    break;

                default:
                    break;
            }

            // While the menu flag is set, a countdown that was just restarted is stopped again, so
            // the icon stays full size.
            if (mIsPopMenuShow) {
                cancelTimer();
            }
        }
    };

    /**
     * The first startTimer call skips notifying FloatViewOntouch; every later call passes true to
     * isStartTimer.
     */
    private boolean mIsFirstTimerStart = true;

    public static FloatView getInstance() {
        if (mInstance == null) {
            mInstance = new FloatView();
        }

        return mInstance;
    }

    /**
     * Resets the popup to full size on the left before it is shown again.
     */
    public void startFloatView(Activity context) {
        mContext = context;

        mIsFloatViewSmall = false;
        isPopInRight = false;

        initView();
        startTimer();
    }

    private void initView() {
        // RUtil.getRInfo looks up resource ids at runtime by name and resource type.
        mFloatLayout = LayoutInflater.from(mContext).inflate(
                RUtil.getRInfo(mContext, "ht_floatwindow", "layout"), null, false);

        mFloatView = (ImageButton) mFloatLayout.findViewById(RUtil.getRInfo(mContext, "ht_img_floatwindows", "id"));

        // The first child of the activity's decor view serves as the anchor view for
        // showAtLocation.
        mParentView = ((ViewGroup) mContext.getWindow().getDecorView()).getChildAt(0);

        FloatViewOntouch.getInstance().setTwFloatViewOntouch(mContext, mHandler, this);
        mFloatView.setOnTouchListener(FloatViewOntouch.getInstance());
        mFloatView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                CenterControllDialog centerControllDialog = new CenterControllDialog();
                centerControllDialog.show(FloatView.this.mContext.getFragmentManager(), "userCenterDialog");
            }
        });

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mFloatLayout);

        if (mParentView == null && isShowing()) {
            return;
        } else {
            // From API N the popup is placed from the top left with y at half the screen height,
            // e.g. 960 for a 1920 px screen. Older versions use left gravity with no offset.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                showAtLocation(mParentView, Gravity.LEFT, 0, 0);
            } else {
                showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, 0, (int) HtUtil.getScreenHeight(mContext) / 2);
            }
        }
    }

    /**
     * Shows the full-size float icon and restarts the countdown after which it shrinks to its small edge form.
     **/
    private void startTimer() {
        setFloatView();
        FloatViewOntouch.getInstance().setIsFloatSmall(false);

        mCnt = 0;

        if (mTimer != null) {
            mTimer.cancel();
        }

        if (!mIsFirstTimerStart) {
            FloatViewOntouch.getInstance().isStartTimer(true);
        } else {
            mIsFirstTimerStart = false;
        }

        final Timer timer = mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                mCnt++;
                // At tick 28 (about 2.8 s) the touch handler is told the icon is small, two ticks
                // before the drawable changes.
                if (mCnt == 28) {
                    FloatViewOntouch.getInstance().setIsFloatSmall(true);
                }

                if (mCnt >= 30) {
                    // The TimerTask runs on the Timer's own thread, so the drawable change is
                    // posted to the icon view's UI thread.
                    mFloatView.post(new Runnable() {
                        @Override
                        public void run() {
                            // A countdown restarted meanwhile has set the count back to 0
                            if (mCnt >= 30) {
                                mIsFloatViewSmall = true;
                                setFloatView();
                            }
                        }
                    });

                    // Only this timer stops: one that startTimer made meanwhile keeps counting
                    timer.cancel();
                }
            }

        }, 0, 100);
    }

    /**
     * Uses the full-size logo unless the icon is small, and then the drawable for its side. It
     * relies on mContext and mFloatView, which initView sets.
     */
    public void setFloatView() {
        mContext.getResources();
        String logoName;
        if (mIsFloatViewSmall) {
            if (isPopInRight) {
                logoName = "ht_float_logo_small_right";
            } else {
                logoName = "ht_float_logo_small_left";
            }
        } else {
            logoName = "ht_float_logo";
        }

        mFloatView.setBackgroundResource(RUtil.getRInfo(mContext, logoName, "drawable"));
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }

        // Setting the count to 0 also makes a shrink that was already posted skip its change,
        // because it checks the count again.
        mCnt = 0;
    }

    /**
     * The instance stays in place after this, so startFloatView can show it again later.
     */
    public void onDestroyFloatView() {
        if (isShowing()) {
            dismiss();
        }
        FloatViewOntouch.getInstance().setIsPopShow(false);
        FloatViewOntouch.getInstance().onDestory();
        cancelTimer();
    }
}
