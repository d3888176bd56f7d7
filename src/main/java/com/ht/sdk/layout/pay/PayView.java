/*
 * Checkout screen. It shows the price, product, chosen coupon and hotline, lets the user pick
 * WeChat or Alipay, and starts the payment. The visibility of the two check images is the only
 * record of the chosen channel, and the confirm button reads it. Paying takes two chained server
 * steps through PayControl: first an order is created with the coupon's member id, or 0, and its
 * order id and ext are written into the HtPayInfo. Then a payment URL is fetched for that order
 * and WebPayActivity is opened with it. If either step fails, a toast is shown, -2 is reported to
 * the SDK listener and the view closes.
 */
package com.ht.sdk.layout.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.sdk.activity.WebPayActivity;
import com.ht.sdk.center.PayControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.layout.BaseView;
import com.ht.sdk.layout.callback.IClickPayBack;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.Coupon;
import com.ht.sdk.net.model.FinalPayInfo;
import com.ht.sdk.net.model.GameConfig;
import com.ht.sdk.net.model.OrderInfo;
import com.ht.sdk.util.CommonUtil;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.common.StringUtil;
import com.ht.sdk.view.LoadingDialog;

/**
 * PayView
 */
public class PayView extends BaseView {
    /**
     * Channel codes sent to the server; startToPay compares against PAY_ZFB to choose the payType
     * extra.
     */
    private String PAY_ZFB = "ALIPAY-APP";
    private String PAY_WX = "WXPAY-APP";
    private LinearLayout layout_wx, layout_zfb;
    private Button confirmBtn;
    private ImageView wxPayImg, zfbPayImg;
    private TextView tv_pay_money, tv_pay_desc, tvPhone, tv_coupon_price, tv_coupon_num;
    private HtPayInfo payInfo;
    private TextView wx_pay_tips, zfb_pay_tips;
    private LinearLayout ht_pay_hotline_layout;
    private LinearLayout mCouponLy;
    /**
     * Number of coupons usable for this payment, shown on the coupon row. Zero or below shows a
     * prompt to choose one instead.
     */
    private int totalNum;
    /**
     * Coupon applied to this payment, or null. It lowers the displayed price, and its member id
     * goes with the order and the payment page.
     */
    private Coupon mCoupon;

    public PayView(Activity activity, Coupon coupon, int currentCanUseCouponNum, HtPayInfo info, IClickPayBack iClickPayBack) {
        super(activity);
        this.mCoupon = coupon;
        this.payInfo = info;
        this.totalNum = currentCanUseCouponNum;
        initBasePayView(activity, iClickPayBack);
    }

    @Override
    protected void initView() {
        GameConfig gameConfig = SdkCenter.getInstance().getGameConfig();
        layout_zfb = (LinearLayout) mView.findViewById(RUtil.ID(mActivity, "ht_pay_zfb"));
        layout_zfb.setOnClickListener(this);
        mCouponLy = (LinearLayout) mView.findViewById(RUtil.ID(mActivity, "ht_pay_coupon_ly"));
        // The coupon row is hidden whenever the config's coupon flag is nonzero. With no config
        // loaded, it stays visible.
        if (gameConfig != null && gameConfig.getIsCoupon() != 0) {
            mCouponLy.setVisibility(View.GONE);
        }
        mCouponLy.setOnClickListener(this);
        confirmBtn = (Button) mView.findViewById(RUtil.ID(mActivity, "ht_pay_confirm"));
        confirmBtn.setOnClickListener(this);
        wxPayImg = (ImageView) mView.findViewById(RUtil.ID(mActivity, "ht_pay_wx_img"));
        zfbPayImg = (ImageView) mView.findViewById(RUtil.ID(mActivity, "ht_pay_zfb_img"));
        layout_wx = (LinearLayout) mView.findViewById(RUtil.ID(mActivity, "ht_pay_wx"));
        layout_wx.setOnClickListener(this);
        ht_pay_hotline_layout = (LinearLayout) mView.findViewById(RUtil.ID(mActivity, "ht_pay_hotline_layout"));

        tv_pay_money = (TextView) mView.findViewById(RUtil.ID(mActivity, "ht_pay_price"));
        tv_pay_desc = (TextView) mView.findViewById(RUtil.ID(mActivity, "ht_pay_productdesc"));
        tvPhone = (TextView) mView.findViewById(RUtil.ID(mActivity, "ht_pay_customer_phone"));
        tv_coupon_price = (TextView) mView.findViewById(RUtil.ID(mActivity, "ht_pay_coupon_price"));
        tv_coupon_num = (TextView) mView.findViewById(RUtil.ID(mActivity, "ht_pay_coupon_num"));
        // The hotline row is shown only when a non-blank contact is configured. INVISIBLE hides
        // the row but keeps its space in the layout.
        if (gameConfig != null && StringUtil.isNotBlank(gameConfig.getPayContacts())) {
            ht_pay_hotline_layout.setVisibility(View.VISIBLE);
            tvPhone.setText("" + gameConfig.getPayContacts());
        } else {
            ht_pay_hotline_layout.setVisibility(View.INVISIBLE);
        }
        Logs.i("payinfo:" + payInfo);
        // Without pay info there is no price or product to show, so the view closes before
        // anything reads payInfo.
        if (payInfo == null) {
            dismiss();
            return;
        }
        Logs.i("当前使用的优惠券：" + mCoupon);
        if (mCoupon != null) {
            // The price minus the coupon value, clamped at 0. For example, 30 - 10 shows 20, while
            // 6 - 10 gives -4 and shows 0.
            int money = payInfo.getMoney() - mCoupon.getCouponValue();
            tv_coupon_price.setText(mCoupon.getCouponValue() + "");
            if (money < 0) {
                money = 0;
            }
            tv_pay_money.setText(money + "");
        } else {
            tv_pay_money.setText("" + payInfo.getMoney());
            tv_coupon_price.setText("0");
        }

        // For example, 0 shows the choose-a-coupon prompt and 3 shows "3 available >".
        if (totalNum <= 0) {
            tv_coupon_num.setText("点击选择代金券>");
        } else {
            tv_coupon_num.setText(totalNum + "张可用>");
        }

        if (payInfo != null) {
            tv_pay_desc.setText("" + payInfo.getProductName());
        }
        // WeChat starts out selected: its check image is visible and Alipay's is hidden, so
        // confirming without tapping a channel pays by WeChat.
        wxPayImg.setVisibility(View.VISIBLE);
        zfbPayImg.setVisibility(View.GONE);
        // wx pay tips
        wx_pay_tips = (TextView) mView.findViewById(RUtil.ID(mActivity, "ht_wx_pay_tips"));
        // Each tips line is made visible and filled only when the config has text for it;
        // otherwise it keeps the layout's own visibility.
        if (gameConfig != null && StringUtil.isNotNull(gameConfig.getWxPayShow())) {
            wx_pay_tips.setVisibility(View.VISIBLE);
            wx_pay_tips.setText("" + gameConfig.getWxPayShow());
        }

        // alipay tips
        zfb_pay_tips = (TextView) mView.findViewById(RUtil.ID(mActivity, "ht_zfb_pay_tips"));
        if (gameConfig != null && StringUtil.isNotNull(gameConfig.getAliPayShow())) {
            zfb_pay_tips.setVisibility(View.VISIBLE);
            zfb_pay_tips.setText("" + gameConfig.getAliPayShow());
        }
    }


    @Override
    public void onClick(View v) {
        // The two check images act as a radio pair: each tap shows one image and hides the other.
        if (v == layout_wx) {
            wxPayImg.setVisibility(View.VISIBLE);
            zfbPayImg.setVisibility(View.GONE);
        } else if (v == layout_zfb) {
            zfbPayImg.setVisibility(View.VISIBLE);
            wxPayImg.setVisibility(View.GONE);
        } else if (v == confirmBtn) {
            // Any state in which the WeChat image is not visible pays by Alipay.
            if (wxPayImg.getVisibility() == View.VISIBLE) {
                payBywx();
            } else {
                payByzfb();
            }
        } else if (v == mCouponLy) {
            if (mIClickPayBack != null) {
                // Passes the full price, not the discounted one, so the coupon list is queried for
                // the whole amount.
                mIClickPayBack.toShowCouponView(payInfo.getMoney());
            }
        }
    }

    private void payBywx() {
        // If WeChat is not installed, a toast and the install dialog (type 2) are shown. Otherwise
        // the order is requested with the coupon's member id, or 0 when no coupon is chosen.
        if (!CommonUtil.isAppInstalled(mActivity, "com.tencent.mm")) {
            showToast("您未安装微信，请安装后重试！");
            showNoAppTips(2);
        } else {
            requestPayOrderInfo(PAY_WX, mCoupon != null ? mCoupon.getCouponMenberId() : 0, payInfo);
        }
    }

    private void payByzfb() {
        // If Alipay is not installed, only the install dialog (type 1) appears, with no toast.
        if (!CommonUtil.isAppInstalled(mActivity, "com.eg.android.AlipayGphone")) {
            showNoAppTips(1);
        } else {
            requestPayOrderInfo(PAY_ZFB, mCoupon != null ? mCoupon.getCouponMenberId() : 0, payInfo);
        }
    }

    /**
     * Callers pass the view's own payInfo. The order id and ext written here on success therefore
     * stay on that object and are read by startToPay.
     */
    private void requestPayOrderInfo(final String payType, int couponMenberId, final HtPayInfo payInfo) {
        LoadingDialog.showDialogForLoading(mActivity, "正在获取订单....");
        PayControl.getInstance().requestOrderByService(mActivity, payInfo, couponMenberId, new HttpCallBack<OrderInfo>() {
            @Override
            public void fail(String result) {
                Toast.makeText(mActivity, "下单失败", Toast.LENGTH_SHORT).show();
                // Reports -2 to the SDK's listener and closes this view, so the user has to start
                // the payment again.
                SdkCenter.getInstance().getListener().pay(-2);
                PayView.this.dismiss();
            }

            @Override
            public void success(OrderInfo result) {
                payInfo.setOrderID(result.getOrderid());
                payInfo.setExt(result.getExt());
                Logs.i("get order end payinfo:" + payInfo);
                // A payment URL can be requested only for an existing order, so the second step is
                // started from here.
                startToPay(payType, payInfo);
            }
        });
    }

    /**
     * 请求支付接口，获取支付url，跳转WebView
     */
    private void startToPay(final String payType, HtPayInfo payInfo) {
        LoadingDialog.showDialogForLoading(mActivity, "支付中，请勿关闭页面....");
        // The order id is turned into a String for the request.
        PayControl.getInstance().requestPayUrlFormServer(payType, payInfo.getOrderID() + "", new HttpCallBack<FinalPayInfo>() {
            @Override
            public void fail(String result) {
                Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
                SdkCenter.getInstance().getListener().pay(-2);
                PayView.this.dismiss();
            }

            @Override
            public void success(FinalPayInfo result) {
                Logs.i("payByzfb-->result:" + result);
                Intent intent = new Intent(mActivity, WebPayActivity.class);
                // Only the exact Alipay code maps to "alipay"; any other channel code is sent as
                // "wx".
                if (payType.equals(PAY_ZFB)) {
                    intent.putExtra("payType", "alipay");
                } else {
                    intent.putExtra("payType", "wx");
                }
                intent.putExtra("payUrl", result.getPay_url());
                intent.putExtra("orderId", result.getOrderid());
                // The coupon extra is added only when a coupon is applied, so the receiver may
                // find it absent.
                if (mCoupon != null) {
                    intent.putExtra("couponMenberId", mCoupon.getCouponMenberId());
                }
                mActivity.startActivity(intent);
                // This view closes once the payment page has been launched.
                dismiss();
            }
        });
    }


    /**
     * Type 1 picks the Alipay message and download page, and any other value picks WeChat's.
     * Because the dialog is not cancelable, back presses and outside taps do not close it; only
     * its two buttons do.
     */
    private void showNoAppTips(final int type) {
        String message;
        String downloadUrl;
        if (type == 1) {
            message = "未检测到支付宝客户端，请安装后重试";
            downloadUrl = "https://d.alipay.com/";
        } else {
            message = "未检测到微信客户端，请安装后重试";
            downloadUrl = "https://weixin.qq.com/";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(message);
        builder.setTitle("警告");
        builder.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens the download page with whichever app handles view intents for that
                // address.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                mActivity.startActivity(intent);
            }

        });
        builder.setCancelable(false);
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }


    @Override
    protected String getLayout() {
        return "ht_pay_view";
    }
}
