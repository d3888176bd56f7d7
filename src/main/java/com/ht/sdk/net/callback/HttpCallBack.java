package com.ht.sdk.net.callback;

/**
 * Result of one SDK request, on the main thread.
 */
public interface HttpCallBack<T> {

    void success(T result);

    void fail(String msg);
}
