/*
 * Shows one payment page at a time inside the container mBaseChildView and switches it between the
 * pay view and the coupon list. PayView and MyCouponsView report back through a single
 * IClickPayBack built in initView. Each report clears the container and rebuilds the matching
 * page, so no page is reused. The coupon count the pay view reports is kept in
 * currentCanUseCouponNum and passed to the next PayView that is built. Dismissing the dialog
 * clears the shared SdkCenter.isGetOrderIng flag.
 */
package com.ht.sdk.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.layout.callback.IClickPayBack;
import com.ht.sdk.layout.pay.MyCouponsView;
import com.ht.sdk.layout.pay.PayView;
import com.ht.sdk.net.model.Coupon;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.net.service.SystemService;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;

public class PayControllDialog extends BaseDialogFragment {
    private View backTv;
    private TextView titleTv;
    private LinearLayout mBaseChildView;
    private LoginInfo mLoginInfo;
    /**
     * Starts at 0 and is only changed by returnTotalNum, so the first PayView gets 0.
     */
    private int currentCanUseCouponNum = 0;//当前可用的优惠券数量
    private IClickPayBack mIClickPayBack;
    private HtPayInfo payInfo;

    public void setPayInfo(HtPayInfo payInfo) {
        this.payInfo = payInfo;
    }


    @Override
    public void initView(View view) {
        // This object is read once here, and its phone is sent through SystemService.collect
        // further down.
        mLoginInfo = SdkCenter.getInstance().getLoginInfo();
        close_img = (ImageView) view.findViewById(RUtil.ID(getActivity(), "ht_close_img"));
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mBaseChildView = (LinearLayout) view.findViewById(RUtil.getRInfo(getActivity(), "ht_pay_ll", "id"));

        backTv = view.findViewById(RUtil.getRInfo(getActivity(), "ht_pay_back", "id"));
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The container is cleared first because showPayView only appends, and this keeps
                // a single page on screen.
                mBaseChildView.removeAllViews();
                showPayView(null);
            }
        });

        SystemService.collect(mLoginInfo.getPhone(), 0);
        titleTv = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_pay_title_tv", "id"));
        // Every PayView and MyCouponsView built here shares this one callback, so it must be
        // created before the showPayView call at the end of initView.
        mIClickPayBack = new IClickPayBack() {
            @Override
            public void toGoBack() {
                mBaseChildView.removeAllViews();
                showPayView(null);
            }

            @Override
            public void useCoupon(Coupon coupon) {
                Logs.i("返回的优惠券：" + coupon);
                mBaseChildView.removeAllViews();
                showPayView(coupon);
            }

            @Override
            public void toShowCouponView(int money) {
                mBaseChildView.removeAllViews();
                showCouponView(money);
            }

            @Override
            public void returnTotalNum(int total) {
                // The count is only stored here, not redrawn; it takes effect the next time
                // showPayView builds a PayView.
                currentCanUseCouponNum = total;
            }

            @Override
            public void closePay() {
                PayControllDialog.this.dismiss();
            }
        };
        // The first page is the pay view with no coupon selected.
        showPayView(null);
    }

    private void showPayView(Coupon coupon) {
        // The back control is hidden on the pay page and shown on the coupon page, where it leads
        // back to the pay page.
        backTv.setVisibility(View.GONE);
        titleTv.setText("确认付款");
        PayView payView = new PayView(mContext, coupon, currentCanUseCouponNum, payInfo, mIClickPayBack);
        mBaseChildView.addView(payView, getChildViewParams());

    }

    private void showCouponView(int money) {
        backTv.setVisibility(View.VISIBLE);
        titleTv.setText("可用优惠券列表");
        MyCouponsView couponsView = new MyCouponsView(mContext, money, mIClickPayBack);
        mBaseChildView.addView(couponsView, getChildViewParams());
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The shared SdkCenter order flag is reset whichever path dismisses the dialog: the close
        // image, closePay, or a framework dismiss.
        SdkCenter.isGetOrderIng = false;
    }


    @Override
    public String getLayoutId() {
        return "ht_pay_controll_dialog";
    }

    @Override
    public void onStart() {
        super.onStart();
        // Back presses and outside touches cannot close the dialog, so it ends through the close
        // image or closePay.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
    }
}
