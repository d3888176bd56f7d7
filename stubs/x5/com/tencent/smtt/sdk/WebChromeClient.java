/*
 * Stand-in for the Tencent X5 web view SDK, written from this project's callers only.
 * Chrome callbacks of com.tencent.smtt.sdk.WebView, called with the X5 view. The defaults do
 * nothing.
 */
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onCloseWindow(WebView window) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
