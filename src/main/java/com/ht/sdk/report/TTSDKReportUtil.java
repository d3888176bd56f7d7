/*
 * Sends game analytics events through the AppLog library and copies registrations and qualifying
 * payments to the SDK's own server. init reads an app id and name from manifest metadata and
 * starts AppLog and sets isInit only when both are usable. Until then, the register, pay, login,
 * role, user-id and pause calls do nothing. A payment is first checked with the server, whose
 * answer decides whether the purchase event goes out. Server copies run on newly started threads,
 * and state is shared through static fields and the single instance from getInstance.
 */
package com.ht.sdk.report;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.net.model.BaseModel;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.net.model.ReportReturnInfo;
import com.ht.sdk.net.service.BaseService;
import com.ht.sdk.net.service.SystemService;
import com.ht.sdk.okhttp.OKHttpUtils;
import com.ht.sdk.okhttp.ResultCallback;
import com.ht.sdk.util.CommonUtil;
import com.ht.sdk.util.Logs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSDKReportUtil implements IReport {
    private static final String TAG = "TTSDKReportUtil";
    private static TTSDKReportUtil instance;
    private static Context mContext;
    private static int TT_ID;
    private static String TT_NAME;
    /**
     * Holds the OAID that AppLog delivers to the observer registered by setOaid; it stays null
     * until that happens.
     */
    private static IOaidObserver.Oaid mOaid;
    SystemService service = new SystemService();
    /**
     * Set to true only at the end of a successful init, and checked by most event methods before
     * they touch AppLog.
     */
    private boolean isInit = false;

    public static TTSDKReportUtil getInstance() {
        if (instance == null) {
            instance = new TTSDKReportUtil();
        }
        return instance;
    }

    @Override
    public void init(Context ctx) {
        mContext = ctx;
        TT_NAME = CommonUtil.getStringFromMetaData(mContext, "HT_TT_NAME");
        TT_ID = CommonUtil.getIntFromMetaData(mContext, "HT_TT_ID");
        // An id of 0 means the metadata key is absent. The name arrives as the text "null" when
        // its key is missing.
        if (TT_ID == 0 || TextUtils.isEmpty(TT_NAME) || "null".equals(TT_NAME)) {
            isInit = false;
            Logs.i(TAG, "TT无需上报");
            return;
        }
        // InitConfig takes the id as a string, so the int is concatenated into one.
        InitConfig config = new InitConfig("" + TT_ID, "" + TT_NAME);
        config.setUriConfig(0);
        config.setLogger(new ILogger() {
            @Override
            public void log(String msg, Throwable throwable) {
                Log.i("JIAYUN-TTReport", msg + "");
            }
        });
        config.setAbEnable(true);
        config.setAutoStart(true);
        config.setEnablePlay(true);
        AppLog.init(mContext, config);
        HashMap<String, Object> headerMap = new HashMap<>();
        headerMap.put("tt-appid", TT_ID);//头条id
        headerMap.put("tt-appname", TT_NAME);
        headerMap.put("developer", "devuser");
        AppLog.setHeaderInfo(headerMap);
        Logs.i(TAG, TT_ID + "-" + TT_NAME);
        isInit = true;
        Logs.i(TAG, "头条上报初始化成功");
    }

    @Override
    public void registReport(String method, final String uname) {
        if (isInit) {
            // The AppLog register event is sent right away on the caller's thread. The server copy
            // runs on a separate thread with the current record info.
            GameReportHelper.onEventRegister(method, true);
            Logs.i(TAG, "注册上报成功");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Passes the fixed values "3" and "reg" with the username. It runs apart from
                    // the AppLog event, so a failure here leaves that event already sent.
                    service.sendAdReport2Server(SdkCenter.getInstance().getRecordInfo(), "3", "reg", "", uname);
                }
            }).start();
        }
    }


    @Override
    public void payReport(final HtPayInfo payParams) {
        if (isInit) {

            // A login must already exist, because its uid is read without a null check.
            LoginInfo loginInfo = SdkCenter.getInstance().getLoginInfo();

            Map params = new HashMap<>();
            params.put("uid", loginInfo.getUid());
            params.put("adId", SdkCenter.getInstance().getmPlatFormInfo().getSite_Id());
            params.put("orderNo", payParams.getOrderID());

            Logs.e("payReport", "============ payReport()" + BaseService.URL);
            // If no base URL is set yet, the SDK center's domain is written into the shared
            // BaseService.URL, which later requests also read.
            if (TextUtils.isEmpty(BaseService.URL)) {
                BaseService.URL = SdkCenter.getInstance().domainUrl;
            }
            OKHttpUtils.getInstance().doPost(params, BaseService.URL + "/paycenter/pay/report", new ResultCallback<BaseModel<ReportReturnInfo>>() {
                @Override
                public void httpSuccess(BaseModel<ReportReturnInfo> result) {
                    Logs.i(TAG, "" + result.getData());
                    // The purchase event is sent only when the answer has the success code,
                    // non-null data and needreport set; any other answer is just logged.
                    if (result.getCode() == OKHttpUtils.CODE_SUCCESS && result.getData() != null){
                        if (result.getData().isNeedreport()) {
                            try {
                                // The product name fills both of the first two positions. The try
                                // block keeps a failure here from stopping the server copy below.
                                GameReportHelper.onEventPurchase("" + payParams.getProductName(), "" + payParams.getProductName(), "" + payParams.getProductId(), 1, "ht",
                                        "￥", true, payParams.getMoney());
                                Logs.i(TAG, "支付上报成功");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    service.sendAdReport2Server(SdkCenter.getInstance().getRecordInfo(), "3", "pay",
                                            "", "" + (payParams.getMoney() + payParams.getProductName()));
                                }
                            }).start();
                        } else {
                            Logs.i(TAG, "无需上报");
                        }
                    }else{
                        Logs.i(TAG, "无需上报");
                    }

                }

                @Override
                public void httpFail(int status, String errorMsg) {
                    // A failed query sends neither the purchase event nor the server copy.
                    Logs.i(TAG, "" + errorMsg);
                }
            });

        }
    }

    public void loginReport(String method) {
        if (isInit) {
            Logs.i(TAG, "头条登录上报");
            GameReportHelper.onEventLogin("" + method, true);
        }
    }

    public void roleReport(String roleid, int type, int level) {
        if (isInit) {
            // Type 1 sends only the role id and type 2 only the level; any other type sends
            // nothing.
            if (type == 1) {
                GameReportHelper.onEventCreateGameRole(roleid);
            } else if (type == 2) {
                GameReportHelper.onEventUpdateLevel(level);
            }
        }
    }

    /**
     * Sends a fixed custom_event straight to AppLog without checking isInit.
     */
    public static void customEventReport() {
        JSONObject params = new JSONObject();
        try {
            params.put("", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppLog.onEventV3("custom_event", params);
    }

    public void setUserUniqueID(String uid) {
        if (isInit) {
            Logs.i("tfz", "------设置用户唯一id-----------" + uid);
            AppLog.setUserUniqueID(uid);
        }
    }

    /**
     * Registers an observer that stores the OAID once AppLog loads it; this does not check isInit.
     */
    public void setOaid() {
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(Oaid oaid) {
                mOaid = oaid;
            }
        });
    }


    /**
     * Guards on the metadata id and name rather than isInit. Any exception from AppLog.onResume is
     * printed, not thrown.
     */
    public void onResume(Activity context) {
        try {
            if (TT_ID == 0 || TextUtils.isEmpty(TT_NAME)) {
                return;
            }
            AppLog.onResume(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing before a successful init; AppLog errors are printed, not thrown.
     */
    public void onPause(Activity context) {
        if (!isInit) {
            return;
        }
        try {
            AppLog.onPause(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
