/*
 * Binds a phone number to the logged-in account from the user centre. One onClick serves both the
 * code button and the confirm button, and the phone check runs first for either. The code request
 * sends the phone, the session's user name and "2", where ForgetPwdView sends "1". The bind
 * request sends name, uid, phone and code. On success it updates the LoginInfo that SdkCenter
 * returns, so later readers see the bound phone, and then goes back.
 */
package com.ht.sdk.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ht.sdk.center.LoginControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.layout.callback.IClickCenterBack;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.view.CountDownTimerButton;
import com.ht.sdk.view.LoadingDialog;

/**
 * 用户中心：绑定手机
 */
public class BindPhoneView extends BaseView {
    private EditText et_phone;
    private EditText et_code;
    private CountDownTimerButton mCodeBtn;
    private Button mConfirmBtn;

    public BindPhoneView(Activity activity, IClickCenterBack clickCenterBack) {
        super(activity, clickCenterBack);
    }

    @Override
    protected void initView() {
        et_phone = (EditText) mView.findViewById(RUtil.ID(mActivity, "ht_binding_phone_number_et"));
        et_code = (EditText) mView.findViewById(RUtil.ID(mActivity, "ht_binding_phone_code_et"));
        mCodeBtn = (CountDownTimerButton) mView.findViewById(RUtil.ID(mActivity, "ht_binding_get_code_btn"));
        mCodeBtn.setOnClickListener(this);
        mConfirmBtn = (Button) mView.findViewById(RUtil.ID(mActivity, "ht_binding_confirm_btn"));
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    protected String getLayout() {
        return "ht_center_bind_view";
    }

    @Override
    public void onClick(View v) {
        // Final because the bind success callback stores it into LoginInfo.
        final String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        LoginInfo loginInfo = SdkCenter.getInstance().getLoginInfo();
        // Only the length is checked, not the digits, and this runs before the button test. A
        // 10-character entry such as "1380013800" shows this hint whichever button was tapped.
        if (phone.length() != 11) {
            showToast("请输入正确的手机号码");
        } else if (v == mCodeBtn) {
            LoadingDialog.showDialogForLoading(mActivity, "请求中...");
            LoginControl.getInstance().getPhoneCode(phone, loginInfo.getUname(), "2", new HttpCallBack<String>() {
                @Override
                public void success(String result) {
                    // The countdown starts only after the server accepts the request, so a failed
                    // request leaves the button free for another try.
                    mCodeBtn.startTimer();
                    showToast(result);
                }

                @Override
                public void fail(String msg) {
                    showToast(msg);
                }
            });
        } else if (TextUtils.isEmpty(code)) {
            showToast("请输入短信验证码");
        } else {
            LoadingDialog.showDialogForLoading(mActivity, "绑定中...");
            LoginControl.getInstance().bindingPhone(loginInfo.getUname(), loginInfo.getUid(), phone, code, new HttpCallBack<String>() {
                @Override
                public void success(String result) {
                    showToast(result);
                    // Stored as the string flag "1", the same form FcmView uses for its own flag.
                    // The object is changed in place rather than replaced.
                    SdkCenter.getInstance().getLoginInfo().setBindPhone("1");
                    SdkCenter.getInstance().getLoginInfo().setPhone(phone);
                    // Returns only on success; a failure keeps the entered phone and code for
                    // another attempt.
                    mIClickCenterBack.toGoBack();
                }

                @Override
                public void fail(String msg) {
                    showToast(msg);
                }
            });
        }
    }
}
