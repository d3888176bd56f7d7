/*
 * Lets the user pick one of two app payment channels for a single HtPayInfo order and hand it to a
 * web payment screen. setPayInfo must run before the view is built, because initView closes the
 * dialog at once when no payInfo is set. A button tap first checks that the channel's client app
 * is installed. If it is missing, an install prompt appears and nothing is sent. If it is present,
 * PayControl asks the server for a payment URL for the order, and on success WebPayActivity starts
 * and this dialog closes. Every dismissal resets SdkCenter.isGetOrderIng.
 */
package com.ht.sdk.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.sdk.activity.WebPayActivity;
import com.ht.sdk.center.PayControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.FinalPayInfo;
import com.ht.sdk.util.CommonUtil;
import com.ht.sdk.util.HtUtil;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.common.StringUtil;
import com.ht.sdk.view.LoadingDialog;

public class PayDialog extends BaseDialogFragment implements View.OnClickListener {
    private LinearLayout layout_zfb;
    private LinearLayout layout_wx;
    private TextView tv_pay_money;
    /**
     * PAY_ZFB and PAY_WX are the channel codes sent as the first argument of
     * requestPayUrlFormServer.
     */
    private String PAY_ZFB = "ALIPAY-APP";
    private String PAY_WX = "WXPAY-APP";
    private TextView tv_pay_desc;
    private HtPayInfo payInfo;
    private LinearLayout ht_pay_hotline_layout;
    private TextView tvPhone;

    @Override
    public void initView(View view) {
        close_img = (ImageView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_close_img", "id"));
        close_img.setOnClickListener(this);
        layout_zfb = (LinearLayout) view.findViewById(RUtil.getRInfo(getActivity(), "ht_pay_zfb", "id"));
        layout_zfb.setOnClickListener(this);
        layout_wx = (LinearLayout) view.findViewById(RUtil.getRInfo(getActivity(), "ht_pay_wx", "id"));
        layout_wx.setOnClickListener(this);
        ht_pay_hotline_layout = (LinearLayout) view.findViewById(RUtil.getRInfo(getActivity(), "ht_pay_hotline_layout", "id"));
        tv_pay_money = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_pay_price", "id"));
        tv_pay_desc = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_pay_productdesc", "id"));
        tvPhone = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_pay_customer_phone", "id"));
        // The hotline row is shown only when the configured phone is non-blank. INVISIBLE rather
        // than GONE keeps the row's space in the layout.
        if (StringUtil.isNotBlank(HtUtil.getPayCustomerPhone())) {
            ht_pay_hotline_layout.setVisibility(View.VISIBLE);
            tvPhone.setText("" + HtUtil.getPayCustomerPhone());
        } else {
            ht_pay_hotline_layout.setVisibility(View.INVISIBLE);
        }
        // Without order data the payment handlers below would dereference a null payInfo, so the
        // dialog closes before filling any fields.
        if (payInfo == null) {
            dismiss();
            return;
        }
        Logs.i("payinfo:" + payInfo.toString());
        // Concatenating with an empty string turns the money and product name into text, and a
        // null value shows as the word null.
        tv_pay_money.setText("" + payInfo.getMoney());
        tv_pay_desc.setText("" + payInfo.getProductName());
    }

    @Override
    public void onClick(View v) {
        if (v == close_img) {
            // dismissAllowingStateLoss lets the close button work even after the host activity has
            // saved its state.
            dismissAllowingStateLoss();
        } else if (v == layout_wx) {
            payBywx();
        } else if (v == layout_zfb) {
            payByzfb();
        }
    }

    private void payBywx() {
        // A missing client gives both a toast and the install prompt, with type 1 selecting the wx
        // text and link, and no server request is made.
        if (!CommonUtil.isAppInstalled(getActivity(), "com.tencent.mm")) {
            showToast("您未安装微信，请安装后重试！");
            showNoAppTips(1);
            return;
        } else {
            LoadingDialog.showDialogForLoading(getActivity(), "支付中，请勿关闭页面....");
            // The order ID is turned into a string for the request. The callback gets a
            // FinalPayInfo that carries the URL to load and the order id.
            PayControl.getInstance().requestPayUrlFormServer(PAY_WX, payInfo.getOrderID() + "", new HttpCallBack<FinalPayInfo>() {
                @Override
                public void success(final FinalPayInfo result) {
                    Logs.i("payByzfb-->result:" + result);
                    // A dialog closed or detached (e.g. its activity recreated) starts nothing.
                    if (getActivity() == null) {
                        return;
                    }
                    // The extras come from the server result rather than from the local payInfo.
                    // WebPayActivity reads payType to tell the two channels apart.
                    Intent intent = new Intent(getActivity(), WebPayActivity.class);
                    intent.putExtra("payType", "wx");
                    intent.putExtra("payUrl", result.getPay_url());
                    intent.putExtra("orderId", result.getOrderid());
                    startActivity(intent);
                    // Dismissing after launch also runs onDismiss, which clears the global order
                    // flag.
                    dismiss();
                }

                @Override
                public void fail(String msg) {
                    // On failure the dialog stays open, so the user can retry or choose the other
                    // channel.
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 支付宝支付
     */
    private void payByzfb() {

        // Unlike the wx path, a missing client here shows only the prompt, with no toast first.
        if (!CommonUtil.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
            showNoAppTips(2);
            return;
        } else {

            LoadingDialog.showDialogForLoading(getActivity(), "支付中，请勿关闭页面....");
            PayControl.getInstance().requestPayUrlFormServer(PAY_ZFB, payInfo.getOrderID() + "", new HttpCallBack<FinalPayInfo>() {
                @Override
                public void success(final FinalPayInfo result) {
                    Logs.i("payByzfb-->result:" + result);
                    // A dialog closed or detached (e.g. its activity recreated) starts nothing.
                    if (getActivity() == null) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), WebPayActivity.class);
                    intent.putExtra("payType", "alipay");
                    intent.putExtra("payUrl", result.getPay_url());
                    intent.putExtra("orderId", result.getOrderid());
                    startActivity(intent);
                    dismiss();
                }

                @Override
                public void fail(String msg) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Type 2 selects the zfb message and download page, and every other value falls through to the
     * wx ones.
     */
    private void showNoAppTips(int type) {
        String url;
        String mess;
        if (type == 2) {
            mess = "未检测到支付宝客户端，请安装后重试";
            url = "https://d.alipay.com/";
        } else {
            url = "https://weixin.qq.com/";
            mess = "未检测到微信客户端，请安装后重试";
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setMessage(mess);
        alertDialog.setTitle("警告");
        // Install opens the download page through ACTION_VIEW. Because setCancelable is false, the
        // prompt can only be left through one of its two buttons.
        alertDialog.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The order flag is cleared on every dismissal, including the automatic one from a
        // successful launch.
        SdkCenter.isGetOrderIng = false;
    }

    @Override
    public String getLayoutId() {
        return "ht_dialog_pay";
    }

    public void setPayInfo(HtPayInfo payInfo) {
        // The same order is also stored as SdkCenter's current pay info, so code outside this
        // dialog can read it.
        this.payInfo = payInfo;
        SdkCenter.getInstance().setCurrentPayInfo(payInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Back presses and outside touches cannot close the dialog; it ends through the close
        // image or a successful launch.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
    }

}
