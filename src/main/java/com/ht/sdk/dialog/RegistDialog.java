/*
 * Registration page that either accepts a typed account and password or fills in a random pair
 * supplied by the server. initView binds the widgets and immediately requests a random account;
 * the refresh icon repeats that request, throttled through lastRefreshTime. The confirm click runs
 * local checks in order, blocks a second request while one is in flight using isRegistering, and
 * then calls quickRegist. On success it reports the credentials to SdkCenter, clears the login
 * dialogs and dismisses itself.
 */
package com.ht.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.sdk.center.LoginControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.RandomAccountInfo;
import com.ht.sdk.net.model.RegisterInfo;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.ToastUtils;
import com.ht.sdk.view.CustomEditText;
import com.ht.sdk.view.LoadingDialog;

/**
 * 注册页面
 */
public class RegistDialog extends BaseDialogFragment implements View.OnClickListener {

    private Button confirmBtn;
    private CustomEditText pwd_et;
    private CustomEditText account_et;
    private TextView userAgreement;
    private TextView userPrivacy;
    private ImageView refreshAccount;
    private CheckBox checkBox;

    private String mRandomAccount;
    private String mRandomPassword;

    /**
     * Minimum gap in milliseconds between two random-account requests.
     */
    private static final int MIN_TIME = 2000;
    /**
     * Set at submit time. It is true only when the submitted account equals the last random
     * account received, so any edit to that text makes it false.
     */
    private boolean isRandom = false; //账号是否是随机账号
    private long lastRefreshTime = 0;//点击刷新账号的时间
    /**
     * Set just before the register request and cleared in both callbacks, so a tap while the
     * request is pending only shows a toast.
     */
    private boolean isRegistering = false;

    @Override
    public void initView(View view) {
        close_img = (ImageView) view
                .findViewById(RUtil.getRInfo(getActivity(), "ht_close_img", "id"));
        close_img.setOnClickListener(this);
        confirmBtn = (Button) view
                .findViewById(RUtil.getRInfo(getActivity(), "ht_regist_confirm_btn", "id"));
        confirmBtn.setOnClickListener(this);

        pwd_et = (CustomEditText) view
                .findViewById(RUtil.getRInfo(getActivity(), "ht_regist_pwd_et", "id"));
        account_et = (CustomEditText) view
                .findViewById(RUtil.getRInfo(getActivity(), "ht_regist_account_et", "id"));
        userAgreement = (TextView) view
                .findViewById(RUtil.getRInfo(getActivity(), "ht_register_agreement_tv", "id"));
        userAgreement.setOnClickListener(this);
        userPrivacy = (TextView) view
                .findViewById(RUtil.getRInfo(getActivity(), "ht_register_privacy_tv", "id"));
        userPrivacy.setOnClickListener(this);
        refreshAccount = (ImageView) view
                .findViewById(RUtil.getRInfo(getActivity(), "ht_regist_reflsh_account", "id"));
        refreshAccount.setOnClickListener(this);
        checkBox = (CheckBox) view
                .findViewById(RUtil.getRInfo(getActivity(), "ht_register_agreement_cb", "id"));

        getRandomAccount();
    }

    @Override
    public String getLayoutId() {
        return "ht_dialog_regist";
    }

    @Override
    public void onClick(View v) {

        // These are read on every click but used only by the confirm branch. Trimming means
        // surrounding spaces neither count toward the length nor reach the server.
        String account = account_et.getText().toString().trim();
        String pwd = pwd_et.getText().toString().trim();

        if (v == close_img) {
            dismiss();
        } else if (v == userAgreement) {
            UserAgreementDialog dialog = new UserAgreementDialog();
            dialog.setType(1);
            dialog.show(getActivity().getFragmentManager(), "useragreementdialog");
        } else if (v == userPrivacy) {
            UserAgreementDialog dialog = new UserAgreementDialog();
            dialog.setType(2);
            dialog.show(getActivity().getFragmentManager(), "useragreementdialog");
        } else if (v == refreshAccount) {
            getRandomAccount();
        } else if (v == confirmBtn) {//点击注册
            // The agreement checkbox is checked first, so an unchecked box is reported even when
            // both fields are empty.
            if (!checkBox.isChecked()) {
                Toast.makeText(getActivity(), "请勾选用户隐私协议", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(account)) {
                Toast.makeText(getActivity(), "账号不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // The bounds are inclusive: 3 and 18 characters pass, while 2 or 19 fail. Only the
                // length is checked here.
                if (account.length() > 18 || account.length() < 3) {
                    Toast.makeText(getActivity(), "账号必须是3~18位数字、字母或下划线", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (pwd.length() > 18 || pwd.length() < 3) {
                    Toast.makeText(getActivity(), "密码必须是3~18位数字加字母组合", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isRegistering) {
                    showToast("正在注册中，请勿重复点击");
                    return;
                }
                // This is computed before the request, so the value later passed to registSuccess
                // matches what was actually submitted.
                isRandom = account.equals(mRandomAccount);
                isRegistering = true;
                LoadingDialog.showDialogForLoading(getActivity(), "正在注册...");
                LoginControl.getInstance().quickRegist(account, pwd, new HttpCallBack<RegisterInfo>() {
                    @Override
                    public void fail(final String msg) {
                        showToast(msg);
                        isRegistering = false;
                    }

                    @Override
                    public void success(final RegisterInfo result) {
                        isRegistering = false;
                        showToast("注册成功");
                        // Passes the account and pwd captured when confirm was tapped, not
                        // whatever the fields contain when the response arrives.
                        SdkCenter.getInstance().registSuccess(account, pwd, isRandom);
                        LoginControl.getInstance().clearAllDialog();
                        dismiss();
                    }
                });
            }
        }
    }

    /**
     * 调接口获取随机账号
     */
    private void getRandomAccount() {
        // Throttle example: with lastRefreshTime at 10000, a call at 11500 is only 1500 ms later
        // and is rejected, while a call at 12000 passes. The initial value of 0 lets the first
        // call from initView through.
        long now = System.currentTimeMillis();
        if (now - lastRefreshTime < MIN_TIME) {
            Logs.i("随机账号注册请求过于频繁");
            ToastUtils.toastShow(getActivity(), "请求过于频繁，1秒后重试");
            return;
        }
        // The time is stamped before the request, so a request that fails still blocks retries for
        // MIN_TIME.
        lastRefreshTime = now;
        LoadingDialog.showDialogForLoading(getActivity());
        LoginControl.getInstance().refreshAccount(new HttpCallBack<RandomAccountInfo>() {
            @Override
            public void fail(final String msg) {
                showToast(msg);
            }

            @Override
            public void success(final RandomAccountInfo result) {
                // Fills both fields and remembers the pair; mRandomAccount is the value the
                // confirm branch compares against to set isRandom.
                account_et.setText(result.getUname());
                pwd_et.setText(result.getPwd());
                mRandomAccount = result.getUname();
                mRandomPassword = result.getPwd();
            }
        });
    }

    @Override
    public void showToast(final String msg) {
        // Network callbacks can arrive after the dialog has left its activity; when the activity
        // is null, the toast is dropped.
        if (getActivity()!=null){
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
