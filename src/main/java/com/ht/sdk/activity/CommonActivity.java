/*
 * Shows one web page, taken from the "ht_url" intent extra, in a portrait-locked activity with no
 * title bar. The WebView is built in code and placed inside a container from the inflated layout.
 * Pages can close the activity through a JavaScript bridge object named "imagelistner". After
 * every page finishes loading, scripts are injected that route the page's back buttons to that
 * bridge. A progress bar tracks loading and is hidden once loading reaches 100.
 */
package com.ht.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ht.sdk.util.RUtil;

public class CommonActivity extends Activity {

    /**
     * Container found in the inflated layout; it receives the WebView built in initView.
     */
    private LinearLayout mContentLayout;

    private WebView mWebView;

    private ProgressBar loadProBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation and the no-title feature are set before setContentView, because
        // requestWindowFeature throws once content has been set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(RUtil.getRInfo(this, "ht_common_layout", "layout"));
        initView();
    }


    private void initView() {

        mContentLayout = (LinearLayout) findViewById(RUtil.getRInfo(this, "ht_blank_view", "id"));

        loadProBar = (ProgressBar) findViewById(RUtil.getRInfo(CommonActivity.this, "ht_webview_pb", "id"));

        // The WebView is created here with this Activity as its context and sized to fill the
        // container, instead of being declared in the layout resource.
        mWebView = new WebView(this);
        mWebView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContentLayout.addView(mWebView);

        // Whoever starts this activity passes the page address under the "ht_url" extra.
        String url = this.getIntent().getStringExtra("ht_url");

        // Settings and clients go on before loadUrl, so the first page already loads with
        // JavaScript, the bridge and the page-finished hook in place.
        initWebView();

        mWebView.loadUrl(url);
    }


    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    private void initWebView() {

        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        // NARROW_COLUMNS is set after SINGLE_COLUMN above, so it is the layout algorithm that
        // stays in effect.
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new NewWebViewClient());
        // Page scripts see this object as window.imagelistner. Calling closeActivity() from the
        // page finishes this Activity, and the injected back-button handlers depend on that.
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void closeActivity() {
                finish();
            }
        }, "imagelistner");
        mWebView.getSettings().setBlockNetworkImage(false);

        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (loadProBar != null) {
                    // At 100 the bar is hidden. It is still given the value, so it reads full.
                    if (newProgress == 100) {
                        loadProBar.setVisibility(View.GONE);
                    }
                    if (loadProBar != null) loadProBar.setProgress(newProgress);
                }
            }
        });

    }


    // Hooks the page's back buttons so they call closeActivity() on the "imagelistner" JS object
    @SuppressLint("JavascriptInterface")
    private void hookBackButtons() {
        try {
            // Each script is sent as its own javascript: load. If the page has no "bnt-back"
            // element and the first script throws inside the page, the "goBack" script still runs.
            // The catch covers only Java-side exceptions, not errors inside the page.
            mWebView.loadUrl("javascript:(function(){" +
                    "var btnback=document.getElementsByClassName(\"bnt-back\")[0];" +
                    "btnback.onclick=function(){" +
                    "window.imagelistner.closeActivity();" +
                    " };" +
                    "})();");

            mWebView.loadUrl("javascript:(function(){" +
                    "var btnback=document.getElementsByClassName(\"goBack\")[0];" +
                    "btnback.onclick=function(){" +
                    "window.imagelistner.closeActivity();" +
                    " };" +
                    "})();");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the back-button hook again after every finished load, because a new page replaces the
     * DOM and loses any handlers set earlier.
     */
    class NewWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hookBackButtons();
        }
    }

}
