/*
 * Changes the logged-in user's password from the user centre. The three fields are checked
 * locally, and then the session's user name and the old and new passwords go to
 * LoginControl.changePwd. On success, the account name is recorded with the new password through
 * addNewAccount, and the page returns to the menu.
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
import com.ht.sdk.view.LoadingDialog;

/**
 * 用户中心：修改密码
 */
public class ChangePasswordView extends BaseView {
    private EditText oldpwd_et;
    private EditText newpwd_et;
    private EditText newpwd_again_et;
    private Button confirmBtn;

    public ChangePasswordView(Activity activity, IClickCenterBack clickCenterBack) {
        super(activity, clickCenterBack);
    }

    @Override
    protected void initView() {
        oldpwd_et = (EditText) mView.findViewById(RUtil.ID(mActivity, "ht_change_oldpwd_et"));
        newpwd_et = (EditText) mView.findViewById(RUtil.ID(mActivity, "ht_changepwd_newpwd_et"));
        newpwd_again_et = (EditText) mView.findViewById(RUtil.ID(mActivity, "ht_changepwd_again_et"));
        confirmBtn = (Button) mView.findViewById(RUtil.ID(mActivity, "ht_changepwd_confirm"));
        confirmBtn.setOnClickListener(this);
    }

    @Override
    protected String getLayout() {
        return "ht_center_change_view";
    }

    @Override
    public void onClick(View v) {
        String oldpwd = oldpwd_et.getText().toString().trim();
        // Final because the success callback passes it to addNewAccount.
        final String newpwd = newpwd_et.getText().toString().trim();
        String newpwdAgain = newpwd_again_et.getText().toString().trim();
        // Checks run in order, and only the first failure is shown. Values are trimmed, so a field
        // holding only spaces counts as empty. For example, "abc" and "abd" pass the three empty
        // checks and stop at the mismatch.
        if (TextUtils.isEmpty(oldpwd)) {
            showToast("请输入旧密码");
        } else if (TextUtils.isEmpty(newpwd)) {
            showToast("请输入新密码");
        } else if (TextUtils.isEmpty(newpwdAgain)) {
            showToast("请再次输入新密码");
        } else if (!newpwd.equals(newpwdAgain)) {
            showToast("您输入的新密码不一致");
        } else {
            // Read once before the request; the callback uses this same object for the user name.
            final LoginInfo loginInfo = SdkCenter.getInstance().getLoginInfo();
            LoadingDialog.showDialogForLoading(mActivity);
            LoginControl.getInstance().changePwd(loginInfo.getUname(), oldpwd, newpwd, new HttpCallBack<String>() {
                @Override
                public void success(String result) {
                    showToast(result);
                    LoginControl.getInstance().addNewAccount(mActivity, loginInfo.getUname(), newpwd);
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
