/*
 * Abstract callbacks the login views call to switch login screens, open registration or password
 * recovery, and close the dialog.
 */
package com.ht.sdk.login;

/**
 * Description:登录界面点击切换
 * Packaage:com.ht.sdk.login
 */
public abstract class IClickCallback {

    public abstract void onClickAcountLogin();

    public abstract void onClickRegister();

    public abstract void onTravleAccountLogin();

    public abstract void onClickPhoneLogin();

    public abstract void onForgetPassword();

    public abstract void dismiss();
}
