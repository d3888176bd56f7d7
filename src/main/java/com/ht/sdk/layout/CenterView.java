/*
 * Shows the user centre's menu and turns a tap on any of its six entries into the matching page
 * switch on IClickCenterBack. The callback's owner does the actual switching. The entries are
 * looked up and given this listener when the base class runs initView.
 */
package com.ht.sdk.layout;

import android.app.Activity;
import android.view.View;

import com.ht.sdk.layout.callback.IClickCenterBack;
import com.ht.sdk.util.RUtil;

/**
 * The user centre's menu.
 */
public class CenterView extends BaseView {
    private View mBindLy, mPasswordLy, mCustomerLy, mFcmLy, mCouponLy, mLogoutLy;

    public CenterView(Activity activity, IClickCenterBack clickCenterBack) {
        super(activity, clickCenterBack);
    }

    @Override
    protected void initView() {
        mBindLy = findMenu("ht_center_bind_ly");
        mPasswordLy = findMenu("ht_center_password_ly");
        mCustomerLy = findMenu("ht_center_customer_ly");
        mFcmLy = findMenu("ht_center_fcm_ly");
        mCouponLy = findMenu("ht_center_coupon_ly");
        mLogoutLy = findMenu("ht_center_logout_ly");
    }

    /**
     * Looks the id up through RUtil and registers this view as the listener. If the layout lacks
     * that id, the lookup returns null and the listener call throws.
     */
    private View findMenu(String id) {
        View view = mView.findViewById(RUtil.ID(mActivity, id));
        view.setOnClickListener(this);
        return view;
    }

    @Override
    protected String getLayout() {
        return "ht_center_view";
    }

    @Override
    public void onClick(View v) {
        // Compares by identity with the six stored entries, so a tap on any other view does
        // nothing.
        if (v == mBindLy) {
            mIClickCenterBack.toBindPhoneView();
        } else if (v == mPasswordLy) {
            mIClickCenterBack.toChangePwdView();
        } else if (v == mCustomerLy) {
            mIClickCenterBack.toCustomerView();
        } else if (v == mFcmLy) {
            mIClickCenterBack.toFcmView();
        } else if (v == mCouponLy) {
            mIClickCenterBack.toGoCoupon();
        } else if (v == mLogoutLy) {
            mIClickCenterBack.toLogoutView();
        }
    }
}
