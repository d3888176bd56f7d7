/*
 * Stand-in for the Tencent X5 web view SDK, written from this project's callers only.
 * The extension interface of the X5 core. No X5 core exists here, so
 * WebView.getX5WebViewExtension() always returns null and this type has no members.
 */
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebViewExtension {
}
