/*
 * Acts as the single entry point that host code calls, handing almost every request on to the
 * SdkCenter singleton. init stores the host activity and result callback, logs the version, asks
 * for runtime permissions and then starts SdkCenter's init. Login and pay first check the network
 * and only show a toast when it is down; pay also requires SdkCenter to be initialised and a user
 * to be logged in. Real-name checks and user info require a login first, and the activity
 * lifecycle hooks are forwarded one for one.
 */
package com.ht.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.entity.HtRoleInfo;
import com.ht.sdk.entity.HtUserInfo;
import com.ht.sdk.interfaces.ExitListener;
import com.ht.sdk.interfaces.FcmListener;
import com.ht.sdk.interfaces.HtSdkCallBack;
import com.ht.sdk.util.CommonUtil;
import com.ht.sdk.util.HtUtil;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.ToastUtils;

public class HtSdk {
    /**
     * Created on the first getInstance call and reused afterwards, so the callback stored by init
     * is seen by every later caller.
     */
    private static HtSdk instance;
    private Activity mContext;
    private final String SdkVersion = "1.0.1";
    /**
     * Null until init runs; pay reads it to report a refused payment.
     */
    private HtSdkCallBack mSdkCallBack;
    private static final String TAG = "Bluefinsdk";
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
    public static final int SCREEN_ORIENTATION_AUTO = 2;

    private HtSdk() {

    }

    /**
     * Lazily creates the single instance on the first call; every later call returns that same
     * object.
     */
    public static HtSdk getInstance() {
        if (instance == null) {
            instance = new HtSdk();
        }
        return instance;
    }

    /**
     * pay reports a missing login through the callback stored here; before init there is none to report to.
     */
    public void init(Activity context, HtSdkCallBack calllistener) {
        this.mSdkCallBack = calllistener;
        this.mContext = context;
        // 打印sdk版本
        printSdkVersion();
        // 安卓6.0以上动态请求权限
        requestRuntimePermissions(context);
        // ActivityCompat.requestPermissions does not wait for the user's answer, so SdkCenter's
        // init starts straight away with the same callback.
        SdkCenter.getInstance().sdkInit(mContext, calllistener);
    }

    private void requestRuntimePermissions(Activity activity) {

        // Runs only on API 23 and above; only READ_PHONE_STATE is checked, but both permissions
        // are asked for with request code 1, so a missing storage grant alone triggers no request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!HtUtil.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }

    }

    /**
     * login in
     */
    public void login(Activity activity) {
        // When offline, only a toast is shown and no callback is called.
        if (!CommonUtil.isNetWorkAvailable(activity)) {
            ToastUtils.toastShow(activity, "网络故障，请检查.");
            return;
        }

        SdkCenter.getInstance().sdkLogin(activity);

    }

    /**
     * check current user if is in the login state
     */
    public boolean isLogin(Activity mContext) {
        // The answer comes from SdkCenter's state; the activity argument is not used.
        return SdkCenter.getInstance().isLogin();
    }

    /**
     * pay
     */
    public void pay(Activity context, HtPayInfo payInfo) {
        if (!CommonUtil.isNetWorkAvailable(context)) {
            ToastUtils.toastShow(context, "网络故障，请检查.");
            return;
        }
        // Needs both an initialised SdkCenter and a logged-in user; a refusal sends -3004 with an
        // empty message, and before init there is no callback, so nothing is reported.
        if (!(SdkCenter.getInstance().isInit() && isLogin(context))) {
            if (mSdkCallBack != null) {
                mSdkCallBack.onPayResult(-3004, "");
            }
            return;
        }
        SdkCenter.getInstance().sdkPay(context, payInfo);
    }

    /**
     * logout
     */
    public void logout(Activity context) {
        SdkCenter.getInstance().sdkLogout(context);
    }

    /**
     * submit role info
     */
    public void submitRoleInfo(Activity context, HtRoleInfo roleInfo) {
        Logs.i("submitroleinfo:"+roleInfo);
        // A null roleInfo is logged and then dropped without reaching SdkCenter.
        if(roleInfo!=null) {
            SdkCenter.getInstance().sdkSubmitRole(context, roleInfo);
        }
    }

    /**
     * exit sdk
     */
    public void exit(Activity context, ExitListener exitListener) {
        SdkCenter.getInstance().sdkExit(context, exitListener);
    }

    public void onCreate(Activity activity) {
        SdkCenter.getInstance().sdkOnCreate(activity);
    }

    public void onStart(Activity activity) {
        SdkCenter.getInstance().sdkOnStart(activity);
    }

    public void onPause(Activity activity) {
        SdkCenter.getInstance().sdkOnPause(activity);
    }

    public void onResume(Activity activity) {
        SdkCenter.getInstance().sdkOnResume(activity);
    }

    public void onStop(Activity activity) {
        SdkCenter.getInstance().sdkOnStop(activity);
    }

    public void onRestart(Activity activity) {
        SdkCenter.getInstance().sdkOnRestart(activity);
    }

    public void onDestroy(Activity activity) {
        SdkCenter.getInstance().sdkOnDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        SdkCenter.getInstance().sdkOnNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkCenter.getInstance().sdkOnActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        SdkCenter.getInstance().sdkOnRequestPermissionsResult(context, requestCode, permissions, grantResults);
    }

    public void setScreenOrientation(int type) {
    }

    public void printSdkVersion() {
        Logs.i(TAG, "current sdk version is : " + SdkVersion);
    }


    public void realNameAuthentication(Activity context, FcmListener fcmListener) {
        // 走这个方法时,先检查是否登录
        if (!isLogin(context) || fcmListener == null) {
            Toast.makeText(context, "用户未登录！", Toast.LENGTH_SHORT).show();
            return;
        }
        SdkCenter.getInstance().userFcm(context, fcmListener);
    }


    public HtUserInfo getUserInfo(Activity context){
        // 走这个方法时,先检查是否登录
        if (!isLogin(context)) {
            Toast.makeText(context, "用户未登录！", Toast.LENGTH_SHORT).show();
            return null;
        }
        return SdkCenter.getInstance().getUserInfo(context);
    }

    public void openPublicDialog(){
        SdkCenter.getInstance().openPublicDialog();
    }

}
