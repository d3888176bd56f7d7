package com.ht.sdk.interfaces;

/**
 * Auto-login countdown: it ran out, or the user asked to switch account.
 */
public interface SwiAccountCallBack {

    void timeOutLogin();

    void swiAccount();
}
