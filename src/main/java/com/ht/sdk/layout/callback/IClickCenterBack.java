package com.ht.sdk.layout.callback;

/**
 * Page switches inside the user centre.
 */
public interface IClickCenterBack {

    void toBindPhoneView();

    void toChangePwdView();

    void toCustomerView();

    void toFcmView();

    void toGoCoupon();

    void toLogoutView();

    void toGoBack();
}
