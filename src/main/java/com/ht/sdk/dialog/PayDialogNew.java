/*
 * Works like the two-channel payment dialog, but also shows the logged-in user's name and
 * remembers which channel was last tapped. initView fills price, product, hotline and user name
 * from the HtPayInfo given by setPayInfo, and closes at once when none is set. A tap records the
 * channel in type and then checks that the client app is installed. A missing app leads to an
 * install prompt whose text and link depend on type. A present app leads to a server request for a
 * payment URL, and on success WebPayActivity starts and this dialog closes. Every dismissal resets
 * SdkCenter.isGetOrderIng.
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

public class PayDialogNew extends BaseDialogFragment implements View.OnClickListener {

    private LinearLayout layout_zfb;
    private LinearLayout layout_wx;
    private TextView tv_pay_money;
    /**
     * onClick sets this before calling a pay method, and showNoAppTips reads it. It keeps the last
     * tapped channel and starts as 1.
     */
    private int type = 1;//1-微信支付，2-支付宝支付
    private String PAY_ZFB = "ALIPAY-APP";
    private String PAY_WX = "WXPAY-APP";
    private TextView tv_pay_desc;
    private TextView tv_user_name;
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
        tv_user_name = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_pay_username", "id"));
        tvPhone = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_pay_customer_phone", "id"));
        // The hotline row is shown only when the configured phone is non-blank. INVISIBLE keeps
        // the row's space in the layout.
        if (StringUtil.isNotBlank(HtUtil.getPayCustomerPhone())) {
            ht_pay_hotline_layout.setVisibility(View.VISIBLE);
            tvPhone.setText("" + HtUtil.getPayCustomerPhone());
        } else {
            ht_pay_hotline_layout.setVisibility(View.INVISIBLE);
        }
        // The pay handlers read payInfo.getOrderID(), so the dialog closes here rather than
        // showing with empty fields.
        if (payInfo == null) {
            dismiss();
            return;
        }
        Logs.i("payinfo:" + payInfo.toString());
        tv_pay_money.setText("" + payInfo.getMoney());
        tv_pay_desc.setText("" + payInfo.getProductName());
        // The user name comes from SdkCenter's user info for the host activity, not from payInfo.
        tv_user_name.setText(SdkCenter.getInstance().getUserInfo(getActivity()).getUserName());
    }

    @Override
    public void onClick(View v) {
        if (v == close_img) {
            // dismissAllowingStateLoss lets the close button work even after the host activity has
            // saved its state.
            dismissAllowingStateLoss();
        } else if (v == layout_wx) {
            type = 1;
            payBywx();
        } else if (v == layout_zfb) {
            type = 2;
            payByzfb();
        }
    }

    private void payBywx() {
        // This toast shows on every wx tap, before the install check.
        Toast.makeText(getActivity(), "微信支付", Toast.LENGTH_SHORT).show();
        // A missing client gives a toast and then the prompt. The prompt picks the wx text because
        // onClick set type to 1 just before this call.
        if (!CommonUtil.isAppInstalled(getActivity(), "com.tencent.mm")) {
            showToast("您未安装微信，请安装后重试！");
            showNoAppTips();
            return;
        } else {
            LoadingDialog.showDialogForLoading(getActivity(), "支付中，请勿关闭页面....");
            // The request uses PAY_WX and the order ID as a string. FinalPayInfo supplies the URL
            // and order id passed on.
            PayControl.getInstance().requestPayUrlFormServer(PAY_WX, payInfo.getOrderID() + "", new HttpCallBack<FinalPayInfo>() {
                @Override
                public void success(final FinalPayInfo result) {
                    Logs.i("payByzfb-->result:" + result);
                    // A dialog closed or detached (e.g. its activity recreated) starts nothing.
                    if (getActivity() == null) {
                        return;
                    }
                    // payType "wx" tells WebPayActivity which channel the URL belongs to.
                    // Dismissing afterwards runs onDismiss, which clears the order flag.
                    Intent intent = new Intent(getActivity(), WebPayActivity.class);
                    intent.putExtra("payType", "wx");
                    intent.putExtra("payUrl", result.getPay_url());
                    intent.putExtra("orderId", result.getOrderid());
                    startActivity(intent);
                    dismiss();
                }

                @Override
                public void fail(String msg) {
                    // On failure the dialog stays open for another try.
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 支付宝支付
     */
    private void payByzfb() {

        // There is no toast here, only the prompt, which shows zfb text because type was set to 2
        // just before.
        if (!CommonUtil.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
            showNoAppTips();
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
                    // This branch builds its intent from mContext, while the wx branch uses
                    // getActivity(). Both are checked only through the null test above.
                    Intent intent = new Intent(mContext, WebPayActivity.class);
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

    private void showNoAppTips() {
        String url;
        String mess;
        // Type 2 gives the zfb message and page, and any other value gives the wx ones.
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
        // prompt can only be left through its buttons.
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
        // The order flag is cleared on every dismissal path.
        SdkCenter.isGetOrderIng = false;
    }

    @Override
    public String getLayoutId() {
        return "ht_dialog_pay_new";
    }

    public void setPayInfo(HtPayInfo payInfo) {
        // The order is also published as SdkCenter's current pay info, so it must be set before
        // the dialog is shown.
        this.payInfo = payInfo;
        SdkCenter.getInstance().setCurrentPayInfo(payInfo);
    }

    @Override
    public void showToast(String msg) {
        // When the fragment is detached the toast is skipped, so no Toast is built without a
        // context.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Back presses and outside touches cannot close the dialog.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
    }

}
