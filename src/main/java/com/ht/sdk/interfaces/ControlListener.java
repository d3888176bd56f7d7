package com.ht.sdk.interfaces;

import com.ht.sdk.net.model.LoginInfo;

/**
 * Internal results of the SDK screens, turned into the game's callbacks by SdkCenter.
 */
public interface ControlListener {

    void login(int result, LoginInfo loginInfo);

    void pay(int payResult);

    void logout(int logoutResult);
}
