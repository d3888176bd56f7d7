/*
 * Lets a logged-in user bind a phone number. The code button asks the server to send a
 * verification code to the typed number, and the confirm button sends the number and code to bind
 * them to the account held by SdkCenter. The close icon and both buttons share one click handler.
 * After a successful binding the dialog closes and the login info is marked as bound with the new
 * number.
 */
package com.ht.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ht.sdk.center.LoginControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.view.CountDownTimerButton;
import com.ht.sdk.view.LoadingDialog;

public class BingPhoneDialog extends BaseDialogFragment implements View.OnClickListener{
    private Button mConfirmBtn;
    private CountDownTimerButton mCodeBtn;
    private EditText et_phone;
    private EditText et_code;

    @Override
    public String getLayoutId() {
        return "ht_dialog_binding_phone";
    }

    @Override
    public void initView(View parentView) {

        close_img=(ImageView)parentView.findViewById(RUtil.getRInfo(getActivity(),"ht_close_img","id"));
        close_img.setOnClickListener(this);

        mConfirmBtn=(Button)parentView.findViewById(RUtil.getRInfo(getActivity(),"ht_binding_confirm_btn","id"));
        mConfirmBtn.setOnClickListener(this);

        mCodeBtn=(CountDownTimerButton) parentView.findViewById(RUtil.getRInfo(getActivity(),"ht_binding_get_code_btn","id"));
        mCodeBtn.setOnClickListener(this);

        et_phone=(EditText)parentView.findViewById(RUtil.getRInfo(getActivity(),"ht_binding_phone_number_et","id"));
        et_code=(EditText)parentView.findViewById(RUtil.getRInfo(getActivity(),"ht_binding_phone_code_et","id"));

    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, including the close icon, so initView must have
        // found them before any click arrives.
        final String phone=et_phone.getText().toString().trim();
        final String code=et_code.getText().toString().trim();

        LoginInfo loginInfo= SdkCenter.getInstance().getLoginInfo();

        if(v == close_img){
            dismiss();
        }else if(v == mConfirmBtn){
            // The only local check on the number is a length of exactly 11 characters after
            // trimming; anything else about it is left to the server.
            if (phone.length()!=11){
                showToast("请输入正确的手机号码");
            } else if (TextUtils.isEmpty(code)){
                showToast("请输入短信验证码");
            } else {
                LoadingDialog.showDialogForLoading(getActivity(), "绑定中...");
                LoginControl.getInstance().bindingPhone(loginInfo.getUname(), loginInfo.getUid(), phone, code, new HttpCallBack<String>() {
                    @Override
                    public void fail(final String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void success(final String data) {
                        // On success the dialog closes, and the login info from SdkCenter records
                        // the bind flag and the number that was sent.
                        showToast(data);
                        dismiss();
                        SdkCenter.getInstance().getLoginInfo().setBindPhone("1");
                        SdkCenter.getInstance().getLoginInfo().setPhone(phone);
                    }
                });
            }

        }else if(v ==  mCodeBtn){
            if (phone.length()!=11){
                showToast("请输入正确的手机号码");
                return;
            }
            LoginControl.getInstance().getPhoneCode(phone, loginInfo.getUname(),"2", new HttpCallBack<String>() {
                @Override
                public void fail(final String msg) {
                    showToast(msg);
                }

                @Override
                public void success(final String data) {
                    // The countdown starts only after the server accepts the request, so a failed
                    // request leaves the button usable for a retry.
                    mCodeBtn.startTimer();
                    showToast(data);
                }
            });


        }

    }
}
