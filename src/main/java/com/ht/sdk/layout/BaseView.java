package com.ht.sdk.layout;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ht.sdk.layout.callback.IClickCenterBack;
import com.ht.sdk.layout.callback.IClickPayBack;
import com.ht.sdk.util.RUtil;

/**
 * A page of the user centre or of the pay dialog: inflates getLayout() into itself, then runs
 * initView().
 */
public abstract class BaseView extends FrameLayout implements View.OnClickListener {
    protected Activity mActivity;
    protected View mView;
    protected IClickCenterBack mIClickCenterBack;
    protected IClickPayBack mIClickPayBack;

    /**
     * For pay pages: set their fields first, then call initBasePayView.
     */
    public BaseView(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public BaseView(Activity activity, IClickCenterBack clickCenterBack) {
        this(activity);
        mIClickCenterBack = clickCenterBack;
        inflateView();
    }

    protected void initBasePayView(Activity activity, IClickPayBack iClickPayBack) {
        mActivity = activity;
        mIClickPayBack = iClickPayBack;
        inflateView();
    }

    private void inflateView() {
        mView = inflate(mActivity, RUtil.getLayout(mActivity, getLayout()), this);
        initView();
    }

    protected abstract void initView();

    protected abstract String getLayout();

    /**
     * Closes the pay dialog that holds this page.
     */
    public void dismiss() {
        if (mIClickPayBack != null) {
            mIClickPayBack.closePay();
        }
    }

    public void showToast(String msg) {
        if (mActivity != null) {
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
