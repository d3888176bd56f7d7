/*
 * Runs a demo screen for the HtSdk singleton. onCreate forwards the SDK's create hook, wires one
 * button per SDK call, and starts a permission check through PermissionsUtil. If the permissions
 * pass, init registers one HtSdkCallBack that reports every later init, login, logout and pay
 * result as a toast or as the user text; if they are refused, the activity finishes. A successful
 * init starts login without a button press. Every lifecycle override calls super and then the
 * matching HtSdk hook, and the back key runs the SDK exit flow.
 */
package com.ht.mobile.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.sdk.HtSdk;
import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.entity.HtCode;
import com.ht.sdk.entity.HtRoleInfo;
import com.ht.sdk.entity.HtUser;
import com.ht.sdk.interfaces.ExitListener;
import com.ht.sdk.interfaces.FcmListener;
import com.ht.sdk.interfaces.HtSdkCallBack;
import com.ht.sdk.util.Logs;
import com.mobile.ht.sdk.R;

public class MainActivity extends Activity {

    private TextView mTvUserName;
    private Button mBtnCreateRole;
    private Button mBtnLogin;
    private Button mBtnLogout;
	private Button mBtnUserInfo;
	private Button mBtnFcm;
    private Button mBtnPay;
    /**
     * These are the permissions checked at startup. HtSdk.requestRuntimePermissions asks for the same two.
     */
    private static String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private String[] denied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ht_mobile_home);
        // The SDK's create hook runs here, well before HtSdk.init, which runs only after the
        // permission check passes.
        HtSdk.getInstance().onCreate(this);

        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mBtnPay = (Button) findViewById(R.id.tv_pay);
        mTvUserName = (TextView) findViewById(R.id.tv_username);
        mBtnCreateRole = (Button) findViewById(R.id.btn_createRole);
        mBtnLogout = (Button) findViewById(R.id.btn_logout);
        mBtnFcm = (Button) findViewById(R.id.btn_fcm);
        mBtnUserInfo = (Button) findViewById(R.id.btn_userinfo);
        // HtSdk.login checks only the network before handing off, so this button does not wait for
        // the login that starts after init.
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HtSdk.getInstance().login(MainActivity.this);
            }
        });
        mBtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.pay();
            }
        });
        mBtnCreateRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.submitExtendData();
            }
        });
        mBtnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HtSdk.getInstance().logout(MainActivity.this);
            }
        });
        mBtnUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HtSdk.getInstance().getUserInfo(MainActivity.this);
            }
        });
        mBtnFcm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HtSdk shows "not logged in" and returns before calling this listener unless a
                // user is logged in; any code other than the three below shows nothing.
                HtSdk.getInstance().realNameAuthentication(MainActivity.this, new FcmListener() {
                    @Override
                    public void authentication(int code, String msg) {
                        if (code == HtCode.FCM_NO_CODE) {//未实名认证
                            showToast("未实名认证");
                        } else if (code == HtCode.FCM_SUCCESS_JUVENILES_CODE) {//未成年人
                            showToast("你好，未成年人");
                        } else if (code == HtCode.FCM_SUCCESS_ADULT_CODE) {//成年人
                            showToast("你好，成年人");
                        }
                    }
                });
            }
        });
        //检查权限   +chekPermissions 是否需要向系统申请权限
        PermissionsUtil.getInstance().chekPermissions(this, permissions, permissionsResult);
    }

    /**
     * Receives the startup permission outcome: passing leads to init(), and refusing finishes the
     * activity, so the SDK is never initialised on that path.
     */
    PermissionsUtil.IPermissionsResult permissionsResult = new PermissionsUtil.IPermissionsResult() {

        @Override
        public void passPermissons() {
            Logs.e("------ 权限通过 ------");
            init();
        }

        @Override
        public void forbitPermissons() {
            Logs.e("------ 用户拒绝权限  ------");
            finish();
        }
    };

    /**
     * The callback passed here is stored by HtSdk and receives all later results, including the
     * -3004 that HtSdk.pay sends itself.
     */
    private void init() {

        HtSdk.getInstance().init(this, new HtSdkCallBack() {

            @Override
            public void onPayResult(int resultCode, String resultMsg) {
                // -3004 is the code HtSdk.pay reports when the SDK is not initialised or no user
                // is logged in; any code other than the three named shows the generic failure
                // toast.
                if (resultCode == 3001) {
                    showToast("支付成功");
                }else if(resultCode == -3004){
                    showToast("支付失败，用户未登录");
                }else if(resultCode == -3003){
                    showToast("下单失败");
                }else {
                    showToast("支付失败");
                }
            }

            @Override
            public void onLogoutResult(int resultCode) {
                if (resultCode == HtCode.LOGOUT_SUCCESS_CODE) {
                    showToast("注销成功");
                } else if (resultCode == HtCode.LOGOUT_FAIL_UNLOGIN_CODE) {
                    showToast("用户未登陆");
                } else {
                    showToast("注销失败");
                }
            }

            @Override
            public void onLoginResult(int resultCode, HtUser authResult) {
                if (resultCode == HtCode.LOGIN_SUCCESS_CODE) {
                    // On the success code this calls toString on authResult, so it must not be
                    // null then.
                    mTvUserName.setText(authResult.toString());
                } else {
                    showToast("登录失败");
                }
            }


            @Override
            public void onInitResult(int resultCode) {
                // Only the success code does anything: login starts at once, and other init codes
                // are dropped silently.
                if (resultCode == HtCode.INIT_SUCCESS_CODE) {
                    showToast("初始化成功");
                    HtSdk.getInstance().login(MainActivity.this);
                }
            }
        });
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the SDK exit flow; onSuccess finishes the activity and ends the process with
        // System.exit(0), and onCancel leaves everything running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            HtSdk.getInstance().exit(this, new ExitListener() {

                @Override
                public void onSuccess() {
                    //use exist your application
                    MainActivity.this.finish();
                    System.exit(0);
                }

                @Override
                public void onCancel() {

                }
            });
        }
        return false;
    }


    /**
     * Builds a fixed test order of money 1 for product "1" ("100 yuanbao") on role 123456, server
     * 1; ext is the current time in milliseconds as decimal text, so presses in different
     * milliseconds send different ext values.
     */
    private void pay() {
        HtPayInfo payInfo = new HtPayInfo();
        payInfo.setExt(System.currentTimeMillis() + "");
        payInfo.setMoney(1);
        payInfo.setProductId("1");
        payInfo.setProductName("100元宝");
        payInfo.setRoleId("123456");
        payInfo.setRoleLevel(1);
        payInfo.setRoleName("测试角色名");
        payInfo.setServerId("1");
        payInfo.setServerName("测试");
        HtSdk.getInstance().pay(this, payInfo);
    }


    /**
     * Reports a fixed test role with report type 1; the creation time is in whole seconds, e.g.
     * 1234567 ms gives "1234".
     */
    private void submitExtendData() {

        HtRoleInfo htRoleInfo = new HtRoleInfo();
        htRoleInfo.setAdId("10011");
        htRoleInfo.setUserId("10011");
        htRoleInfo.setReportType(1);
        htRoleInfo.setServerID("1");
        htRoleInfo.setServerName("服务器名称");
        htRoleInfo.setRoleName("角色名名称");
        htRoleInfo.setRoleLevel(1);
        htRoleInfo.setRoleID("123456789");
        htRoleInfo.setTotalCurrency("0");
        htRoleInfo.setRoleCreateTime((System.currentTimeMillis() / 1000) + "");
        HtSdk.getInstance().submitRoleInfo(this, htRoleInfo);
    }

    /**
     * This and each lifecycle override below call super first, then the HtSdk hook, which passes
     * the activity on to SdkCenter.
     */
    @Override
    protected void onStart() {
        super.onStart();
        HtSdk.getInstance().onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HtSdk.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HtSdk.getInstance().onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HtSdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        HtSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HtSdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        HtSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HtSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Results go to PermissionsUtil, the helper whose check in onCreate ends in permissionsResult;
     * HtSdk.onRequestPermissionsResult is not called from this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsUtil.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
