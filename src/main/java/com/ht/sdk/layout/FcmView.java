/*
 * Real-name verification page of the user centre. It shows the server's pre-verification tip when
 * the game config has one, and submits the name and id number with the session's name and uid. On
 * success it marks LoginInfo as verified with "1" and stores the age the server returns. It then
 * goes back and asks SdkCenter to recheck the juvenile rules.
 */
package com.ht.sdk.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ht.sdk.center.LoginControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.layout.callback.IClickCenterBack;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.GameConfig;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.view.LoadingDialog;

/**
 * 用户中心：实名认证
 */
public class FcmView extends BaseView {
    private EditText realNameEt;
    private EditText idEt;
    private Button confirmBtn;

    public FcmView(Activity activity, IClickCenterBack clickCenterBack) {
        super(activity, clickCenterBack);
    }

    @Override
    protected void initView() {
        realNameEt = (EditText) mView.findViewById(RUtil.ID(mActivity, "ht_et_fcm_name"));
        idEt = (EditText) mView.findViewById(RUtil.ID(mActivity, "ht_et_fcm_number"));
        confirmBtn = (Button) mView.findViewById(RUtil.ID(mActivity, "ht_fcm_confirm"));
        confirmBtn.setOnClickListener(this);
        GameConfig gameConfig = SdkCenter.getInstance().getGameConfig();
        // The config may not be loaded, or may lack the tip. In either case the text from the
        // layout stays.
        if (gameConfig != null && gameConfig.getFcmBeforeTips() != null) {
            ((TextView) mView.findViewById(RUtil.ID(mActivity, "ht_fcm_tips_tv"))).setText(gameConfig.getFcmBeforeTips());
        }
    }

    @Override
    protected String getLayout() {
        return "ht_center_fcm_view";
    }

    @Override
    public void onClick(View v) {
        LoginInfo loginInfo = SdkCenter.getInstance().getLoginInfo();
        String nameStr = realNameEt.getText().toString().trim();
        String idStr = idEt.getText().toString().trim();
        // Checked before the inputs, so an account already marked "1" is never submitted again,
        // even when both fields are filled.
        if ("1".equals(loginInfo.getFcm())) {
            showToast("你已经完成了实名认证");
        } else if (TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(idStr)) {
            showToast("姓名或身份证id不能为空");
        } else {
            LoadingDialog.showDialogForLoading(mActivity);
            LoginControl.getInstance().userFcm(loginInfo.getUname(), loginInfo.getUid(), nameStr, idStr, new HttpCallBack<Integer>() {
                @Override
                public void success(Integer result) {
                    showToast("实名认证成功");
                    SdkCenter.getInstance().getLoginInfo().setFcm("1");
                    // A null result leaves the stored age unchanged.
                    if (result != null) {
                        SdkCenter.getInstance().getLoginInfo().setAge(result);
                    }
                    mIClickCenterBack.toGoBack();
                    // Runs after fcm and age have been updated, so the check reads the new values.
                    SdkCenter.getInstance().checkIsJuveniles(true);
                }

                @Override
                public void fail(String msg) {
                    showToast(msg);
                }
            });
        }
    }
}
