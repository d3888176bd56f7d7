/*
 * Final step of a password reset: the user types a new password twice, and it is sent together
 * with the user name and verification code supplied earlier. setuName and setCode must be called
 * before the confirm click, otherwise those fields are still null when passed to resetPwd. The
 * fixed string "phone" is always passed as the second argument of that call.
 */
package com.ht.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ht.sdk.center.LoginControl;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.view.LoadingDialog;

/**
 * 重置密码页面
 */
public class ResetPwdDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText pwd_again_et;
    private EditText pwd_et;
    private Button confirmBtn;
    private String code;
    private String uName;

    public void setuName(String uName) {
        this.uName = uName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public void initView(View view) {
        close_img = (ImageView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_close_img", "id"));
        close_img.setOnClickListener(this);
        confirmBtn = (Button) view.findViewById(RUtil.getRInfo(getActivity(), "ht_reset_pwd_confirm", "id"));
        confirmBtn.setOnClickListener(this);

        pwd_et = (EditText) view.findViewById(RUtil.getRInfo(getActivity(), "ht_resetpwd_pwd_et", "id"));
        pwd_again_et = (EditText) view.findViewById(RUtil.getRInfo(getActivity(), "ht_resetpwd_again_et", "id"));
    }

    @Override
    public String getLayoutId() {
        return "ht_dialog_reset_pwd";
    }

    @Override
    public void onClick(View v) {
        if (v == close_img) {
            dismiss();
        } else if (v == confirmBtn) {
            String pwd = pwd_et.getText().toString().trim();
            String pwdAgain = pwd_again_et.getText().toString().trim();
            // Checks run in order: empty first field, empty second field, then a mismatch. The
            // inputs are trimmed first, so "abc " and "abc" count as equal.
            if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(getActivity(), "请输入密码", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(pwdAgain)) {
                Toast.makeText(getActivity(), "请再次输入密码", Toast.LENGTH_SHORT).show();
            } else if (!pwd.equals(pwdAgain)) {
                Toast.makeText(getActivity(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            } else {
                LoadingDialog.showDialogForLoading(getActivity());
                // Only success dismisses the page; on failure it stays open showing the server
                // message, so the user can try again.
                LoginControl.getInstance().resetPwd(uName,"phone", pwd, code, new HttpCallBack<String>() {
                    @Override
                    public void success(String result) {
                        Toast.makeText(getActivity(), "重置密码成功", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }

                    @Override
                    public void fail(String msg) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
