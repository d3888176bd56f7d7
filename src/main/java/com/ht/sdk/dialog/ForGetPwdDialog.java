/*
 * Resets a forgotten password in two steps: the user first asks for an SMS code for an account and
 * phone, then sends account, phone, code and the new password typed twice. Both steps check the
 * form in onClick, call LoginControl and pass the server's reply to showToast. Only a successful
 * code request starts the button's countdown, and only a successful reset closes the dialog, so a
 * failure leaves the form as it was for another try. onStart sizes the window from the shorter
 * screen side.
 */
package com.ht.sdk.dialog;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ht.sdk.center.LoginControl;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.view.CountDownTimerButton;
import com.ht.sdk.view.LoadingDialog;

/**
 * @Description <p>忘记密码</p>
 */

public class ForGetPwdDialog extends BaseDialogFragment implements View.OnClickListener{

    private EditText userAccountEt;

    private EditText userPhoneEt;

    private EditText userCodeEt;//验证码

    private EditText pwd_et;

    private EditText pwd_again_et;

    private CountDownTimerButton getCodeBtn;//验证码获取按钮

    private Button confirmBtn;


    @Override
    public void initView(View root) {
        close_img = (ImageView) root.findViewById(RUtil.getRInfo(getActivity(), "ht_close_img", "id"));
        close_img.setOnClickListener(this);
        userAccountEt = root.findViewById(RUtil.getRInfo(getActivity(),"ht_forget_pwd_account_et","id"));
        userPhoneEt = root.findViewById(RUtil.getRInfo(getActivity(),"ht_forget_pwd_number_et","id"));
        userCodeEt = root.findViewById(RUtil.getRInfo(getActivity(),"ht_forget_pwd_code_et","id"));
        pwd_et = root.findViewById(RUtil.getRInfo(getActivity(),"ht_resetpwd_pwd_et","id"));
        pwd_again_et = root.findViewById(RUtil.getRInfo(getActivity(),"ht_resetpwd_again_et","id"));
        getCodeBtn = root.findViewById(RUtil.getRInfo(getActivity(),"ht_forget_pwd_get_code_btn","id"));
        getCodeBtn.setOnClickListener(this);

        confirmBtn = root.findViewById(RUtil.getRInfo(getActivity(),"ht_forget_pwd_reset_btn","id"));
        confirmBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // These three values are read on every click, including the close icon, so each branch
        // sees the same trimmed input.
        final String phone = userPhoneEt.getText().toString().trim();
        final String code = userCodeEt.getText().toString().trim();
        final String account = userAccountEt.getText().toString().trim();
        if (v == close_img) {
            dismiss();
        }else if (v == getCodeBtn){
            if (TextUtils.isEmpty(account)){
                Toast.makeText(getActivity(), "请输入要找回的账号", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the length is checked, so any 11 characters pass, digits or not; a trimmed
            // entry of 10 characters is refused.
            if (phone.length() != 11) {
                Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            //获取验证码
            LoadingDialog.showDialogForLoading(getActivity(),"请求中...");
            // The arguments go phone, account, then a fixed "1", while resetPwd below takes
            // account first, so the two calls differ in order.
            LoginControl.getInstance().getPhoneCode(phone,account,"1", new HttpCallBack<String>() {
                @Override
                public void success(String data) {
                    getCodeBtn.startTimer();
                    showToast(data);
                }

                @Override
                public void fail(String msg) {
                    showToast(msg);
                }
            });
        }else if (v == confirmBtn){
            String pwd = pwd_et.getText().toString().trim();
            String pwdAgain = pwd_again_et.getText().toString().trim();
            // The checks run in order and stop at the first failure, so only one toast shows. For
            // example, a valid phone with an empty code reports the missing code before the
            // passwords are looked at.
            if (TextUtils.isEmpty(account)){
                Toast.makeText(getActivity(), "请输入要找回的账号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (phone.length() != 11) {
                Toast.makeText(getActivity(), "请输入你绑定的手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(code)){
                Toast.makeText(getActivity(), "请输入短信验证码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(pwd)){
                Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(pwdAgain)){
                Toast.makeText(getActivity(), "请再次输入密码", Toast.LENGTH_SHORT).show();
                return;
            }
            // Both values were trimmed, so passwords that differ only in leading or trailing
            // spaces count as equal.
            if (!pwd.equals(pwdAgain)){
                Toast.makeText(getActivity(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
                return;
            }
            //请求重置密码
            LoadingDialog.showDialogForLoading(getActivity(),"验证中...");
            LoginControl.getInstance().resetPwd(account,phone,pwd,code,new HttpCallBack<String>() {
                @Override
                public void success(String data) {
                    showToast(data);
                    // The dialog closes only on success; on failure it stays open with the values
                    // still entered.
                    dismiss();
                }

                @Override
                public void fail(String msg) {
                    showToast(msg);
                }
            });
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (mDialog != null && mDialog.getWindow() != null) {
            // The width is 80% of the shorter screen side in either orientation. A 1920x1080
            // screen in landscape gives (int)(1080*0.8) = 864 px, the same as 1080x1920 in
            // portrait. The height wraps the content.
            if (dm.widthPixels > dm.heightPixels) {
                mDialog.getWindow().setLayout((int) (dm.heightPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                mDialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

    }

    @Override
    public String getLayoutId() {
        return  "ht_dialog_forget_pwd";
    }

}
