/*
 * Real-name verification form: the user enters a name and ID number, and LoginControl.userFcm
 * sends them with the current account's name and uid. On success it marks the login verified,
 * stores the returned age, informs the optional FcmListener and reruns SdkCenter's juvenile check.
 * Back and outside taps cannot close the dialog. It ends only through close, "next time" or a
 * successful submit, and when fcmType is 1 the first two also log the SDK out.
 */
package com.ht.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.sdk.center.LoginControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.interfaces.FcmListener;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.view.LoadingDialog;

/**
 * 实名认证
 */
public class UserFcmDialog extends BaseDialogFragment implements View.OnClickListener {
    private EditText realNameEt;
    private EditText idEt;
    private Button confirmBtn;
    private int fcmType;
    /**
     * 实名认证结果回调
     */
    private FcmListener listener;
    /**
     * 下次再说
     */
    private TextView mNextTimeTv;

    @Override
    public void onStart() {
        super.onStart();
        try {
            // getDialog() can be null, for example when the fragment is not shown as a dialog; the
            // catch keeps onStart from crashing in that case.
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView(View view) {
        close_img = (ImageView) view.findViewById(RUtil.ID(getActivity(), "ht_close_img"));
        close_img.setOnClickListener(this);
        realNameEt = (EditText) view.findViewById(RUtil.ID(getActivity(), "ht_et_fcm_name"));
        idEt = (EditText) view.findViewById(RUtil.ID(getActivity(), "ht_et_fcm_number"));
        confirmBtn = (Button) view.findViewById(RUtil.ID(getActivity(), "ht_fcm_confirm"));
        confirmBtn.setOnClickListener(this);
        mNextTimeTv = (TextView) view.findViewById(RUtil.ID(getActivity(), "ht_fcm_next_time"));
        mNextTimeTv.setOnClickListener(this);

        TextView tipsTv = (TextView) view.findViewById(RUtil.ID(getActivity(), "ht_fcm_tips_tv"));
        // The tips view may be missing from the layout, so it is null-checked. Texts from the game
        // config replace the layout defaults only when the config supplies them.
        if(tipsTv!=null&&SdkCenter.getInstance().getGameConfig()!=null&&SdkCenter.getInstance().getGameConfig().getFcmBeforeTips()!=null){
            tipsTv.setText(""+SdkCenter.getInstance().getGameConfig().getFcmBeforeTips()) ;
        }
        if(SdkCenter.getInstance().getGameConfig()!=null&&SdkCenter.getInstance().getGameConfig().getFcmBtnTips()!=null){
            confirmBtn.setText(""+SdkCenter.getInstance().getGameConfig().getFcmBtnTips());
        }
    }

    @Override
    public String getLayoutId() {
        return "ht_dialog_fcm";
    }
    
    public void setListener(FcmListener listener){
    	this.listener = listener ;
    }
    

    @Override
    public void onClick(View v) {
        // Close and "next time" act the same way. With fcmType 1, leaving without verifying also
        // logs the SDK out.
        if (v == close_img) {
            if (fcmType == 1) {
                SdkCenter.getInstance().sdkLogout(getActivity());
            }
            this.dismiss();
        }

        if (mNextTimeTv == v) {
            if (fcmType == 1) {
                SdkCenter.getInstance().sdkLogout(getActivity());
            }
            this.dismiss();
        }

        if (v == confirmBtn) {
            // The account is read when the button is clicked, not when the dialog is created.
            LoginInfo loginInfo = SdkCenter.getInstance().getLoginInfo();
            String nameStr = realNameEt.getText().toString().trim();
            String idStr = idEt.getText().toString().trim();
            // Input is trimmed first, so fields holding only spaces are rejected before any
            // request or loading dialog.
            if (TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(idStr)) {
                Toast.makeText(getActivity(), "姓名或身份证id不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            LoadingDialog.showDialogForLoading(getActivity());
            LoginControl.getInstance().userFcm(loginInfo.getUname(), loginInfo.getUid(), nameStr, idStr,
                    new HttpCallBack<Integer>() {
                        public void success(final Integer result) {
                            Toast.makeText(UserFcmDialog.this.getActivity(), "实名认证成功", Toast.LENGTH_SHORT).show();
                            // Updates the login object held by SdkCenter so other dialogs see the
                            // account as verified.
                            SdkCenter.getInstance().getLoginInfo().setFcm("1");
                            if (result != null) {
                                // A null age is skipped, so the previously stored age is kept.
                                SdkCenter.getInstance().getLoginInfo().setAge(result);
                            }
                            if (UserFcmDialog.this.listener != null) {
                                // The listener gets code 1 on success and 0 on failure.
                                UserFcmDialog.this.listener.authentication(1, "实名认证成功");
                            }
                            // Runs after the age is stored, so the juvenile check can use the new
                            // age.
                            SdkCenter.getInstance().checkIsJuveniles(true);
                            UserFcmDialog.this.dismiss();
                        }

                        // The dialog stays open on failure, so the user can correct the input and
                        // retry.
                        public void fail(final String msg) {
                            Toast.makeText(UserFcmDialog.this.getActivity(), msg, Toast.LENGTH_SHORT).show();
                            if (UserFcmDialog.this.listener != null) {
                                UserFcmDialog.this.listener.authentication(0, "未实名认证成功");
                            }
                        }
                    });
        }
    }

    /**
     * 为 1 时关闭弹窗会退出登录
     */
    public void setFcmType(int fcmType) {
        // Defaults to 0 as an int field; call this before the dialog is closed for the logout
        // behaviour to apply.
        this.fcmType = fcmType;
    }

}
