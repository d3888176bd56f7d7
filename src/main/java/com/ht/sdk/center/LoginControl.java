/*
 * Central account layer for the SDK. It hands out one shared instance of each login-related dialog
 * and stores the last login and a capped set of saved accounts in two SharedPreferences files. It
 * also wraps each member endpoint in a request sent through OKHttpUtils. Network methods build a
 * parameter map and send it. On success they pass the response's data, or a fixed Chinese message,
 * to the caller's callback; on failure they pass only the message text. Dialog references are
 * static, so clearAllDialog has to run before a create call can return a fresh dialog.
 */
package com.ht.sdk.center;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ht.sdk.dialog.ForGetPwdDialog;
import com.ht.sdk.dialog.RegistDialog;
import com.ht.sdk.dialog.UserAccountDialog;
import com.ht.sdk.entity.HistoryAccount;
import com.ht.sdk.login.LoginNewDialog;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.BaseModel;
import com.ht.sdk.net.model.GiftInfo;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.net.model.NewsInfo;
import com.ht.sdk.net.model.RandomAccountInfo;
import com.ht.sdk.net.model.RegisterInfo;
import com.ht.sdk.net.service.BaseService;
import com.ht.sdk.okhttp.OKHttpUtils;
import com.ht.sdk.okhttp.ResultCallback;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.common.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoginControl {

    private static final String TAG = LoginControl.class.getSimpleName();

    /**
     * Created on the first getInstance call and returned unchanged by later calls.
     */
    private static LoginControl instance;

    /**
     * Static, so every caller shares the same dialog objects until clearAllDialog resets them.
     */
    private static LoginNewDialog mLoginDialog;
    private static RegistDialog mRegistDialog;
    private static ForGetPwdDialog mForgetPasswordDialog;
    /**
     * SP_FILE holds the auto-login flag and the last account, password, token and uid.
     * HISTORY_ACCOUNT_FILE maps each saved account name to its password.
     */
    public static final String SP_FILE = "htsdk.xml";
    public static final String AUTO_LOGIN = "ht_auto_login";
    public static final String LAST_LOGIN_ACCOUNT = "ht_account";
    public static final String LAST_LOGIN_PWD = "ht_password";
    public static final String LAST_LOGIN_TOKEN = "ht_token";
    public static final String LAST_LOGIN_UID = "ht_uid";
    public static final String HISTORY_ACCOUNT_FILE = "ht_history_account.xml";

    public static LoginControl getInstance() {
        if (instance == null) {
            instance = new LoginControl();
        }
        return instance;
    }

    /**
     * Returns the held dialog when one exists; otherwise it builds one and keeps it for later
     * calls.
     */
    public LoginNewDialog createLoginDialog(Context activity) {
        if (mLoginDialog == null) {
            mLoginDialog = new LoginNewDialog();
        }
        return mLoginDialog;
    }

    public ForGetPwdDialog createForgetPwdDialog(Context activity) {
        if (mForgetPasswordDialog == null) {
            mForgetPasswordDialog = new ForGetPwdDialog();
        }
        return mForgetPasswordDialog;
    }

    public RegistDialog createRegistDialog(Context activity) {
        if (mRegistDialog == null) {
            mRegistDialog = new RegistDialog();
        }
        return mRegistDialog;
    }

    /**
     * Dismisses each held dialog and drops its reference, so the next create call builds a new
     * instance instead of handing back a dismissed one.
     */
    public void clearAllDialog() {
        if (mLoginDialog != null) {
            mLoginDialog.dismiss();
            mLoginDialog = null;
        }
        if (mRegistDialog != null) {
            mRegistDialog.dismiss();
            mRegistDialog = null;
        }

        if (mForgetPasswordDialog != null) {
            mForgetPasswordDialog.dismiss();
            mForgetPasswordDialog = null;
        }
    }


    public void setAutoLogin(Context context, boolean autoLogin) {
        SPUtils.put(context, SP_FILE, AUTO_LOGIN, autoLogin);
    }

    public boolean isAutoLogin(Context context) {
        // Defaults to false, so auto-login stays off until setAutoLogin(true) has been stored.
        return (boolean) SPUtils.get(context, SP_FILE, AUTO_LOGIN, false);
    }

    public HistoryAccount getLastLoginAccount(Activity activity) {
        HistoryAccount historyAccount = new HistoryAccount();

        // Missing keys read as empty strings, which the checks below treat as absent.
        String last_account = (String) SPUtils.get(activity, SP_FILE, LAST_LOGIN_ACCOUNT, "");
        String last_password = (String) SPUtils.get(activity, SP_FILE, LAST_LOGIN_PWD, "");
        String uid = (String) SPUtils.get(activity, SP_FILE, LAST_LOGIN_UID, "");
        String token = (String) SPUtils.get(activity, SP_FILE, LAST_LOGIN_TOKEN, "");

        List<HistoryAccount> historyAccounts = getAllHistoryAccount(activity);
        // The stored values win when either the account and password, or the token and uid, are
        // both non-empty. For example, an empty password with token "t" and uid "7" still returns
        // the stored set, with the empty password in it.
        if ((!TextUtils.isEmpty(last_account) && !TextUtils.isEmpty(last_password)) || ((!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)))) {
            historyAccount.setUname(last_account);
            historyAccount.setPwd(last_password);
            historyAccount.setToken(token);
            historyAccount.setUid(uid);
        } else if (historyAccounts != null && historyAccounts.size() > 0) {
            int size = historyAccounts.size();
            historyAccount = historyAccounts.get(size - 1);
            Logs.i(TAG, "u:" + historyAccount.getUname() + ", ");
        }
        return historyAccount;
    }

    /**
     * A null argument leaves the value already stored under its key. This lets a caller update
     * only the token and uid while keeping the saved account and password.
     */
    public void setLastLoginAccount(Context context, String account, String pwd, String uid, String token) {
        if (pwd != null) SPUtils.put(context, SP_FILE, LAST_LOGIN_PWD, pwd);
        if (account != null) SPUtils.put(context, SP_FILE, LAST_LOGIN_ACCOUNT, account);
        if (token != null) SPUtils.put(context, SP_FILE, LAST_LOGIN_TOKEN, token);
        if (uid != null) SPUtils.put(context, SP_FILE, LAST_LOGIN_UID, uid);
    }

    public void addNewAccount(Context context, String account, String pwd) {
        // Accounts with a null or empty password are never saved.
        if (pwd == null || TextUtils.isEmpty(pwd)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(HISTORY_ACCOUNT_FILE, Context.MODE_PRIVATE);
        String oldPwd = sharedPreferences.getString(account, "");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Trimming runs only for a name not yet saved. Saving an existing name again just
        // overwrites its password and leaves the count unchanged.
        if (TextUtils.isEmpty(oldPwd)) {
            // Keep at most 5 saved accounts, never dropping the last logged-in one
            Map<String, ?> all = sharedPreferences.getAll();
            Iterator entryIterator = all.entrySet().iterator();
            // With a, b, c, d and e saved and c as the last login, adding f removes the first
            // non-c entry the iterator meets. The count drops to 4 and the loop stops, so f brings
            // it back to 5. Which entries go depends on map iteration order. The last-login name
            // is read again from SP_FILE on every pass.
            while (entryIterator.hasNext() && all.size() >= 5) {
                Map.Entry entry = (Map.Entry) entryIterator.next();
                String lastLoginAccount = (String) SPUtils.get(context, SP_FILE, LAST_LOGIN_ACCOUNT, "");
                if (!((String) entry.getKey()).equals(lastLoginAccount)) {
                    entryIterator.remove();
                    editor.remove((String) entry.getKey());
                }
            }
        }
        // commit writes synchronously, and the removals queued above land in the same write as the
        // new entry.
        editor.putString(account, pwd);
        editor.commit();
    }

    public List<HistoryAccount> getAllHistoryAccount(Activity ctx) {
        List<HistoryAccount> historyAccounts = new ArrayList<>();
        try {
            SharedPreferences sharedPreferences = ctx.getSharedPreferences(HISTORY_ACCOUNT_FILE, Context.MODE_PRIVATE);
            Map<String, ?> all = sharedPreferences.getAll();
            Set<? extends Map.Entry<String, ?>> entrySet = all.entrySet();
            // Builds one HistoryAccount per saved name, with only the name and password set. If a
            // read or cast fails, the error is logged and the entries gathered so far are
            // returned, possibly none.
            for (Map.Entry entry : entrySet) {
                HistoryAccount historyAccount = new HistoryAccount();
                historyAccount.setUname((String) entry.getKey());
                historyAccount.setPwd((String) entry.getValue());
                historyAccounts.add(historyAccount);
            }
        } catch (Exception e) {
            Logs.e(TAG, "get history account error");
            e.printStackTrace();
        }

        return historyAccounts;
    }

    /**
     * Returns true once commit has run, whatever commit itself reports. It returns false only when
     * an exception escapes.
     */
    public boolean removeHistoryAccount(Context context, String account) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(HISTORY_ACCOUNT_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(account);
            editor.commit();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Posts uname and pwd to /member/login. The log line carries the username only. On failure the
     * caller gets just the message, not the numeric code.
     */
    public void loginByAccount(String username, String pwd, final HttpCallBack<LoginInfo> callback) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("uname", username);
        hashMap.put("pwd", pwd);
        Logs.i("LoginControll", "param:uname=" + username);
        OKHttpUtils.getInstance().doPost(hashMap, BaseService.BaseUrl + "/member/login", new ResultCallback<BaseModel<LoginInfo>>() {
            @Override
            public void httpSuccess(BaseModel<LoginInfo> result) {
                Logs.i("LoginControll", "loginByAccount-->success:" + result);
                callback.success(result.getData());
            }

            @Override
            public void httpFail(int code, String msg) {
                Logs.i("LoginControll", "result:" + msg);
                callback.fail(msg);

            }
        });
    }

    //另一种通过手机号码登录的方式，不需要输入账号，输入密码，直接通过获取的验证码登录
    public void loginByPhone(String phone, String code, final HttpCallBack<LoginInfo> callback) {
        // Uses the same /member/login endpoint as loginByAccount; the two differ only in the
        // fields sent: phone, code and a reg_type of "3" here.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("phone", phone);
        hashMap.put("code", code);
        hashMap.put("reg_type", "3");
        OKHttpUtils.getInstance().doPost(hashMap, BaseService.BaseUrl + "/member/login", new ResultCallback<BaseModel<LoginInfo>>() {
            @Override
            public void httpSuccess(BaseModel<LoginInfo> result) {
                Logs.i("LoginControll", "loginByPhone-success:" + result);
                callback.success(result.getData());
            }

            @Override
            public void httpFail(int code, String msg) {
                Logs.i("LoginControll", "result:" + msg);
                callback.fail(msg);
            }
        });
    }


    /**
     * Sends only the phone number, to the QUICK_LOGIN_BY_PHONE address in BaseService instead of a
     * path under BaseUrl.
     */
    public void loginQuickByPhone(String phone,final HttpCallBack<LoginInfo> loginReturnHttpCallBack){
        Map<String , Object> hashMap = new HashMap<>();
        hashMap.put("phone",phone);
        OKHttpUtils.getInstance().doPost(hashMap, BaseService.QUICK_LOGIN_BY_PHONE, new ResultCallback<BaseModel<LoginInfo>>() {
            @Override
            public void httpSuccess(BaseModel<LoginInfo> result) {
                Logs.i("LoginControll", "loginByVisitor-->success:" + result);
                loginReturnHttpCallBack.success(result.getData());
            }

            @Override
            public void httpFail(int code, String msg) {
                Logs.i("LoginControll", "result:" + msg);
                loginReturnHttpCallBack.fail(msg);
            }
        });



    }
    //游客登录，不需要传入任何参数
    public void loginByVisitor(final HttpCallBack<LoginInfo> loginReturnHttpCallBack) {
        HashMap<String, Object> hashMap = new HashMap<>();
        // The empty map is still posted, so the request carries no form fields.
        OKHttpUtils.getInstance().doPost(hashMap, BaseService.BaseUrl + "/member/tourist", new ResultCallback<BaseModel<LoginInfo>>() {
            @Override
            public void httpSuccess(BaseModel<LoginInfo> result) {
                Logs.i("LoginControll", "loginByVisitor-->success:" + result);
                loginReturnHttpCallBack.success(result.getData());
            }

            @Override
            public void httpFail(int code, String msg) {
                Logs.i("LoginControll", "result:" + msg);
                loginReturnHttpCallBack.fail(msg);
            }
        });
    }


    //刷新游客账号的函数，不需要传入任何参数
    public void refreshAccount(final HttpCallBack<RandomAccountInfo> callback) {
        // The only request here sent as a GET. Its data is a RandomAccountInfo rather than a login
        // result.
        OKHttpUtils.getInstance().doAsyncGet(BaseService.BaseUrl + "/member/fastreg", new ResultCallback<BaseModel<RandomAccountInfo>>() {
            @Override
            public void httpSuccess(BaseModel<RandomAccountInfo> result) {
                Logs.i("LoginControll", "refreshAccount-->success:" + result);
                callback.success(result.getData());
            }

            @Override
            public void httpFail(int code, String msg) {
                Logs.i("LoginControll", "result:" + msg);
                callback.fail(msg);
            }
        });
    }

    //快速的注册一个新账号，传递uname和pwd
    public void quickRegist(String uname, String pwd, final HttpCallBack<RegisterInfo> callBack) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("uname", uname);
        hashMap.put("pwd", pwd);
        // Sends reg_type "1" along with the chosen name and password. Unlike the login calls, a
        // failure is passed on without logging.
        hashMap.put("reg_type", "1");
        OKHttpUtils.getInstance().doPost(hashMap, BaseService.BaseUrl + "/member/reg", new ResultCallback<BaseModel<RegisterInfo>>() {
            @Override
            public void httpSuccess(BaseModel<RegisterInfo> result) {
                Logs.i("LoginControll", "quickRegist-->success:" + result);
                callBack.success(result.getData());
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    /**
     * 获得手机验证码的方法，需要用到手机号码，用户名和类型
     *
     * @param phone
     * @param uname
     * @param type
     * @param callBack
     */
    public void getPhoneCode(String phone, String uname, String type, final HttpCallBack<String> callBack) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("phone", phone);
        hashMap.put("uname", uname);
        hashMap.put("type", type);
        OKHttpUtils.getInstance().doPost(hashMap, BaseService.BaseUrl + "/member/code", new ResultCallback<BaseModel>() {
            @Override
            public void httpSuccess(BaseModel result) {
                Logs.i("LoginControll", "getPhoneCode-->result:" + result);
                // The response body is not read; success always yields the fixed message that the
                // code has been sent.
                callBack.success("验证码已发送，请注意查收");
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }


    /**
     * 检查验证码的函数，目前默认是不进行校验的
     *
     * @param phone
     * @param callBack
     */
    public void checkPhoneCode(String phone, String uname, String code, final HttpCallBack<String> callBack) {
        // Calls success synchronously, before this method returns, without sending any request.
        callBack.success("验证码验证成功");
    }

    //登出账号的函数
    public void logout(String uname, String uid, final UserAccountDialog.LogoutCallback logoutCallback) {
        // Reports through the dialog's LogoutCallback rather than an HttpCallBack, with a fixed
        // success message.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("uname", uname);
        hashMap.put("uid", uid);
        OKHttpUtils.getInstance().doPost(hashMap, BaseService.BaseUrl + "/member/unlogin", new ResultCallback<BaseModel>() {
            @Override
            public void httpSuccess(BaseModel result) {
                Logs.i("LoginControll", "result:" + result);
                logoutCallback.success("注销成功");
            }

            @Override
            public void httpFail(int code, String msg) {
                Logs.i("LoginControll", "result:" + msg);
                logoutCallback.fail(msg);
            }
        });
    }

    //绑定手机号码的函数
    public void bindingPhone(String uname, String uid, String phone, String code, final HttpCallBack<String> callBack) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("phone", phone);
        hashMap.put("uname", uname);
        hashMap.put("uid", uid);
        hashMap.put("code", code);
        OKHttpUtils.getInstance().doPost(hashMap, BaseService.BaseUrl + "/member/bind_phone_code", new ResultCallback<BaseModel>() {
            @Override
            public void httpSuccess(BaseModel result) {
                Logs.i("LoginControll", "result-->getcode:" + result);
                // Success carries a fixed message, and the response body is not read.
                callBack.success("绑定手机成功");
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    //重置密码
    public void resetPwd(String uname, String phone, String pwd, String code, final HttpCallBack<String> callBack) {
        // Takes the phone and verification code along with the new password. changePwd instead
        // proves identity with the old password.
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("pwd", pwd);
        hashMap.put("phone", phone);
        hashMap.put("uname", uname);
        hashMap.put("code", code);
        OKHttpUtils.getInstance().doPost(hashMap, BaseService.BaseUrl + "/member/reset", new ResultCallback<BaseModel>() {
            @Override
            public void httpSuccess(BaseModel result) {
                Logs.i("LoginControll", "result-->getcode:" + result);
                callBack.success("重置密码成功");
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    //修改密码
    public void changePwd(String uname, String oldpwd, String newpwd, final HttpCallBack<String> callBack) {
        Map<String, Object> hashMap = new HashMap<>();
        // The old password goes under "pwd" and the new one under "newpwd".
        hashMap.put("pwd", oldpwd);
        hashMap.put("newpwd", newpwd);
        hashMap.put("uname", uname);
        OKHttpUtils.getInstance().doPost(hashMap, BaseService.BaseUrl + "/member/password", new ResultCallback<BaseModel>() {
            @Override
            public void httpSuccess(BaseModel result) {
                Logs.i("LoginControll", "changePwd-->result:" + result);
                callBack.success("修改密码成功");
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }


    //防沉迷系统实名认证，传递身份证号和真实姓名
    public void userFcm(String uname, String uid, String realName, String cardId, final HttpCallBack<Integer> callBack) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("idcard", cardId);
        hashMap.put("truename", realName);
        hashMap.put("uname", uname);
        hashMap.put("uid", uid);
        OKHttpUtils.getInstance().doPost(hashMap, BaseService.BaseUrl + "/member/setFcm", new ResultCallback<BaseModel<Integer>>() {
            @Override
            public void httpSuccess(BaseModel<Integer> result) {
                Logs.i("LoginControll", "userFcm-->result:" + result);
                // The Integer in the response data is passed to the caller as it is.
                callBack.success(result.getData());
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    //根据uid获取游戏的礼包列表
    public void getGiftLists(String uid, final HttpCallBack<List<GiftInfo>> callBack) {
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("uid", uid);
        OKHttpUtils.getInstance().doPost(hashMap, BaseService.BaseUrl + "/member/gift", new ResultCallback<BaseModel<List<GiftInfo>>>() {
            @Override
            public void httpSuccess(BaseModel<List<GiftInfo>> result) {
                Logs.i("LoginControll", "result:" + result);
                callBack.success(result.getData());
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    //提交礼包id，获取新的礼包码，给用户显示
    public void getGiftCode(String uid, int giftId, final HttpCallBack<String> callBack) {
        Map<String, Object> hashMap = new HashMap<>();
        // The gift id is sent as text. The caller receives the response's message rather than its
        // data, and gets "null" if the message is missing, because of the string concatenation.
        hashMap.put("giftId", giftId + "");
        hashMap.put("uid", uid);
        OKHttpUtils.getInstance().doPost(hashMap, BaseService.BaseUrl + "", new ResultCallback<BaseModel>() {
            @Override
            public void httpSuccess(BaseModel result) {
                Logs.i("LoginControll", "getGiftCode-->result:" + result);
                callBack.success(result.getMsg() + "");
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    //根据uid+存储的token向服务器校验登录信息
    public void checkTokenFromServer(String uid, String token, final HttpCallBack<LoginInfo> callBack) {
        Map<String, Object> map = new HashMap<>();
        // Concatenating with "" turns a null uid into the text "null" instead of leaving the field
        // out.
        map.put("uid", uid + "");
        map.put("token", token);
        OKHttpUtils.getInstance().doPost(map, BaseService.BaseUrl + "/member/token", new ResultCallback<BaseModel<LoginInfo>>() {
            @Override
            public void httpSuccess(BaseModel<LoginInfo> result) {
                Logs.i("LoginControll", "checktoken-->result:" + result);
                callBack.success(result.getData());
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    //获取登录公告的请求,直接是获取数组结构，而不是对象结构
    public void getNoticInfo(final HttpCallBack<List<NewsInfo>> callBack) {
        // Uses the doPost overload that takes no parameter map, so no form fields are sent.
        OKHttpUtils.getInstance().doPost(BaseService.BaseUrl + "/sdk/news", new ResultCallback<BaseModel<List<NewsInfo>>>() {
            @Override
            public void httpSuccess(BaseModel<List<NewsInfo>> result) {
                Logs.i("LoginControll", "result:" + result);
                callBack.success(result.getData());
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }
    /**
     * Goes to HeartUrl rather than BaseUrl, with the uid and token as fields.
     */
    public void checkHeartBeat(String uid, String token,final HttpCallBack<LoginInfo> callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid + "");
        map.put("token", token);

        OKHttpUtils.getInstance().doPost(map, BaseService.HeartUrl + "/member/heartbeat", new ResultCallback<BaseModel<LoginInfo>>() {
            @Override
            public void httpSuccess(BaseModel<LoginInfo> result) {
                Logs.i("LoginControll", "checkHeartBeat-result:" + result);
                // A 1002 code counts as failure even inside a successful response; any other code
                // passes the data on as success.
                if (result.getCode() == 1002){
                    callBack.fail(result.getMsg());
                }else {
                    callBack.success(result.getData());
                }
            }

            @Override
            public void httpFail(int code, String msg) {
                Logs.i("LoginControll", "checkHeartBeat-code:" + code +";msg:"+msg);
                // Only a 1002 code reaches the caller's fail. Other failure codes are logged, and
                // no callback is made.
                if (code == 1002){
                    callBack.fail(msg);
                }
            }
        });
    }
}
