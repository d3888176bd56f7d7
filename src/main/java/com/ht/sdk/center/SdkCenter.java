/*
 * Central singleton behind the SDK's public interface, tying initialisation, login, payment,
 * real-name checks and lifecycle hooks to one shared state. sdkInit must run first: it stores the
 * game's callback and activity, builds platform and device data, fetches the game config, reports
 * activation and then reports the init result through the update check. Login flows (auto-login,
 * login dialog, registration) all end in a server token check and afterLoginSuccess, which stores
 * the session, starts the float view and heartbeat and may open real-name dialogs. Payment, logout
 * and forced logout feed their results back through the shared ControlListener, which maps them
 * onto the game's callback and clears state.
 */
package com.ht.sdk.center;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.sdk.dialog.ExitDialog;
import com.ht.sdk.dialog.FcmSuccessDialog;
import com.ht.sdk.dialog.FcmTipsDialog;
import com.ht.sdk.dialog.OfficialAccountDialog;
import com.ht.sdk.dialog.QuickRegistDialog;
import com.ht.sdk.dialog.SwiAccountLoadingPop;
import com.ht.sdk.dialog.UpdateDialog;
import com.ht.sdk.dialog.UserAccountDialog;
import com.ht.sdk.dialog.UserFcmDialog;
import com.ht.sdk.entity.DeviceParameter;
import com.ht.sdk.entity.HistoryAccount;
import com.ht.sdk.entity.HtCode;
import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.entity.HtPlatFormInfo;
import com.ht.sdk.entity.HtRoleInfo;
import com.ht.sdk.entity.HtUser;
import com.ht.sdk.entity.HtUserInfo;
import com.ht.sdk.floatview.FloatView;
import com.ht.sdk.interfaces.ControlListener;
import com.ht.sdk.interfaces.ExitListener;
import com.ht.sdk.interfaces.FcmListener;
import com.ht.sdk.interfaces.HtSdkCallBack;
import com.ht.sdk.interfaces.ISdkInterface;
import com.ht.sdk.interfaces.OnPageDismissListener;
import com.ht.sdk.interfaces.SwiAccountCallBack;
import com.ht.sdk.net.HttpUtility;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.AdReportRecord;
import com.ht.sdk.net.model.GameConfig;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.net.model.OrderInfo;
import com.ht.sdk.net.model.UpdateInfo;
import com.ht.sdk.net.service.BaseService;
import com.ht.sdk.net.service.SystemService;
import com.ht.sdk.report.AdSDK;
import com.ht.sdk.util.CommonUtil;
import com.ht.sdk.util.HtUtil;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.ToastUtils;
import com.ht.sdk.util.UpdateUtil;
import com.ht.sdk.util.common.SystemUtil;
import com.ht.sdk.view.LoadingDialog;

public class SdkCenter implements ISdkInterface {
    /**
     * Static guard against duplicate orders: sdkPay sets it before opening the pay dialog, and
     * only listener.pay clears it, so until a pay result arrives any further sdkPay call just
     * shows a toast.
     */
    public static boolean isGetOrderIng = false;
    private static final String TAG = "GameSdkCenter";
    /**
     * Created on the first getInstance call and reused afterwards; the null check has no locking.
     */
    private static SdkCenter instance;
    /**
     * Set by sdkInit; every init, login, pay and logout result reaches the game through this one
     * callback.
     */
    private static HtSdkCallBack mSdkCallBack = null;
    /**
     * The activity from sdkInit, replaced in sdkOnRequestPermissionsResult; many methods cast it
     * to Activity to reach its FragmentManager, so it must hold an Activity.
     */
    private static Context mContext;
    private boolean isLogin;
    private boolean isInit;
    private SystemService systemService = new SystemService();
    private HtPayInfo mPayInfo;
    private HtPlatFormInfo mPlatFormInfo;
    /**
     * Static, so it outlives re-initialisation; its uid follows the logged-in user and is reset to
     * "0" on logout.
     */
    private static DeviceParameter mDeviceParam;
    /**
     * Holds the server-verified session; set in afterLoginSuccess and cleared by a successful
     * logout, so null means no verified login.
     */
    private static LoginInfo mLoginInfo;
    private HtRoleInfo currentRole;
    private GameConfig mGameConfig;
    /**
     * Set in sdkInit to the same base address given to BaseService.
     */
    public static String domainUrl = "";
    /**
     * Filled in sdkInit with site, agent and device identifiers for ad reporting.
     */
    private AdReportRecord adRecordInfo = new AdReportRecord();

    public static SdkCenter getInstance() {
        if (SdkCenter.instance == null) {
            SdkCenter.instance = new SdkCenter();
        }
        return SdkCenter.instance;
    }

    public Context getContext() {
        return mContext;
    }

    public HtPlatFormInfo getmPlatFormInfo() {
        return mPlatFormInfo;
    }

    public DeviceParameter getmDeviceParam() {
        return mDeviceParam;
    }

    public AdReportRecord getRecordInfo() {
        return adRecordInfo;
    }

    public boolean isInit() {
        return isInit;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public static HtSdkCallBack getSdkCallBack() {
        return mSdkCallBack;
    }

    public GameConfig getGameConfig() {
        return mGameConfig;
    }

    @Override
    public void sdkInit(final Activity activity, HtSdkCallBack callBack) {
        mSdkCallBack = callBack;
        mContext = activity;
        if (callBack == null) {
            throw new IllegalArgumentException("the callbacklistener can't be null");
        }
        //初始化穿山甲SDK
        AdSDK.getInstance().init(activity);
        // The ad SDK is initialised before platform and device data are read.
        AdSDK.getInstance().TTInit();
        HtPlatFormInfo platFormInfo = new HtPlatFormInfo();
        platFormInfo.setContext(activity);
        platFormInfo.setSite_Id(CommonUtil.getSiteId(activity));
        platFormInfo.setAgentId(CommonUtil.getAgentId(activity));
        platFormInfo.setAppId(CommonUtil.getIntFromMetaData(activity, "HT_APP_ID"));
        platFormInfo.setAppKey(CommonUtil.getStringFromMetaData(activity, "HT_APP_KEY"));

        mPlatFormInfo = platFormInfo;
        Logs.i(TAG, "the platformInfo:" + mPlatFormInfo.toString());
        HttpUtility.httpContext = activity;
        // Device info is read only when none exists yet, so a second sdkInit keeps the earlier
        // values.
        if (getmDeviceParam() == null)
            mDeviceParam = HtUtil.getDeviceInfo(mContext);
        Logs.i(TAG, "deviceInfo:" + getmDeviceParam());
        adRecordInfo.setAdId(CommonUtil.getSiteId(activity));
        adRecordInfo.setAgentId(CommonUtil.getAgentId(activity));
        adRecordInfo.setImei(mDeviceParam.getImei());
        adRecordInfo.setOaid(mDeviceParam.getOaid());
        adRecordInfo.setUuid(mDeviceParam.getUuid());
        adRecordInfo.setUid(mDeviceParam.getUid());
        if (mPlatFormInfo == null) {
            isInit = false;
            mSdkCallBack.onInitResult(HtCode.INIT_FAIL_PARAM_CODE);
            return;
        }
        Logs.i("mDeviceParam:" + mDeviceParam);
        // The base domain is set before any systemService request below is sent.
        BaseService.create().setDomain("https://api.gameportal.example");
        domainUrl = "https://api.gameportal.example";
        // 获取渠道信息 是否支付的参数等信息
        systemService.getGameConfigFromServer(new HttpCallBack<GameConfig>() {
            @Override
            public void fail(String msg) {
                mGameConfig = new GameConfig();
            }

            @Override
            public void success(GameConfig result) {
                mGameConfig = result;
            }

        });

        // isInit becomes true before the update check answers, so sdkLogin is accepted even while
        // an update dialog is pending; the init success result itself is sent from checkSdkUpdate.
        activateGame(activity);
        isInit = true;
        checkSdkUpdate(activity);
        //SDK初始化完成之后在主线程去初始化穿山甲
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdSDK.getInstance().AfterPassPermissionInit(activity);
                }
            });
        Logs.i("BaseService-->>" +BaseService.URL);
    }


    private void activateGame(Activity activity) {
        systemService.activateReport(activity);
    }

    /**
     * Reports init success when the check fails or no update is needed; when an update is needed
     * only the UpdateDialog is shown and no init result is sent from here.
     */
    private void checkSdkUpdate(Activity activity) {
        String versionName = SystemUtil.getVersion(activity);
        systemService.checkUpdate(versionName, new HttpCallBack<UpdateInfo>() {

            @Override
            public void fail(String msg) {
                mSdkCallBack.onInitResult(HtCode.INIT_SUCCESS_CODE);
            }

            @Override
            public void success(UpdateInfo result) {
                if (UpdateUtil.checkIsUpdate(mContext, result)) {
                    UpdateDialog dialog = new UpdateDialog(result);
                    dialog.show(((Activity) mContext).getFragmentManager(), "updateDialog");
                } else {
                    mSdkCallBack.onInitResult(HtCode.INIT_SUCCESS_CODE);
                }
            }
        });
    }

    public ControlListener getListener() {
        return this.listener;
    }

    /**
     * Shared entry point for dialogs and controllers to hand back login, pay and logout results. A
     * login result of 1 with non-null info still goes through a server token check before the game
     * is told anything.
     */
    public ControlListener listener = new ControlListener() {
        @Override
        public void login(int result, LoginInfo loginInfo) {
            Logs.i("code=" + result + ";loginreturn:" + loginInfo);
            if (result == 1 && loginInfo != null) {
                checkTokenFormServer(loginInfo.getUid(), loginInfo.getToken());
            } else {
                mSdkCallBack.onLoginResult(HtCode.LOGIN_FAIL_CODE, null);
            }
        }

        @Override
        public void pay(int payResult) {
            {
                // Maps internal pay codes to game codes: -2 gives -3003, 1 gives 3001 with
                // "orderid", -1 gives -3002, while 2 and any other value send nothing. For example
                // a confirmed payment calls pay(1) and the game receives onPayResult(3001,
                // "orderid").
                if (payResult != 2) { // 为2时不做回调
                    if (payResult == -2) {
                        mSdkCallBack.onPayResult(-3003, "");
                    } else if (payResult == 1) {
                        mSdkCallBack.onPayResult(3001, "orderid");
                    } else if (payResult == -1) {
                        mSdkCallBack.onPayResult(-3002, "");
                    }
                }
                // Reached for every pay code, including 2, so the duplicate-order guard is
                // released whatever the outcome.
                isGetOrderIng = false;
            }

        }

        @Override
        public void logout(int logoutResult) {
            {
                // Successful logout tears the session down: ad report, float view, heartbeat and
                // auto-login are stopped, user, session, role and pay data are cleared and the
                // device uid goes back to "0" before the game is told.
                if (logoutResult == 1) {
                    AdSDK.getInstance().logoutReport();
                    FloatView.getInstance().onDestroyFloatView();
                    HeartBeatHelper.getInstance().stop();

                    LoginControl.getInstance().setAutoLogin(mContext, false);
                    SdkCenter.getInstance().getmPlatFormInfo().setmUserInfo(null);
                    mLoginInfo = null;
                    isLogin = false;
                    currentRole = null;
                    mPayInfo = null;
                    SdkCenter.getInstance().getmDeviceParam().setUid("0");
                    mSdkCallBack.onLogoutResult(HtCode.LOGOUT_SUCCESS_CODE);
                } else {
                    mSdkCallBack.onLogoutResult(HtCode.LOGOUT_FAIL_CODE);
                }
            }
        }
    };

    /**
     * Verifies a uid and token with the server behind a loading dialog; failure shows the message
     * and reopens login, success runs afterLoginSuccess.
     */
    public void checkTokenFormServer(String uid, String token) {
        LoadingDialog.showDialogForLoading(mContext, "验证登陆...");
        LoginControl.getInstance().checkTokenFromServer(uid, token, new HttpCallBack<LoginInfo>() {

            @Override
            public void fail(String msg) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                afterLoginFail();
            }

            @Override
            public void success(LoginInfo loginInfo) {
                afterLoginSuccess(loginInfo);

            }
        });
    }

    /**
     * Static so it can use only the static callback and context; after telling the game about the
     * failure it reopens the login dialog so the user can retry.
     */
    private static void afterLoginFail() {
        mSdkCallBack.onLoginResult(HtCode.LOGIN_FAIL_CODE, null);

        //登录失败之后 重新弹出登录框
        LoginControl.getInstance().createLoginDialog(mContext).show(((Activity) mContext).getFragmentManager(),
                "logindialog");

    }

    /**
     * Runs after a token check succeeds, from a dialog login, auto-login or registration.
     */
    private void afterLoginSuccess(LoginInfo loginInfo) {
        mLoginInfo = loginInfo;

        SdkCenter.getInstance().getmPlatFormInfo().setmUserInfo(loginInfo);
        HtUser user = new HtUser();
        user.setUserID(loginInfo.getUid());
        user.setUserToken(loginInfo.getToken());
        user.setUserName(loginInfo.getUname());
        // 更新当前服务器返回的请求参数
        SdkCenter.getInstance().getmDeviceParam().setUid(loginInfo.getUid());

        SdkCenter.getInstance().isLogin = true;

        // Turning auto-login on lets the next sdkLogin skip the dialog and reuse the account
        // stored below.
        LoginControl.getInstance().setAutoLogin(mContext, true);

        ToastUtils.customToast(mContext, "" + loginInfo.getUname());
        //登陆成功之后 显示悬浮窗
        FloatView.getInstance().startFloatView((Activity) mContext);

        Logs.i(TAG, "check-loginReturn:" + loginInfo);

        // The stored name, password, uid and token are what sdkLogin reads back for auto-login.
        LoginControl.getInstance().setLastLoginAccount(mContext, loginInfo.getUname(), loginInfo.getPwd(),
                loginInfo.getUid(), loginInfo.getToken());
        // A positive getLoginFcm means a real-name check applies. If getFcm is "0" the tips dialog
        // opens with that type (type 1 logs out on cancel); otherwise only type 1 runs the
        // minor-age check. Example: getLoginFcm 2 with getFcm "1" shows nothing.
        if (loginInfo.getLoginFcm() > 0) {
            // tocheckfcm
            if (loginInfo.getFcm().equals("0")) {
                // toinputfcm
                getInstance().showFcmTipsDialog(loginInfo.getLoginFcm());
            } else if (loginInfo.getLoginFcm() == 1){
                // already input fcm
                checkIsJuveniles(false);
            }
        }
        // The heartbeat starts and the game gets the success callback even when a real-name dialog
        // has just been opened.
        HeartBeatHelper.getInstance().start();
        mSdkCallBack.onLoginResult(HtCode.LOGIN_SUCCESS_CODE, user);
    }

    public LoginInfo getLoginInfo() {
        return mLoginInfo;
    }

    @Override
    public void sdkLogin(Activity ctx) {
        // Login before init is rejected with a non-null empty HtUser, and only when a callback
        // exists.
        if (!isInit) {
            if (mSdkCallBack != null) {
                mSdkCallBack.onLoginResult(HtCode.LOGIN_FAIL_NO_INIT_CODE, new HtUser());
            }
            return;
        }
        // Any float view from an earlier session is removed before a new login flow starts.
        FloatView.getInstance().onDestroyFloatView();

        Logs.i(TAG, "--sdklogin--");
        //检测历史账号 进行自动登陆 需要检查本地缓存 检查最后一个 登陆使用时 保存起来的账号 密码
        //根据 autologin 状态 进行自动登陆

        HistoryAccount lastAccount = LoginControl.getInstance().getLastLoginAccount(ctx);
        Logs.i(TAG, "lastLoginAccount:" + lastAccount);
        Logs.i(TAG, "isautologin:" + LoginControl.getInstance().isAutoLogin(mContext));
        // Auto-login needs a stored token, uid and user name plus the auto-login flag; the
        // password may be empty. Otherwise the login dialog is shown.
        if (!TextUtils.isEmpty(lastAccount.getToken()) &&
                !TextUtils.isEmpty(lastAccount.getUid()) &&
                !TextUtils.isEmpty(lastAccount.getUname())
                && LoginControl.getInstance().isAutoLogin(mContext)) {

            startAutoLogin(ctx, lastAccount.getUname(), lastAccount.getPwd(),
                    lastAccount.getUid(), lastAccount.getToken());

        } else {
            LoginControl.getInstance().createLoginDialog(mContext).show(((Activity) mContext).getFragmentManager(),
                    "logindialog");
        }

    }

    /**
     * 执行自动登陆
     */
    private void startAutoLogin(Activity ctx, final String username, final String pwd, final String uid,
                                final String token) {
        // The countdown pop lets the user switch accounts; if the countdown ends, the stored token
        // is verified with the server instead of logging in with the password.
        final SwiAccountLoadingPop swiAccountLoadingDialog = new SwiAccountLoadingPop(ctx, username);  // 倒计时显示的Dialog
        swiAccountLoadingDialog.setSwiAccountCallBack(""+username, new SwiAccountCallBack() {
            @Override
            public void timeOutLogin() {
                LoginControl.getInstance().checkTokenFromServer(uid, token, new HttpCallBack<LoginInfo>() {

                    @Override
                    public void fail(final String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        afterLoginFail();
                    }

                    @Override
                    public void success(final LoginInfo result) {
                        // 登陆成功 重新添加 更新历史账号列表 并切换当前账号
                        LoginControl.getInstance().addNewAccount(mContext, username, pwd);
                        afterLoginSuccess(result);
                    }
                });

            }

            @Override
            public void swiAccount() {
                LoginControl.getInstance().createLoginDialog(mContext).show(((Activity)mContext).getFragmentManager(), "logindialog");
            }
        });

        // new Handler() binds to the calling thread's Looper, so sdkLogin has to be called on a
        // thread with one, normally the main thread; the pop appears after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swiAccountLoadingDialog.showPop();
            }
        }, 1000);

    }


    /**
     * After registration, accounts with random names first pass through the quick-setup dialog,
     * and login starts only when that dialog is dismissed.
     */
    public void registSuccess(final String uname, final String pwd, final boolean isRandomRegist) {

        if (isRandomRegist) {
            // 随机账号 注册成功之后进入快速设置界面
            showQuickRegist(uname, pwd, new OnPageDismissListener() {
                @Override
                public void onDismiss() {
                    // 快速设置界面关闭之后 用注册的账号登陆
                    afterRegistSuccessToLogin(uname, pwd);
                }
            });
        } else {
            // 注册成功之后 用注册的账号登陆
            afterRegistSuccessToLogin(uname, pwd);
        }
    }

    /**
     * Logs in with the new credentials and routes the result through listener.login, so a
     * successful login is followed by a second server token check before afterLoginSuccess.
     */
    private void afterRegistSuccessToLogin(final String uname, final String pwd) {
        LoadingDialog.showDialogForLoading(mContext, "登陆中...");
        LoginControl.getInstance().loginByAccount(uname, pwd, new HttpCallBack<LoginInfo>() {

            @Override
            public void fail(final String msg) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                listener.login(-1, null);
            }

            @Override
            public void success(final LoginInfo result) {
                listener.login(1, result);
                // Registration is reported and the account saved only after the login succeeds.
                AdSDK.getInstance().registReport("account",uname);
                LoginControl.getInstance().addNewAccount(mContext, uname, pwd);
            }
        });
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the activity has saved its
     * state, at the cost of the dialog not being restored.
     */
    public void showQuickRegist(String uname, String pwd, OnPageDismissListener dismissListener) {
        final QuickRegistDialog quickRegistDialog = new QuickRegistDialog(uname, pwd, dismissListener);
        FragmentTransaction transaction = ((Activity) mContext).getFragmentManager().beginTransaction();
        transaction.add(quickRegistDialog, "quickregistdialog");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void sdkPay(Activity ctx, HtPayInfo payInfo) {
        mPayInfo = payInfo;
        Logs.i(TAG, "--begin to pay--");

        LoginInfo loginInfo = getLoginInfo();
        if (loginInfo != null) {
            // Payment is blocked for a logged-in user whose account requires real-name checks at
            // pay time and has getFcm "0"; the guard flag is left untouched in that case.
            if (loginInfo.getPayFcm() != 0) {
                if (loginInfo.getFcm().equals("0")) {
                    showFcmTipsDialog(2);
                    return;
                }
            }
        }

        if (!isGetOrderIng) { // 防止连续点击 重复下单
            isGetOrderIng = true;
            AdSDK.getInstance().getOrderReport(payInfo.getOrderID(),payInfo.getMoney());
            PayControl.getInstance().createPayControllDialog(mContext, payInfo).show(ctx.getFragmentManager(),
                    "paydialog");
        } else
            ToastUtils.toastShow(mContext, "正在下单，请勿重复操作！");
    }

    /**
     * Type 2 picks the plain real-name tip, any other type the forced one; only type 1 logs the
     * user out on cancel. Confirm opens the real-name form without a result listener.
     */
    public void showFcmTipsDialog(final int fcmType) {
        final FcmTipsDialog fcmTipsDialog = new FcmTipsDialog(fcmType == 2 ? FcmTipsDialog.TIPS_TYPE_FCM
                : FcmTipsDialog.TIPS_TYPE_FOUCE_FCM, new FcmTipsDialog.OnTipBtnOnClickListener() {
            @Override
            public void onCancel() {
                if (fcmType == 1)
                    sdkLogout((Activity) mContext);
            }

            @Override
            public void onConfirm() {
                UserFcmDialog fcmdialog = new UserFcmDialog();
                fcmdialog.setListener(null);
                fcmdialog.setFcmType(fcmType);
                fcmdialog.show(((Activity) mContext).getFragmentManager(), "userfcmdialog");
            }
        });
        fcmTipsDialog.setMsgContent("");
        fcmTipsDialog.show(((Activity) mContext).getFragmentManager(), "");
    }

    public HtPayInfo getCurrentPayInfo() {
        return mPayInfo;
    }

    public void setCurrentPayInfo(HtPayInfo payInfo) {
        mPayInfo = payInfo;
    }

    public HtRoleInfo getCurrentRole() {
        return currentRole;
    }



    /**
     * 向服务端获取订单号 然后提交进行支付
     */
    private void requestPayOrderInfo(final Activity ctx, final HtPayInfo payInfo) {
        LoadingDialog.showDialogForLoading(ctx, "正在获取订单....");
        PayControl.getInstance().requestOrderByService(ctx, payInfo, new HttpCallBack<OrderInfo>() {

            @Override
            public void fail(final String msg) {
                Toast.makeText(mContext, "下单失败", Toast.LENGTH_SHORT).show();
                listener.pay(-2);
            }

            @Override
            public void success(final OrderInfo result) {
                payInfo.setOrderID(result.getOrderid());
                payInfo.setExt(result.getExt());
                Logs.i("get order end payinfo:" + String.valueOf(payInfo));
                AdSDK.getInstance().getOrderReport(result.getOrderid(),payInfo.getMoney());
                PayControl.getInstance().createPayControllDialog(mContext, payInfo).show(ctx.getFragmentManager(),
                        "paydialog");
            }
        });
    }

    @Override
    public void sdkLogout(final Activity ctx) {
        //向服务器请求登出接口  成功之后处理相关登出逻辑 并回调
        Logs.i(TAG, "--begin to sdkLogout--");
        if (!isLogin && mSdkCallBack != null) {
            mSdkCallBack.onLogoutResult(HtCode.LOGOUT_FAIL_UNLOGIN_CODE);
        }
        if (mLoginInfo != null) {

            LoginControl.getInstance().logout(mLoginInfo.getUname(), mLoginInfo.getUid(), new UserAccountDialog.LogoutCallback() {

                @Override
                public void fail(String msg) {
                    mSdkCallBack.onLogoutResult(HtCode.LOGOUT_FAIL_CODE);
                }

                @Override
                public void success(String uid) {
                    listener.logout(1);
                }
            });
        }

    }

    @Override
    public void sdkExit(Activity ctx, ExitListener exitListener) {
        Logs.i(TAG, "--begin to sdkExit--");

        ExitDialog exitDialog = new ExitDialog();
        exitDialog.setExitListener(exitListener);
        exitDialog.show(ctx.getFragmentManager(), "");
    }

    @Override
    public void sdkSubmitRole(Activity ctx, HtRoleInfo roleInfo) {
        //上报角色信息给服务器--角色创建与角色进入游戏
        currentRole = roleInfo;
        Logs.i(TAG, "--begin to sdkSubmitRole--");
        Logs.i("islogin:" + isLogin);
        if (roleInfo != null && isLogin()) {
            LoginInfo loginInfo = SdkCenter.getInstance().getLoginInfo();
            String uid = "0";
            if (loginInfo != null) {
                // A missing uid is replaced with "0" on the stored session itself, not just for
                // this report.
                if (loginInfo.getUid() == null) {
                    loginInfo.setUid("0");
                }
                uid = loginInfo.getUid();
            }
            systemService.submitRoleInfoToServer(roleInfo, uid);
            AdSDK.getInstance().onRoleinfo(roleInfo);
        }

    }

    @Override
    public void sdkOnCreate(Activity ctx) {
        Logs.i(TAG, "sdk-->sdkOnCreate");
    }

    @Override
    public void sdkOnResume(Activity ctx) {
        Logs.i(TAG, "sdk-->sdkOnResume");
        // 如果当前是已经登录状态，在游戏resume的时候，就去确认一下悬浮球 是否显示 如果不处于显示状态，就显示
        if (isLogin) {
            if (!FloatView.getInstance().isShowing()) {
                FloatView.getInstance().startFloatView(ctx);
            }
        }
        //调用穿山甲的方法
        AdSDK.getInstance().onResume(ctx);
    }

    @Override
    public void sdkOnStart(Activity ctx) {
        Logs.i(TAG, "sdk-->sdkOnStart");
    }

    @Override
    public void sdkOnPause(Activity ctx) {
        Logs.i(TAG, "sdk-->sdkOnPaus");
        AdSDK.getInstance().onPause(ctx);
    }

    @Override
    public void sdkOnStop(Activity ctx) {
        Logs.i(TAG, "sdk-->sdkOnStop");
    }

    @Override
    public void sdkOnRestart(Activity ctx) {

        Logs.i(TAG, "sdk-->sdkOnRestart");
    }

    @Override
    public void sdkOnDestroy(Activity ctx) {
        Logs.i(TAG, "sdk-->sdkODestroy");
    }

    @Override
    public void sdkOnNewIntent(Activity ctx, Intent newIntent) {
        Logs.i(TAG, "sdk-->sdkOnNewIntent");
    }

    @Override
    public void sdkOnActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        Logs.i(TAG, "sdk-->sdkOnActivityResult");
    }

    @Override
    public void sdkOnRequestPermissionsResult(final Activity context, int requestCode, String[] permissions,
                                              int[] grantResults) {
        Logs.i(TAG, "sdk-->onRequestPermissionsResult");
        mContext = context;
        // 授予存储或设备信息权限后 重新获取设备信息
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];
            Logs.i(TAG, permission + "----" + grantResult);
            if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE") && grantResult == PackageManager.PERMISSION_GRANTED) {
                Logs.i(TAG, "sdk-->permission" + permission);
                mDeviceParam = HtUtil.getDeviceInfo(mContext);
            }
            if (permission.equals("android.permission.READ_PHONE_STATE") && grantResult == PackageManager.PERMISSION_GRANTED) {
                Logs.i(TAG, "sdk-->permission" + permission);
                mDeviceParam = HtUtil.getDeviceInfo(mContext);
            }
        }

        // Only results for the ad SDK's own request code are forwarded to it.
        if (requestCode == AdSDK.PERMISSIONCODE) {
            AdSDK.getInstance().onRequestPermissionsResult(context, grantResults);
        }
    }

    /**
     * Flips on each failed payment-status query so failures alternate between retry and give-up; a
     * success resets it.
     */
    private boolean flag = false;

    /**
     * 检验用户输入的fcm信息
     */
    public void userFcm(final Activity activity, FcmListener fcmListener) {
        if (!isLogin || fcmListener == null) {
            return;
        }
        LoginInfo loginInfo = getLoginInfo();
        // 1.已经实名认证：直接回调
        if (loginInfo != null && loginInfo.getFcm().equals("1")) {
            fcmListener.authentication(1, "你已经实名认证");
            return;
        }

        // 2.没有实名认证，就弹认证窗
        UserFcmDialog fcmdialog = new UserFcmDialog();
        fcmdialog.setListener(fcmListener);
        fcmdialog.show(activity.getFragmentManager(), "userfcmdialog");

    }

    /**
     * Returns null when not logged in, and an empty HtUserInfo when the platform holds no user
     * info; bind-phone and real-name flags are true only for the value "1".
     */
    public HtUserInfo getUserInfo(Context context) {
        HtUserInfo userInfo = new HtUserInfo();
        if (!isLogin) {
            return null;
        }
        LoginInfo loginInfo = getmPlatFormInfo().getmUserInfo();
        if (loginInfo != null) {
            userInfo.setUserID(loginInfo.getUid());
            userInfo.setUserToken(loginInfo.getToken());
            userInfo.setUserName(loginInfo.getUname());
            userInfo.setPhone(loginInfo.getPhone());
            userInfo.setBindPhone(mLoginInfo.getBindPhone() == null ? false : loginInfo.getBindPhone().equals("1"));
            userInfo.setFcm(loginInfo.getFcm().equals("1"));
        }
        return userInfo;
    }

    /**
     * Example: first failure sets the flag true, shows the message and retries after 5000 ms; a
     * second failure sets it false and sends pay(-1), which the game sees as -3002.
     */
    public void checkOrderPayResult(final String orderid) {
        PayControl.getInstance().checkOrderPayResult(orderid, new HttpCallBack<String>() {

            @Override
            public void fail(String msg) {
                flag = !flag;
                if (flag) {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logs.i("查询支付结果");
                            SdkCenter.getInstance().checkOrderPayResult(orderid);
                        }
                    }, 5000);
                } else {
                    listener.pay(-1);
                }
            }

            @Override
            public void success(String msg) {
                // Resetting the flag makes the next order start again with one retry.
                flag = false;
                Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                listener.pay(1);
                // A logout while the check was retried has cleared the payer and the order
                if (getLoginInfo() != null && mPayInfo != null) {
                    AdSDK.getInstance().payReport(mPayInfo);
                    SystemService.collect(getLoginInfo().getPhone(), mPayInfo.getMoney());
                }
            }
        });
    }

    /**
     * Shows the official-account dialog on the stored activity.
     */
    public void openPublicDialog() {
        OfficialAccountDialog publicDialog = new OfficialAccountDialog();
        publicDialog.show(((Activity) mContext).getFragmentManager(), "officialAccountDialog");
    }

    /**
     * 未成年用户提示并退出登录；否则在实名认证之后显示认证成功提示
     */
    public void checkIsJuveniles(boolean isFromFcmDialog) {
        LoginInfo loginInfo = SdkCenter.getInstance().getLoginInfo();
        Log.i("SdkFcm", "loginInfo.getLoginFcm():" + loginInfo.getLoginFcm() + "; loginInfo.getAge():" + loginInfo.getAge());
        if (loginInfo.getLoginFcm() == 1 &&
                loginInfo.getAge() < 18) {
            final FcmTipsDialog fcmTipsDialog = new FcmTipsDialog(FcmTipsDialog.TIPS_TYPE_SINGLE, new FcmTipsDialog.OnTipBtnOnClickListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    sdkLogout((Activity) mContext);
                }
            });
            fcmTipsDialog.setMsgContent(RUtil.getString(mContext, "ht_juveniles_tips"));
            fcmTipsDialog.show(((Activity) mContext).getFragmentManager(), "uveniles_tips");
        } else if (isFromFcmDialog) {
            showFcmSuccessTips();
        }
    }

    public void showFcmSuccessTips() {
        FcmSuccessDialog fcmSuccessDialog = new FcmSuccessDialog();
        fcmSuccessDialog.show(((Activity) mContext).getFragmentManager(), "fcmSuccessDialog");
    }

    /**
     * Shows a non-cancelable warning that closes itself after 2000 ms; the dismiss listener runs
     * sdkLogout, so each way the dialog closes ends in a logout.
     */
    public void fouceLogout(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        TextView title = new TextView(mContext);
        title.setText("账号异常警告");
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        TextView txt = new TextView(mContext);
        txt.setText(message + "\n" + "2秒后将自动退出账号！！");
        txt.setPadding(10, 10, 10, 10);
        txt.setGravity(Gravity.CENTER);
        txt.setTextSize(18);
        builder.setCustomTitle(title).setView(txt).setCancelable(false)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        sdkLogout((Activity) mContext);

                    }
                });

        final AlertDialog warningDialog = builder.create();
        warningDialog.show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                warningDialog.dismiss();

            }
        }, 2000);

    }
}
