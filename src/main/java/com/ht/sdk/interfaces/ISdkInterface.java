/*
 * Declares the SDK entry points: init with the game's callback, login, pay, logout, exit and role
 * submission. It also has one hook for each Activity lifecycle event, and hooks that pass on new
 * intents, activity results and permission results. Every method returns void, so outcomes come
 * back only through callbacks such as the HtSdkCallBack passed to sdkInit and the ExitListener
 * passed to sdkExit.
 */
package com.ht.sdk.interfaces;

import android.app.Activity;
import android.content.Intent;

import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.entity.HtRoleInfo;

/**
 * Everything the SDK centre offers to HtSdk.
 */
public interface ISdkInterface {

    void sdkInit(Activity activity, HtSdkCallBack listener);

    void sdkLogin(Activity ctx);

    void sdkPay(Activity ctx, HtPayInfo payInfo);

    void sdkLogout(Activity ctx);

    void sdkExit(Activity ctx, ExitListener exitListener);

    void sdkSubmitRole(Activity ctx, HtRoleInfo roleInfo);

    void sdkOnCreate(Activity ctx);

    void sdkOnResume(Activity ctx);

    void sdkOnStart(Activity ctx);

    void sdkOnPause(Activity ctx);

    void sdkOnStop(Activity ctx);

    void sdkOnRestart(Activity ctx);

    void sdkOnDestroy(Activity ctx);

    void sdkOnNewIntent(Activity ctx, Intent newIntent);

    void sdkOnActivityResult(Activity context, int requestCode, int resultCode, Intent data);

    void sdkOnRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults);
}
