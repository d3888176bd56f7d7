/*
 * Builds the username-and-password login form: it inflates a layout looked up by name through
 * RUtil, sends every click to one onClick dispatcher, and pre-fills the fields from the last saved
 * account. Navigation clicks go straight to the IClickCallback. The login button validates input
 * and hands it to LoginControl, whose asynchronous result reaches the SDK listener and, on
 * success, is stored as a history account. A drop-down PopupWindow, toggled by the more-accounts
 * icon and backed by an inner adapter, lists up to five saved accounts to pick or delete. The
 * historyAccounts list and the pop/isShow pair are state shared by the form, the popup and the
 * adapter.
 */
package com.ht.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ht.sdk.center.LoginControl;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.entity.HistoryAccount;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.report.AdSDK;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.RUtil;
import com.ht.sdk.util.ToastUtils;
import com.ht.sdk.view.LoadingDialog;

import java.util.List;

public class LoginByAccountView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = LoginByAccountView.class.getSimpleName();
    private Activity mActivity;
    private View mView;

    /**
     * Loaded once in initData and shared with the adapter; rows deleted from the popup are also
     * removed from this list, so its order and contents decide what the drop-down shows.
     */
    private List<HistoryAccount> historyAccounts;
    private EditText et_account, et_pwd;
    private Button bt_login;
    private ImageView img_more_account, img_del_account;
    private LinearLayout mLayout;
    private ListView mListView;
    private PopupWindow pop;
    /**
     * True while pop is on screen; clickLoginMore uses it to toggle, and closePopWindow and row
     * clicks reset it when they dismiss the popup.
     */
    private boolean isShow = false;
    private View mLoginToPhone, mRegistAccount, mVisitorLogin;
    private IClickCallback mIClickCallback;
    private CheckBox seePwd;
    private TextView mForgetTv;
    private LoginHistoryAdapter mAdapter;

    public LoginByAccountView(Activity activity, IClickCallback iClickCallback) {
        super(activity);
        this.mActivity = activity;
        // Inflating with this view as the parent means mView is this FrameLayout itself; every
        // layout and id is resolved by name at runtime through RUtil.
        mView = inflate(mActivity, RUtil.getRInfo(activity, "ht_login_by_account", "layout"), this);
        mIClickCallback = iClickCallback;
        initView();
    }

    private void initView() {
        bt_login = (Button) mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_confirm", "id"));
        bt_login.setOnClickListener(this);

        mLayout = (LinearLayout) mView.findViewById(RUtil.getRInfo(mActivity, "ht_account_layout", "id"));
        et_account = (EditText) mView.findViewById(RUtil.getRInfo(mActivity, "ht_account_login_account", "id"));
        // Any focus change closes the history popup. The clear icon shows only while the account
        // field has focus and is non-empty: focused with abc shows it, while focused-but-empty or
        // unfocused hides it.
        et_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                closePopWindow();
                if (hasFocus && !TextUtils.isEmpty(et_account.getText().toString())) {
                    img_del_account.setVisibility(VISIBLE);
                } else {
                    img_del_account.setVisibility(GONE);
                }
            }
        });
        et_pwd = (EditText) mView.findViewById(RUtil.getRInfo(mActivity, "ht_account_login_password", "id"));
        seePwd = (CheckBox) mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_see_password", "id"));
        // Shows or masks the password by switching the text variation; the input class stays
        // TYPE_CLASS_TEXT either way.
        seePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        img_more_account = (ImageView) mView.findViewById(RUtil.getRInfo(mActivity, "ht_account_login_more", "id"));
        img_more_account.setOnClickListener(this);
        img_del_account = (ImageView) mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_del_account", "id"));
        img_del_account.setOnClickListener(this);

        mLoginToPhone = mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_to_phone", "id"));
        mLoginToPhone.setOnClickListener(this);
        mRegistAccount = mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_to_regist", "id"));
        mRegistAccount.setOnClickListener(this);
        mVisitorLogin = mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_to_visitor", "id"));
        mVisitorLogin.setOnClickListener(this);
        mForgetTv = (TextView) mView.findViewById(RUtil.getRInfo(mActivity, "ht_login_forget", "id"));
        mForgetTv.setOnClickListener(this);
        // History is loaded last, after every view it writes into has been found.
        initData();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing the clicked view's identity with each stored view; navigation
        // clicks only forward to the callback and do no work here.
        if (v == mVisitorLogin) {
            mIClickCallback.onTravleAccountLogin();
        } else if (v == img_more_account) {//下拉点击
            clickLoginMore();
        } else if (v == img_del_account) {
            // The clear icon wipes both fields, not just the account, so the old password does not
            // stay beside a newly typed username.
            et_account.setText("");
            et_pwd.setText("");
            img_del_account.setVisibility(View.GONE);
        } else if (bt_login == v) {
            loginByAccount();
        } else if (mLoginToPhone == v) {
            mIClickCallback.onClickPhoneLogin();
        } else if (mRegistAccount == v) {
            mIClickCallback.onClickRegister();
        } else if (mForgetTv == v) {
            mIClickCallback.onForgetPassword();
        }

    }

    /**
     * Dismisses and drops the popup only when it is marked shown; nulling pop makes the next
     * clickLoginMore build a new PopupWindow around the same ListView and adapter.
     */
    private void closePopWindow() {
        if (isShow && pop != null) {
            pop.dismiss();
            pop = null;
            isShow = false;
        }
    }

    private void loginByAccount() {
        // Both values are trimmed, so leading or trailing spaces in a password are not sent. The
        // account is checked before the password, so at most one toast appears per attempt.
        final String account = et_account.getText().toString().trim();
        final String password = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.toastShow(mActivity, "请输入用户账号");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.toastShow(mActivity, "请输入用户密码");
        } else {
            LoadingDialog.showDialogForLoading(mActivity, "正在登陆...", false);
            LoginControl.getInstance().loginByAccount(account, password, new HttpCallBack<LoginInfo>() {
                @Override
                public void success(final LoginInfo result) {
                    Logs.i("login dialog --->result:" + result.toString());
                    // All success handling depends on a registered SDK listener. With one, the
                    // dialog is closed, the listener gets code 1 and the result, the login is
                    // reported, and the typed account and password are saved to history. Without
                    // one, none of this happens.
                    if (SdkCenter.getInstance().getListener() != null) {
                        mIClickCallback.dismiss();
                        SdkCenter.getInstance().getListener().login(1, result);
                        AdSDK.getInstance().loginReport("loginbyaccount");
                        LoginControl.getInstance().addNewAccount(mActivity, account, password);

                    }

                }

                @Override
                public void fail(final String msg) {
                    // Concatenating with an empty string turns a null message into the text null
                    // instead of passing null to the toast; the listener then receives code -1 and
                    // no result.
                    ToastUtils.toastShow(mActivity, "" + msg);
                    if (SdkCenter.getInstance().getListener() != null) {
                        SdkCenter.getInstance().getListener().login(-1, null);
                    }
                }
            });

        }

    }

    /**
     * 用户更换历史数据加载
     */
    private void initData() {
        historyAccounts = LoginControl.getInstance().getAllHistoryAccount(mActivity);
        HistoryAccount lastAccount = LoginControl.getInstance().getLastLoginAccount(mActivity);
        Logs.i(TAG, "initData: " + lastAccount);
        // If the last account has a name but no stored password, the password is taken from the
        // first history entry with the same name, and the form is filled only when a password is
        // found. Example: last account abc with an empty password and history holding abc/123
        // fills abc and 123; with no match both fields stay empty.
        if (lastAccount != null && lastAccount.getUname() != null && !TextUtils.isEmpty(lastAccount.getUname())) {
            if (TextUtils.isEmpty(lastAccount.getPwd())) {
                for (HistoryAccount ha : historyAccounts) {
                    if (ha.getUname().equals(lastAccount.getUname())) {
                        lastAccount.setPwd(ha.getPwd());
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(lastAccount.getPwd())) {
                et_account.setText(lastAccount.getUname());
                et_pwd.setText(lastAccount.getPwd());
            }
        }
    }

    /**
     * 点击下拉按钮的加载
     */
    private void clickLoginMore() {
        // Does nothing when no account has been saved.
        if (historyAccounts == null || historyAccounts.size() < 1) {
            return;
        }
        if (pop == null) {
            // The adapter and ListView are created once and reused for every later popup.
            if (mAdapter == null) {
                mAdapter = new LoginHistoryAdapter();
                mListView = new ListView(mActivity);
                mListView.setAdapter(mAdapter);
            }
            // The popup is as wide as the account row it drops below and as tall as its rows need;
            // it is also marked outside-touchable.
            pop = new PopupWindow(mListView, mLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setOutsideTouchable(true);
            pop.showAsDropDown(mLayout);
            isShow = true;
        } else {
            // An existing popup is toggled: hidden when shown, and shown again below the account
            // row when hidden.
            if (isShow) {
                pop.dismiss();
                isShow = false;
            } else {
                if (!isShow) {
                    pop.showAsDropDown(mLayout);
                    isShow = true;
                }
            }

        }
    }

    /**
     * Adapter over historyAccounts for the drop-down list. Each row shows a name that fills the
     * form when tapped and an icon that deletes that saved account.
     */
    class LoginHistoryAdapter extends BaseAdapter {
        LayoutInflater mInflater;

        public LoginHistoryAdapter() {
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Caps the list at five rows: with seven saved accounts, only the first five entries
            // of historyAccounts are shown.
            int size = historyAccounts.size();
            if (size > 5) {
                return 5;
            } else {
                return size;
            }
        }

        @Override
        public Object getItem(int position) {
            return historyAccounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Name and password are captured per position, so each row's listener fills the form
            // with that row's own values.
            final String name = historyAccounts.get(position).getUname();
            final String password = historyAccounts.get(position).getPwd();
            // Row views are recycled, and a Holder stored in the view's tag saves repeated
            // findViewById lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(RUtil.getRInfo(mActivity, "ht_login_history_item", "layout"), null);
                holder = new Holder();
                holder.nameTv = (TextView) convertView.findViewById(RUtil.getRInfo(mActivity, "ht_history_account", "id"));
                holder.deleteImg = (ImageView) convertView.findViewById(RUtil.getRInfo(mActivity, "ht_account_is_select", "id"));
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            if (holder != null) {
                // The row, its name view and its delete icon all take the position as their id.
                convertView.setId(position);
                holder.setId(position);
                holder.nameTv.setText(name);
                holder.nameTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking a row hides the popup but keeps pop, so the next drop-down click
                        // shows the same window again.
                        pop.dismiss();
                        et_account.setText(name);
                        et_pwd.setText(password);
                        isShow = false;
                        mAdapter.notifyDataSetChanged();
                    }
                });
                holder.deleteImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HistoryAccount account = (HistoryAccount) getItem(position);
                        // Local state changes only if LoginControl reports the removal. The form
                        // is cleared when it currently shows the deleted name, and the popup is
                        // dismissed once the list is empty.
                        boolean removed = LoginControl.getInstance().removeHistoryAccount(mActivity, account.getUname());
                        if (removed) {
                            if (account.getUname().equals(et_account.getText().toString().trim())) {
                                et_account.setText("");
                                et_pwd.setText("");
                                img_del_account.setVisibility(View.GONE);
                            }
                            historyAccounts.remove(account);
                            mAdapter.notifyDataSetChanged();
                            int size = historyAccounts.size();
                            if (size <= 0) {
                                pop.dismiss();
                            }
                        }
                    }
                });

            }

            return convertView;
        }

        /**
         * Caches a row's name view and delete icon.
         */
        class Holder {
            TextView nameTv;
            ImageView deleteImg;

            void setId(int id) {
                nameTv.setId(id);
                deleteImg.setId(id);
            }
        }


    }
}
