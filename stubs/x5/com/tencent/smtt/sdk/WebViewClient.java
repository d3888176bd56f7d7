/*
 * Stand-in for the Tencent X5 web view SDK, written from this project's callers only.
 * Page callbacks of com.tencent.smtt.sdk.WebView, called with the X5 view. The defaults do
 * nothing; shouldOverrideUrlLoading returns false, so the web view loads the URL itself.
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
