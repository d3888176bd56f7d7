/*
 * Builds the phone-number login form: it inflates a layout resolved by name, pre-fills the number
 * from the SDK's device parameters, and routes every click through one onClick dispatcher. The
 * code button asks LoginControl to send a verification code and starts the countdown on success.
 * The login button sends the number and code to LoginControl, and the asynchronous result goes to
 * the SDK listener. Navigation views forward to the IClickCallback, which is also asked to dismiss
 * after a successful login.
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
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.entity.DeviceParameter;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.report.AdSDK;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.view.CountDownTimerButton;
import com.ht.sdk.view.LoadingDialog;

public class LoginByPhoneNunView extends FrameLayout implements View.OnClickListener {
    private Activity mActivity;
    private View mView;
    private View mLoginByAccount, mRegistAccount, mVisitorLogin;

    private EditText et_phone, et_code;
    private Button bt_login;
    /**
     * Custom button whose countdown starts only after the server accepts a code request.
     */
    private CountDownTimerButton bt_get_code;
    private IClickCallback mIClickCallback;

    public LoginByPhoneNunView(Activity activity, IClickCallback iClickCallback) {
        super(activity);
        this.mActivity = activity;
        mView = inflate(activity, RUtil.getRInfo(activity, "ht_login_by_phone", "layout"), this);
        mIClickCallback = iClickCallback;
        initView();
    }

    private void initView() {
        et_phone = (EditText) mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_phone_number_et", "id"));
        et_code = (EditText) mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_phone_code_et", "id"));
        bt_get_code = (CountDownTimerButton) mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_get_code_btn", "id"));
        bt_get_code.setOnClickListener(this);
        // Runs after et_phone is found, because it writes the stored number into that field.
        setPhoneText();
        bt_login = (Button) mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_confirm", "id"));
        bt_login.setOnClickListener(this);

        mLoginByAccount = mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_to_account", "id"));
        mLoginByAccount.setOnClickListener(this);

        mRegistAccount = mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_to_regist", "id"));
        mRegistAccount.setOnClickListener(this);
        mVisitorLogin = mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_to_visitor", "id"));
        mVisitorLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (bt_get_code == v) {
            String phoneNum = et_phone.getText().toString().trim();
            // Only the length is checked, not whether the characters are digits: 11 characters
            // passes, while 10 or 12 shows a toast and sends nothing.
            if (phoneNum.length() != 11) {
                showToast("请输入正确的手机号码");
                return;
            }
            LoadingDialog.showDialogForLoading(mActivity, "请求中...");
            // On success the countdown starts and the text the server returns is shown as a toast;
            // on failure only the error message is shown and the countdown is not started.
            LoginControl.getInstance().getPhoneCode(phoneNum, "", "1", new HttpCallBack<String>() {
                @Override
                public void success(String result) {
                    bt_get_code.startTimer();
                    showToast(result);

                }

                @Override
                public void fail(String msg) {
                    showToast(msg);
                }
            });

        } else if (bt_login == v) {
            loginByPhone();
        } else if (mLoginByAccount == v) {
            mIClickCallback.onClickAcountLogin();
        } else if (mRegistAccount == v) {
            mIClickCallback.onClickRegister();
        } else if (mVisitorLogin == v) {
            mIClickCallback.onTravleAccountLogin();
        }

    }

    private void loginByPhone() {
        String phoneNum = et_phone.getText().toString().trim();
        String phoneCode = et_code.getText().toString().trim();
        // Validation stops at the first problem, checking the number's length before an empty
        // code, and no request is made unless both checks pass.
        if (phoneNum.length() != 11) {
            showToast("请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(phoneCode)) {
            showToast("请输入手机验证码");
            return;
        }
        LoadingDialog.showDialogForLoading(mActivity, "正在登陆...", false);
        LoginControl.getInstance().loginByPhone(phoneNum, phoneCode, new HttpCallBack<LoginInfo>() {
            @Override
            public void success(final LoginInfo result) {
                Logs.i("login dialog --->result:" + result.toString());
                // Success handling depends on a registered SDK listener. With one, the listener
                // gets code 1, a registration is reported when the result marks the user as newly
                // registered, and the login is reported. The name and password from the result,
                // not the typed phone number, are then saved before the dialog is dismissed.
                if (SdkCenter.getInstance().getListener() != null) {
                    SdkCenter.getInstance().getListener().login(1, result);
                    Logs.i("login by phone result:"+result);
                    if (result.isNewRegist()){
                        AdSDK.getInstance().registReport("phone",result.getUname());
                    }
                    AdSDK.getInstance().loginReport("loginbyphone");
                    LoginControl.getInstance().addNewAccount(mActivity, result.getUname(), result.getPwd());
                    mIClickCallback.dismiss();
                }
            }

            @Override
            public void fail(final String msg) {
                showToast(msg);
                // On failure the message is shown, and the listener, when one is registered,
                // receives code -1 and no result.
                if (SdkCenter.getInstance().getListener() != null) {
                    SdkCenter.getInstance().getListener().login(-1, null);
                }
            }
        });

    }


    /**
     * Leaves the field untouched when there are no device parameters or the stored number is
     * empty.
     */
    private void setPhoneText() {
        DeviceParameter parameter = SdkCenter.getInstance().getmDeviceParam();
        if (parameter != null) {
            String phone = parameter.getPhonenum();
            if (!TextUtils.isEmpty(phone)) {
                et_phone.setText(phone);
            }
        }
    }

    //显示Toast
    public void showToast(String msg) {
        // Skips the toast when no Activity is held.
        if (mActivity != null) {
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
