/*
 * Loads an order's cashier page in a WebView and asks whether the payment finished each time the
 * user returns to the page. onCreate reads the pay type, order id, coupon member id and page URL
 * from the Intent, then loads the page. Links whose scheme does not start with http go to the
 * system as a view intent. After a successful hand-off, the next onResume shows PayResultDialog,
 * and pressing back shows the same dialog. Choosing cancel asks SdkCenter to check the order and
 * closes the page; goOn leaves the page as it is.
 */
package com.ht.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.dialog.PayResultDialog;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;

/**
 * Shows the cashier page of an order. A wallet link opens the wallet app; coming back from it, or
 * pressing back, asks whether the payment is finished.
 */
public class WebPayActivity extends Activity {
    private static final String TAG = "WebPayActivity";

    private WebView mWebView;
    private String mPayType;
    private String mOrderId;
    private int mCouponMenberId;
    /**
     * Set only after the intent has started, so a failed hand-off does not show the dialog on
     * resume.
     */
    private boolean mInWalletApp = false;

    /**
     * Answer of the pay result dialog.
     */
    public interface PayResultCall {
        /**
         * Keep paying on this page.
         */
        void goOn();

        /**
         * Leave the page and check the order.
         */
        void cancel();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RUtil.getLayout(this, "ht_pay_web_layout"));
        Intent intent = getIntent();
        mPayType = intent.getStringExtra("payType");
        mOrderId = intent.getStringExtra("orderId");
        // Reads 0 when the Intent carries no couponMenberId.
        mCouponMenberId = intent.getIntExtra("couponMenberId", 0);
        String payUrl = intent.getStringExtra("payUrl");
        Logs.i(TAG, "payType=" + mPayType + ", orderId=" + mOrderId + ", couponMenberId=" + mCouponMenberId);

        mWebView = (WebView) findViewById(RUtil.ID(this, "ht_pay_web_wv"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https pages stay in the WebView (returning false lets it load them);
                // any other scheme is opened outside, and returning true keeps the WebView from
                // loading it.
                if (url.startsWith("http")) {
                    return false;
                }
                openWallet(url);
                return true;
            }
        });
        mWebView.loadUrl(payUrl);
    }

    /**
     * weixin:// and alipays:// links belong to the wallet apps.
     */
    private void openWallet(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            mInWalletApp = true;
        } catch (Exception e) {
            Toast.makeText(this, "wx".equals(mPayType) ? "未检测到微信客户端，请安装后重试" : "未检测到支付宝客户端，请安装后重试",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mInWalletApp) {
            // Cleared before showing the dialog, so each return from the wallet app shows it only
            // once.
            mInWalletApp = false;
            showPayResult();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the page by itself; only the dialog's cancel
        // path finishes it.
        showPayResult();
    }

    private void showPayResult() {
        new PayResultDialog(new PayResultCall() {
            // Choosing to keep paying leaves the web page exactly as it was.
            @Override
            public void goOn() {
            }

            @Override
            public void cancel() {
                SdkCenter.getInstance().checkOrderPayResult(mOrderId);
                finish();
            }
        }).show(getFragmentManager(), "payResultDialog");
    }
}
