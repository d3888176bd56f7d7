/*
 * Lets a logged-in player change their password. Each click reads and trims all three fields, then
 * either closes the dialog or, for the confirm button, checks in order that the old, new and
 * repeated new passwords are filled in and that the two new ones match, showing a toast for the
 * first check that fails. When all checks pass, it shows a loading dialog and sends the current
 * user name, old password and new password through LoginControl. On success it toasts the server
 * text, stores the account again with the new password and dismisses; on failure it only toasts
 * the error.
 */
package com.ht.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ht.sdk.center.LoginControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.view.LoadingDialog;

public class ChangePwdDialog extends BaseDialogFragment implements View.OnClickListener{
    private EditText oldpwd_et;
    private EditText newpwd_et;
    private EditText newpwd_again_et;
    private Button comfirm;

    @Override
    public void initView(View v) {
        close_img=(ImageView)v.findViewById(RUtil.getRInfo(getActivity(),"ht_close_img","id"));
        close_img.setOnClickListener(this);

        oldpwd_et=(EditText)v.findViewById(RUtil.getRInfo(getActivity(),"ht_change_oldpwd_et","id"));
        newpwd_et=(EditText)v.findViewById(RUtil.getRInfo(getActivity(),"ht_changepwd_newpwd_et","id"));
        newpwd_again_et=(EditText)v.findViewById(RUtil.getRInfo(getActivity(),"ht_changepwd_again_et","id"));

        comfirm=(Button)v.findViewById(RUtil.getRInfo(getActivity(),"ht_changepwd_confirm","id"));
        comfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming means a field holding only spaces counts as empty, and leading or trailing
        // spaces never reach the server.
        String oldpwd=oldpwd_et.getText().toString().trim();
        String newpwd=newpwd_et.getText().toString().trim();
        String newpwdagin=newpwd_again_et.getText().toString().trim();
        if(v==close_img){
            dismiss();
        }else if(v==comfirm){
            // Only the first failing check shows a toast. For example, old "a", new "b" and repeat
            // "c" pass the three empty checks and stop at the mismatch.
            if(TextUtils.isEmpty(oldpwd)){
                showToast("请输入旧密码");
            }else if(TextUtils.isEmpty(newpwd)){
                showToast("请输入新密码");
            }else if(TextUtils.isEmpty(newpwdagin)){
                showToast("请再次输入新密码");
            }else if(!newpwd.equals(newpwdagin)){
                showToast("您输入的新密码不一致");
            }else{
                // Declared final so the callback can read the user name after the request returns.
                final LoginInfo loginInfo=SdkCenter.getInstance().getLoginInfo();
                LoadingDialog.showDialogForLoading(getActivity());
                LoginControl.getInstance().changePwd(loginInfo.getUname(), oldpwd, newpwd, new HttpCallBack<String>() {
                    @Override
                    public void fail(String error) {
                        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void success(final String data) {
                        Toast.makeText(getActivity(), data, Toast.LENGTH_SHORT).show();
                        // Records the same user name with the new password, which is captured from
                        // the enclosing method.
                        LoginControl.getInstance().addNewAccount(getActivity(),loginInfo.getUname(),newpwd);
                        ChangePwdDialog.this.dismiss();
                    }
                });
            }
        }
    }
    @Override
    public String getLayoutId() {
        return "ht_dialog_change_pwd";
    }
}
