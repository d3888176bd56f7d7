/*
 * Password-reset page inside the login box. It is a plain FrameLayout rather than a BaseView: it
 * inflates its own layout in the constructor and routes both buttons through one onClick. Account
 * and phone are checked for either button. The code button requests a code with "1". The reset
 * button also checks the code and two matching passwords, then calls resetPwd, and on success
 * switches back to account login through IClickCallback.
 */
package com.ht.sdk.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ht.sdk.center.LoginControl;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.view.CountDownTimerButton;
import com.ht.sdk.view.LoadingDialog;

/**
 * 登录框内的忘记密码页面：向绑定的手机发送验证码，重置密码后回到账号登录
 */
public class ForgetPwdView extends FrameLayout implements View.OnClickListener {
    private Activity mActivity;
    private View mView;
    private EditText userAccountEt, userPhoneEt, userCodeEt, pwd_et, pwd_again_et;
    private CountDownTimerButton getCodeBtn;
    private Button confirmBtn;
    /**
     * Used only inside the request callbacks, so setting it after the inflate in the constructor
     * is early enough.
     */
    private IClickCallback mIClickCallback;

    public ForgetPwdView(Activity activity, IClickCallback iClickCallback) {
        super(activity);
        mActivity = activity;
        // Must run before initView, which looks every child up in mView.
        mView = inflate(activity, RUtil.getRInfo(activity, "ht_login_forget_view", "layout"), this);
        mIClickCallback = iClickCallback;
        initView();
    }

    private void initView() {
        userAccountEt = (EditText) mView.findViewById(RUtil.ID(mActivity, "ht_forget_pwd_account_et"));
        userPhoneEt = (EditText) mView.findViewById(RUtil.ID(mActivity, "ht_forget_pwd_number_et"));
        userCodeEt = (EditText) mView.findViewById(RUtil.ID(mActivity, "ht_forget_pwd_code_et"));
        pwd_et = (EditText) mView.findViewById(RUtil.ID(mActivity, "ht_resetpwd_pwd_et"));
        pwd_again_et = (EditText) mView.findViewById(RUtil.ID(mActivity, "ht_resetpwd_again_et"));
        getCodeBtn = (CountDownTimerButton) mView.findViewById(RUtil.ID(mActivity, "ht_forget_pwd_get_code_btn"));
        getCodeBtn.setOnClickListener(this);
        confirmBtn = (Button) mView.findViewById(RUtil.ID(mActivity, "ht_forget_pwd_reset_btn"));
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String account = userAccountEt.getText().toString().trim();
        String phone = userPhoneEt.getText().toString().trim();
        String code = userCodeEt.getText().toString().trim();
        String pwd = pwd_et.getText().toString().trim();
        String pwdAgain = pwd_again_et.getText().toString().trim();
        // The checks run in order, and only the first failure shows. The code button needs only
        // the account and an 11-character phone. For example, the account "abc" with the phone
        // "138" shows the phone hint for either button.
        if (TextUtils.isEmpty(account)) {
            showToast("请输入要找回的账号");
        } else if (phone.length() != 11) {
            showToast("请输入你绑定的手机号码");
        } else if (v == getCodeBtn) {
            LoadingDialog.showDialogForLoading(mActivity, "请求中...");
            LoginControl.getInstance().getPhoneCode(phone, account, "1", new HttpCallBack<String>() {
                @Override
                public void success(String result) {
                    getCodeBtn.startTimer();
                    showToast(result);
                }

                @Override
                public void fail(String msg) {
                    showToast(msg);
                }
            });
        } else if (TextUtils.isEmpty(code)) {
            showToast("请输入短信验证码");
        } else if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdAgain)) {
            showToast("请输入新密码");
        } else if (!pwd.equals(pwdAgain)) {
            showToast("两次输入的密码不一致");
        } else {
            LoadingDialog.showDialogForLoading(mActivity, "验证中...");
            LoginControl.getInstance().resetPwd(account, phone, pwd, code, new HttpCallBack<String>() {
                @Override
                public void success(String result) {
                    showToast(result);
                    // Switches back only on success; a failure keeps all inputs for another
                    // attempt.
                    mIClickCallback.onClickAcountLogin();
                }

                @Override
                public void fail(String msg) {
                    showToast(msg);
                }
            });
        }
    }

    /**
     * Unlike BaseView's version, there is no null check; mActivity is always set in the
     * constructor.
     */
    private void showToast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }
}
