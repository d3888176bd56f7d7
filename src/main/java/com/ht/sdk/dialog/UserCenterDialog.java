/*
 * Main user-centre menu that shows the account name and app version and opens other SDK dialogs.
 * Most items open a child dialog and then dismiss this one, so only one menu layer stays on
 * screen. The login rules match the account dialog: close is always allowed, and customer service
 * needs no login. Logout hands the name and uid to LoginControl and reports through the SdkCenter
 * listener.
 */
package com.ht.sdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.sdk.center.LoginControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.common.SystemUtil;
import com.ht.sdk.view.LoadingDialog;

public class UserCenterDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView versionTv;
    private TextView userAccountTv;
    private LinearLayout changepwdLy;
    private LinearLayout bindphoneLy;
    private LoginInfo mLoginInfo;
    private LinearLayout serviceLy;
    private LinearLayout exitLy;
    private LinearLayout logoutLy;
    private LinearLayout fcmLy;

    @Override
    public String getLayoutId() {
        return "ht_dialog_usercenter";
    }

    @Override
    public void initView(View view) {
        close_img = (ImageView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_close_img", "id"));
        close_img.setOnClickListener(this);
        versionTv = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_center_version_tv", "id"));
        userAccountTv = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_center_useraccount_tv", "id"));
        // A null login changes the account label here. onClick refuses the items that need a
        // login while this one or SdkCenter's current one is null.
        mLoginInfo = SdkCenter.getInstance().getLoginInfo();
        if (mLoginInfo!=null) {
            userAccountTv.setText(mLoginInfo.getUname());
        } else {
            userAccountTv.setText("用户未登录");
        }
        // mContext comes from the base dialog class; the version text is whatever SystemUtil
        // returns for it.
        versionTv.setText(SystemUtil.getVersion(mContext));
        changepwdLy = (LinearLayout) view.findViewById(RUtil.getRInfo(getActivity(), "ht_center_password_ly", "id"));
        changepwdLy.setOnClickListener(this);
        bindphoneLy = (LinearLayout) view.findViewById(RUtil.getRInfo(getActivity(), "ht_center_bind_ly", "id"));
        bindphoneLy.setOnClickListener(this);
        serviceLy=(LinearLayout)view.findViewById(RUtil.getRInfo(getActivity(), "ht_center_customer_ly", "id"));
        serviceLy.setOnClickListener(this);
        
        fcmLy=(LinearLayout)view.findViewById(RUtil.getRInfo(getActivity(), "ht_center_fcm_ly", "id"));
        fcmLy.setOnClickListener(this);
        
        exitLy=(LinearLayout)view.findViewById(RUtil.getRInfo(getActivity(), "ht_center_exit_ly", "id"));
        exitLy.setOnClickListener(this);
        
        logoutLy=(LinearLayout)view.findViewById(RUtil.getRInfo(getActivity(), "ht_center_logout_ly", "id"));
        logoutLy.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Close is checked first, so it works whatever the login state.
        if (v == close_img) {
            this.dismiss();
        } else if ((mLoginInfo == null || SdkCenter.getInstance().getLoginInfo() == null)
                && v != serviceLy && v != exitLy) {
            // Reached for the password, phone, logout and real-name items while either the kept or
            // the current login info is null.
            Toast.makeText(getActivity(), "用户未登录", Toast.LENGTH_SHORT).show();
        } else if (v == changepwdLy) {
            // Same rule as in UserAccountDialog: a null bindPhone is let through, and only a
            // non-"1" value blocks the change.
            if (mLoginInfo.getBindPhone() != null && !mLoginInfo.getBindPhone().equals("1")) {
                Toast.makeText(getActivity(), "修改密码，请先绑定手机", Toast.LENGTH_SHORT).show();
                return;
            } else {
                ChangePwdDialog changePwdF = new ChangePwdDialog();
                changePwdF.show(getFragmentManager(), "changepwd");
                // Unlike UserAccountDialog, this menu closes right after opening the child dialog.
                this.dismiss();
            }
        } else if (v == bindphoneLy) {
            if (mLoginInfo.getBindPhone() != null && mLoginInfo.getBindPhone().equals("1")) {
                Toast.makeText(getActivity(), "你已经绑定了手机", Toast.LENGTH_SHORT).show();
                return;
            } else {
                BingPhoneDialog bingPhoneF = new BingPhoneDialog();
                bingPhoneF.show(getFragmentManager(), "bingdingphone");
                this.dismiss();
            }
        } else if (v == serviceLy) {
            // Customer service needs no login because the login check above excludes serviceLy.
            CustomerDialog cd = new CustomerDialog();
            cd.show(getFragmentManager(), "customerdialog");
            this.dismiss();
        } else if (v == logoutLy) {
            LoadingDialog.showDialogForLoading(getActivity(), "正在注销...");
            // Uses the current login from SdkCenter, not the one kept in initView.
            LoginInfo account = SdkCenter.getInstance().getLoginInfo();
            // Reuses the callback type from UserAccountDialog; both outcomes report logout(1) and
            // close the menu only when a listener exists.
            LoginControl.getInstance().logout(account.getUname(), account.getUid(), new UserAccountDialog.LogoutCallback() {

                @Override
                public void fail(String msg) {
                    if (SdkCenter.getInstance().getListener() != null) {
                        SdkCenter.getInstance().getListener().logout(1);
                        UserCenterDialog.this.dismiss();
                    }
                }

                @Override
                public void success(String result) {
                    if (SdkCenter.getInstance().getListener() != null) {
                        SdkCenter.getInstance().getListener().logout(1);
                        UserCenterDialog.this.dismiss();
                    }
                }

            });
        } else if (v == fcmLy) {
            // "1" means already verified, so only a toast is shown and the menu stays open.
            if ("1".equals(mLoginInfo.getFcm())) {
                Toast.makeText(getActivity(), "你已经完成了实名认证", Toast.LENGTH_SHORT).show();
                return;
            } else {
                UserFcmDialog fcm = new UserFcmDialog();
                fcm.show(getFragmentManager(), "userfcm");
                this.dismiss();
            }
        }
    }

}
