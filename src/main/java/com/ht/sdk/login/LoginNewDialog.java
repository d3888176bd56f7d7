/*
 * Runs the login dialog. The dialog is a fragment that cannot be dismissed by the user, and it
 * keeps one child container that shows one panel at a time: account login, phone login, quick
 * registration or forgot password. Every panel gets the one IClickCallback built in initView, and
 * each switch clears the container before adding the next panel. The first panel depends on
 * whether a last-login account is saved and on the game config's first-page value. Visitor login
 * runs here and ends by reporting the login to the SDK listener and closing the dialog.
 */
package com.ht.sdk.login;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ht.sdk.HtSdk;
import com.ht.sdk.center.LoginControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.dialog.BaseDialogFragment;
import com.ht.sdk.entity.HistoryAccount;
import com.ht.sdk.interfaces.ExitListener;
import com.ht.sdk.interfaces.OnPageDismissListener;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.GameConfig;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.report.AdSDK;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.view.LoadingDialog;

/**
 * 登陆主页面
 * 
 *
 */
public class LoginNewDialog extends BaseDialogFragment{
    /**
     * Back control, shown only on the registration and forgot-password panels; clicking it always
     * returns to account login.
     */
    private View backTv;
    private TextView titleTv;
    private LinearLayout mBaseChildView;
    /**
     * Shared by every panel, so panels switch views and close the dialog only through these
     * methods.
     */
    private IClickCallback mIClickCallback;

    @Override
    public void onStart() {
        super.onStart();
        try {
            // With both flags off, outside touches and the default back handling cannot close the
            // dialog; back is handled by the key listener below.
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getLayoutId() {
        return "ht_login_child";
    }

    @Override
    public void initView(View view) {
        titleTv = (TextView) view.findViewById(RUtil.getRInfo(getActivity(), "ht_login_child_title", "id"));
        backTv = view.findViewById(RUtil.getRInfo(getActivity(),"ht_login_child_back", "id"));
        backTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing first is required, because the container is a LinearLayout and a new
                // panel would otherwise stack under the old one.
                mBaseChildView.removeAllViews();
                showAccountLoginView();
            }
        });
        // Assigned after the back listener is registered, which works because the listener only
        // reads the field when clicked.
        mBaseChildView = (LinearLayout) view.findViewById(RUtil.getRInfo(getActivity(),"ht_login_child_ll", "id"));

        mIClickCallback = new IClickCallback() {

            @Override
            public void onClickPhoneLogin() {
                mBaseChildView.removeAllViews();
                showPhoneLoginView();
            }

            @Override
            public void onClickRegister() {
                mBaseChildView.removeAllViews();
                showRegisterQuickView();
            }

            @Override
            public void onClickAcountLogin() {
                mBaseChildView.removeAllViews();
                showAccountLoginView();
            }

            @Override
            public void onTravleAccountLogin() {
                // Does not swap panels; the current panel stays until the visitor flow closes the
                // dialog.
                visitorLogin();
            }

            @Override
            public void onForgetPassword() {
                mBaseChildView.removeAllViews();
                showForgetPwdView();
            }

            @Override
            public void dismiss() {
                LoginNewDialog.this.dismiss();
            }
        };

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent keyEvent) {
                // Only the key-up event is handled, so one press starts the exit flow once and not
                // also on key-down.
                if(keycode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    HtSdk.getInstance().exit(getActivity(), new ExitListener() {
                        @Override
                        public void onSuccess() {
                            getActivity().finish();
                            // After exit is confirmed, the activity is finished and the whole
                            // process is terminated; onCancel leaves the dialog open.
                            System.exit(0);
                        }

                        @Override
                        public void onCancel(){

                        }
                    });
                }
                // Returning false leaves the event unconsumed, but the dialog still stays open
                // because it is not cancelable.
                return false;

            }
        });

        GameConfig gameConfig = SdkCenter.getInstance().getGameConfig();

        HistoryAccount lastAccount = LoginControl.getInstance().getLastLoginAccount(getActivity());
        // With a saved account, firstPage 1 opens phone login and any other value opens account
        // login. For example, a returning user with firstPage 0 skips registration. Without a
        // saved account, 0 opens registration, 1 opens phone login and anything else opens account
        // login.
        if(lastAccount!=null && lastAccount.getUname()!=null && !TextUtils.isEmpty(lastAccount.getUname())){
            if(gameConfig.getFirstPage() == 1){
                showPhoneLoginView();
            }else{
                showAccountLoginView();
            }
        }else{
            if(gameConfig.getFirstPage() == 0){
                showRegisterQuickView();
            }else if(gameConfig.getFirstPage() == 1){
                showPhoneLoginView();
            }else{
                showAccountLoginView();
            }
        }
    }

    private void showForgetPwdView() {
        backTv.setVisibility(View.VISIBLE);
        titleTv.setText("忘记密码");
        ForgetPwdView forgetView = new ForgetPwdView(mContext , mIClickCallback);
        mBaseChildView.addView(forgetView, getChildViewParams());
    }

    private void showAccountLoginView() {
        backTv.setVisibility(View.INVISIBLE);
        titleTv.setText("账号登陆");
        LoginByAccountView loginByAccountView = new LoginByAccountView(mContext , mIClickCallback);
        mBaseChildView.addView(loginByAccountView, getChildViewParams());

    }

    private void showPhoneLoginView() {
        backTv.setVisibility(View.INVISIBLE);
        titleTv.setText("手机登陆");
        LoginByPhoneNunView loginByPhoneNunView = new LoginByPhoneNunView(mContext , mIClickCallback);
        mBaseChildView.addView(loginByPhoneNunView, getChildViewParams());
    }

    private void showRegisterQuickView() {
        backTv.setVisibility(View.VISIBLE);
        titleTv.setText("账号注册");
        RegisterQuickView registerQuickView = new RegisterQuickView(mContext , mIClickCallback);
        mBaseChildView.addView(registerQuickView, getChildViewParams());

    }


    @Override
    protected LinearLayout.LayoutParams getChildViewParams() {
        // Panels fill the container's width and take only the height they need.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest pixel, e.g. 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 游客登陆
     */
    private void visitorLogin() {
        LoadingDialog.showDialogForLoading(getActivity());
        LoginControl.getInstance().loginByVisitor(new HttpCallBack<LoginInfo>() {
            @Override
            public void fail(String msg) {
                Toast.makeText(getActivity() , msg , Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(final LoginInfo result) {
                // The registration report is sent before the returned credentials are checked.
                AdSDK.getInstance().registReport("visitor",result.getUname());
                String account = result.getUname();
                String pwd = result.getPwd();
                com.ht.sdk.util.Logs.i("login by visitor result:"+result);
                // The account is saved locally only when both name and password are non-empty;
                // showQuickRegist is called in either case.
                if(account != null && pwd != null && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)){
                    LoginControl.getInstance().addNewAccount(mContext, result.getUname(), result.getPwd());
                }
                SdkCenter.getInstance().showQuickRegist(account, pwd, new OnPageDismissListener() {

                    @Override
                    public void onDismiss() {
                        // The listener receives login(1, result), and the dialog closes only when
                        // a listener is registered; without one, the dialog stays open.
                        if(SdkCenter.getInstance().getListener() != null){
                            SdkCenter.getInstance().getListener().login(1, result);
                            AdSDK.getInstance().loginReport("loginbyvisitor");
                            LoginNewDialog.this.dismiss();
                        }
                    }
                });

            }
        });
    }

}
