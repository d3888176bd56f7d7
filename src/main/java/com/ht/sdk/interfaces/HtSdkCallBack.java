package com.ht.sdk.interfaces;

import com.ht.sdk.entity.HtUser;

/**
 * Results the SDK reports to the game: init 1001, login 2001, pay 3001, logout 4001 on success.
 */
public interface HtSdkCallBack {

    void onInitResult(int resultCode);

    void onLoginResult(int resultCode, HtUser user);

    void onLogoutResult(int resultCode);

    void onPayResult(int resultCode, String resultMsg);
}
