/*
 * Shows the quick-registration panel. When it is built it inflates its layout into itself and asks
 * the server for a random account and password to fill in; the refresh icon asks again, subject to
 * a throttle. Confirm checks the agreement box and the field lengths, then sends one registration
 * request at a time, guarded by isRegistering. On success it passes the credentials to
 * SdkCenter.registSuccess, together with whether the name is the generated one, then closes the
 * dialogs through LoginControl and the host callback. The agreement and privacy links open
 * UserAgreementDialog with type 1 or 2. The visitor link appears only when a last-login account is
 * saved, and it hands off to the host's visitor login.
 */
package com.ht.sdk.login;

import android.app.Activity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.sdk.center.LoginControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.dialog.UserAgreementDialog;
import com.ht.sdk.entity.HistoryAccount;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.RandomAccountInfo;
import com.ht.sdk.net.model.RegisterInfo;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.ToastUtils;
import com.ht.sdk.view.CustomEditText;
import com.ht.sdk.view.LoadingDialog;

/**
 * 账号快速注册页面
 * 
 *
 */
public class RegisterQuickView extends FrameLayout implements View.OnClickListener{
    /**
     * Minimum gap, in milliseconds, between accepted random-account requests.
     */
    private static final int MIN_TIME = 2000; //随机账号请求间隔时间
    private CustomEditText account_et;
    private EditText pwd_et;
    private CheckBox seePwd;
    private View mVisitorLogin;
    private Button confirmBtn;
    private CheckBox checkBox;
    private TextView userAgreement;
    private TextView userPrivacy;
    private ImageView refreshAccount;
    private Activity mActivity;
    private View mView;
    /**
     * Set at each submit; true only when the submitted name equals the last generated one.
     */
    private boolean isRandom = false;
    private long lastRandomRequestTime = 0;
    private String mRandomAccount;
    private String mRandomPassword;
    /**
     * True from the start of a registration request until its success or fail callback, which
     * blocks duplicate submissions.
     */
    private boolean isRegistering = false;
    private IClickCallback mIClickCallback;

    /**
     * The Activity is kept for toasts and the fragment manager; inflate attaches the layout to
     * this view, so initView can then find the child views.
     */
    public RegisterQuickView(Activity context, IClickCallback iClickCallback) {
        super(context);
        mActivity = context;
        mView = inflate(context, RUtil.getRInfo(context, "ht_login_reigst_view", "layout"), this);
        mIClickCallback = iClickCallback;
        initView();
    }

    private void initView() {
        confirmBtn = (Button) mView.findViewById(RUtil.getRInfo(mActivity, "ht_regist_confirm_btn", "id"));
        confirmBtn.setOnClickListener(this);
        pwd_et = (EditText) mView.findViewById(RUtil.getRInfo(mActivity, "ht_regist_pwd_et", "id"));
        account_et = (CustomEditText) mView.findViewById(RUtil.getRInfo(mActivity, "ht_regist_account_et", "id"));
        userAgreement = (TextView) mView.findViewById(RUtil.getRInfo(mActivity,"ht_register_agreement_tv", "id"));
        userAgreement.setOnClickListener(this);
        userPrivacy = (TextView) mView.findViewById(RUtil.getRInfo(mActivity,"ht_register_privacy_tv", "id"));
        userPrivacy.setOnClickListener(this);
        refreshAccount = (ImageView) mView.findViewById(RUtil.getRInfo(mActivity,"ht_regist_reflsh_account", "id"));
        refreshAccount.setOnClickListener(this);
        seePwd = (CheckBox) mView.findViewById(RUtil.getRInfo(mActivity, "ht_regist_see_password", "id"));
        checkBox = (CheckBox) mView.findViewById(RUtil.getRInfo(mActivity, "ht_register_agreement_cb", "id"));
        // Requested at construction so the fields come pre-filled; the throttle lets this first
        // call through.
        getRandomAccount();

        HistoryAccount lastAccount = LoginControl.getInstance().getLastLoginAccount(mActivity);

        mVisitorLogin = mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_to_visitor", "id"));
        mVisitorLogin.setOnClickListener(this);
        // The visitor link is shown only when a saved account has a non-empty name, and is hidden
        // otherwise.
        if(lastAccount!=null && lastAccount.getUname()!=null && !TextUtils.isEmpty(lastAccount.getUname())){
            mVisitorLogin.setVisibility(View.VISIBLE);
        }else{
            mVisitorLogin.setVisibility(View.GONE);
        }

        seePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Switches between visible and masked input without leaving the text input
                    // class.
                    pwd_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else{
                    pwd_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both fields are read and trimmed on every click, so input of only spaces counts as empty
        // and surrounding spaces are never sent.
        String account = account_et.getText().toString().trim();
        String pwd = pwd_et.getText().toString().trim();
        if(v == userAgreement){
            UserAgreementDialog userAgreementDialog = new UserAgreementDialog();
            userAgreementDialog.setType(1);//用户协议
            userAgreementDialog.show(mActivity.getFragmentManager(), "useragreementdialog");
        }else if(v == userPrivacy){
            UserAgreementDialog dialog = new UserAgreementDialog();
            dialog.setType(2);//用户隐私
            dialog.show(mActivity.getFragmentManager(), "useragreementdialog");
        }else if(v == refreshAccount){
            getRandomAccount();
        }else if(v == confirmBtn){
            // The agreement check comes before all field validation, so an unticked box is
            // reported first.
            if(!checkBox.isChecked()){
                Toast.makeText(mActivity, "请勾选用户隐私协议", Toast.LENGTH_SHORT).show();
                return;
            }
            if(TextUtils.isEmpty(account)){
                Toast.makeText(mActivity, "账号不能为空", Toast.LENGTH_SHORT).show();
            }else if(TextUtils.isEmpty(pwd)){
                Toast.makeText(mActivity, "密码不能为空", Toast.LENGTH_SHORT).show();
            }else if(account.length() > 18 || account.length() < 3 ){
                Toast.makeText(mActivity, "账号必须是3~18位数字、字母或下划线", Toast.LENGTH_SHORT).show();
            }else if(pwd.length() > 18 || pwd.length() < 3){
                Toast.makeText(mActivity, "密码必须是3~18位数字加字母组合", Toast.LENGTH_SHORT).show();
            }else{

                if(isRegistering){
                    showToast("正在注册中，请勿重复点击");
                    return;
                }
                // Only the name is compared, so a generated name with an edited password still
                // counts as random, while any edit to the name gives false.
                isRandom = account.equals(mRandomAccount);
                isRegistering = true;
                LoadingDialog.showDialogForLoading(mActivity , "正在注册...");
                LoginControl.getInstance().quickRegist(account,  pwd, new HttpCallBack<RegisterInfo>() {
                    @Override
                    public void fail(final String msg) {
                        showToast(msg);
                        // Clearing the flag on failure lets the user retry.
                        isRegistering  = false;
                    }

                    @Override
                    public void success(RegisterInfo result) {
                        isRegistering  = false;
                        showToast("注册成功");
                        // The success steps run in order: registration is reported to SdkCenter,
                        // the dialogs tracked by LoginControl are cleared, and then the host
                        // dialog is dismissed through the callback.
                        SdkCenter.getInstance().registSuccess(account, pwd, isRandom);
                        LoginControl.getInstance().clearAllDialog();
                        mIClickCallback.dismiss();
                    }
                });


            }
        }else if(mVisitorLogin == v){
            // Delegates to the host dialog's visitor login; this panel stays in place until that
            // flow closes the dialog.
            mIClickCallback.onTravleAccountLogin();
        }
    }

    /**
     * 获取随机出账号
     */
    private void getRandomAccount(){
        long nowTime = System.currentTimeMillis();
        // Requests closer than MIN_TIME to the last accepted one are dropped. Since the timestamp starts at
        // 0, the first call always passes. For example, calls at 0, 1500 and 2100 ms send only the
        // first and last.
        if (nowTime - lastRandomRequestTime < MIN_TIME) {
            Logs.i("随机账号注册请求过于频繁");
            ToastUtils.toastShow(mActivity , "请求过于频繁，1秒后重试");
            return;
        }
        lastRandomRequestTime = nowTime;
        LoadingDialog.showDialogForLoading(mActivity);
        // A successful response overwrites both fields, replacing anything the user typed, and
        // records the generated pair.
        LoginControl.getInstance().refreshAccount(new HttpCallBack<RandomAccountInfo>() {
            @Override
            public void fail(final String msg) {
                showToast(msg);
            }

            @Override
            public void success(RandomAccountInfo result) {
                account_et.setText(result.getUname());
                pwd_et.setText(result.getPwd());
                mRandomAccount = result.getUname();
                mRandomPassword = result.getPwd();
            }
        });
    }

    public void showToast(String msg){
        // Does nothing when no Activity is held.
        if(mActivity != null){
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        }
    }

}
