/*
 * Forwards login, registration, payment, role and activity-lifecycle events to the TTSDKReportUtil
 * singleton; the exit, logout, order and permission-result methods are empty and send nothing.
 * init stores a context in a static field that TTInit reads later, so init must run before TTInit.
 * AfterPassPermissionInit takes its context directly instead.
 */
package com.ht.sdk.report;

import android.app.Activity;
import android.content.Context;

import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.entity.HtRoleInfo;

public class AdSDK {
    public static final int PERMISSIONCODE = 1024;
    private static AdSDK instance;
    private static Context mContext;
    private static final String TAG = "AdSDK";


    /**
     * Creates one shared instance on the first call; later calls return that same instance.
     */
    public static AdSDK getInstance() {
        if (instance == null) {
            instance = new AdSDK();
        }
        return instance;
    }

    public void init(Context ctx) {
        mContext = ctx;
    }

    /**
     * Uses the context saved by init, so calling this before init passes null.
     */
    public void TTInit() {
        TTSDKReportUtil.getInstance().init(mContext);
    }

    public void AfterPassPermissionInit(Context ctx) {
        TTSDKReportUtil.getInstance().init(ctx);
    }

    public void onRequestPermissionsResult(Activity context, int[] grantResults) {

    }


    /**
     * 登录上报
     */
    public void loginReport(String loginMethod) {
        TTSDKReportUtil.getInstance().loginReport(loginMethod);
    }

    /**
     * 退出上报
     */
    public void exitGameReport() {

    }

    /**
     * 账号注销上报
     */
    public void logoutReport() {

    }

    /**
     * 注册上报
     */
    public void registReport(String registMethod, String uname) {
        TTSDKReportUtil.getInstance().registReport(registMethod, uname);
    }


    public void payReport(final HtPayInfo payParams) {
        TTSDKReportUtil.getInstance().payReport(payParams);
    }

    public void getOrderReport(String orderNo, int price) {

    }

    public void onResume(Activity context) {

        TTSDKReportUtil.getInstance().onResume(context);
    }

    public void onPause(Activity context) {

        TTSDKReportUtil.getInstance().onPause(context);
    }

    /**
     * roleInfo must be non-null; its report type picks the event TTSDKReportUtil sends, and any
     * other type sends nothing.
     */
    public void onRoleinfo(HtRoleInfo roleInfo) {
        //根据type标记，1为创建角色，2为角色升级
        TTSDKReportUtil.getInstance().roleReport(roleInfo.getRoleID(), roleInfo.getReportType(), roleInfo.getRoleLevel());
    }
}
