/*
 * Builds the SDK's requests to the server. Each method fills a map of form fields, picks a path
 * under BaseService.BaseUrl and hands both to the shared OKHttpUtils queue. Requests whose answer
 * matters pass result data, or only the failure message, to the caller's HttpCallBack, which runs
 * on the main thread because OKHttpUtils posts there. Reports nobody waits for use logOnly and
 * only log the outcome. BaseService.setDomain has to run first, since every URL is read from its
 * static fields when the call is made.
 */
package com.ht.sdk.net.service;

import android.app.Activity;

import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.entity.DeviceParameter;
import com.ht.sdk.entity.HtRoleInfo;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.AdReportRecord;
import com.ht.sdk.net.model.AgreeMentContent;
import com.ht.sdk.net.model.BaseModel;
import com.ht.sdk.net.model.Coupon;
import com.ht.sdk.net.model.CustomerInfo;
import com.ht.sdk.net.model.GameConfig;
import com.ht.sdk.net.model.LoginInfo;
import com.ht.sdk.net.model.UpdateInfo;
import com.ht.sdk.okhttp.OKHttpUtils;
import com.ht.sdk.okhttp.ResultCallback;
import com.ht.sdk.util.Logs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's requests about the game, the device and reports.
 */
public class SystemService {
    private static final String TAG = "SystemService";

    /**
     * Logs the answer of a report nobody waits for.
     */
    private static ResultCallback<BaseModel> logOnly(final String what) {
        // The callback's type argument is the raw BaseModel, so OKHttpUtils parses the answer into
        // a plain BaseModel. The outcome only picks the log line: "role ok", or "role failed: -1"
        // followed by the message when the connection fails.
        return new ResultCallback<BaseModel>() {
            @Override
            public void httpSuccess(BaseModel result) {
                Logs.i(TAG, what + " ok");
            }

            @Override
            public void httpFail(int code, String msg) {
                Logs.i(TAG, what + " failed: " + code + " " + msg);
            }
        };
    }

    private static String currentUid() {
        LoginInfo loginInfo = SdkCenter.getInstance().getLoginInfo();
        // Returns the string "0" before login, so the uid field is still sent. Once a LoginInfo
        // exists its uid is sent as it is, and a null uid becomes an empty form value in
        // OKHttpUtils.doPost.
        return loginInfo == null ? "0" : loginInfo.getUid();
    }

    public void getGameConfigFromServer(final HttpCallBack<GameConfig> callBack) {
        // Sends an empty form, to which OKHttpUtils still adds appid, siteid and agentid; the
        // caller receives result.getData().
        OKHttpUtils.getInstance().doPost(BaseService.BaseUrl + "/sdk/config", new ResultCallback<BaseModel<GameConfig>>() {
            @Override
            public void httpSuccess(BaseModel<GameConfig> result) {
                callBack.success(result.getData());
            }

            @Override
            public void httpFail(int code, String msg) {
                // Only the message reaches the caller. The code (-1 network, -2 parse, an HTTP
                // status or the server's own code) is dropped here and in every other method that
                // takes a HttpCallBack.
                callBack.fail(msg);
            }
        });
    }

    /**
     * Reports that the game was started on this device.
     */
    public void activateReport(Activity activity) {
        // The device fields come from the DeviceParameter stored in SdkCenter. If none is stored
        // yet, the request still goes out carrying only the platform ids.
        DeviceParameter device = SdkCenter.getInstance().getmDeviceParam();
        Map<String, Object> map = new HashMap<>();
        if (device != null) {
            map.put("imei", device.getImei());
            map.put("uuid", device.getUuid());
            map.put("oaid", device.getOaid());
            map.put("model", device.getModel());
            map.put("brand", device.getBrand());
            map.put("manufacturer", device.getManufacturer());
            map.put("display", device.getDisplay());
            map.put("network", device.getNetwork());
            map.put("ip", device.getIp());
            map.put("systemversion", device.getSystemversion());
            map.put("systemsdkversion", device.getSystemsdkversion());
            // Sent as 1 or 0, since the form layer's String.valueOf would otherwise write true or
            // false.
            map.put("emulator", device.isEmulator() ? 1 : 0);
            map.put("ua", device.getUa());
        }
        OKHttpUtils.getInstance().doPost(map, BaseService.BaseUrl + "/sdk/activate", logOnly("activate"));
    }

    /**
     * The installed versionName is sent as version, and the UpdateInfo handed back is the object
     * UpdateUtil.checkIsUpdate compares against it.
     */
    public void checkUpdate(String versionName, final HttpCallBack<UpdateInfo> callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("version", versionName);
        OKHttpUtils.getInstance().doPost(map, BaseService.BaseUrl + "/sdk/update", new ResultCallback<BaseModel<UpdateInfo>>() {
            @Override
            public void httpSuccess(BaseModel<UpdateInfo> result) {
                callBack.success(result.getData());
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    /**
     * The uid is taken from the caller, not from currentUid(). roleInfo must not be null, because
     * every field is read from it.
     */
    public void submitRoleInfoToServer(HtRoleInfo roleInfo, String uid) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("type", roleInfo.getReportType());
        map.put("serverid", roleInfo.getServerID());
        map.put("servername", roleInfo.getServerName());
        map.put("roleid", roleInfo.getRoleID());
        map.put("rolename", roleInfo.getRoleName());
        map.put("rolelevel", roleInfo.getRoleLevel());
        map.put("totalcurrency", roleInfo.getTotalCurrency());
        map.put("rolecreatetime", roleInfo.getRoleCreateTime());
        map.put("power", roleInfo.getPower());
        map.put("vip", roleInfo.getVip());
        OKHttpUtils.getInstance().doPost(map, BaseService.BaseUrl + "/sdk/role", logOnly("role"));
    }

    /**
     * Records a payer's phone and amount (0 when the pay screen opens).
     */
    public static void collect(String phone, int money) {
        // Static, so it can be called without a SystemService instance. The uid comes from
        // currentUid(), which is "0" before login.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", currentUid());
        map.put("phone", phone);
        map.put("money", money);
        OKHttpUtils.getInstance().doPost(map, BaseService.BaseUrl + "/sdk/collect", logOnly("collect"));
    }

    public void getOnlineCustomerUrl(final HttpCallBack<String> callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", currentUid());
        // The answer's data is a plain string, passed to the caller unchanged.
        OKHttpUtils.getInstance().doPost(map, BaseService.BaseUrl + "/sdk/kefu", new ResultCallback<BaseModel<String>>() {
            @Override
            public void httpSuccess(BaseModel<String> result) {
                callBack.success(result.getData());
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    public void getCustomerFormServer(final HttpCallBack<CustomerInfo> callBack) {
        // Unlike the other requests, the callback type is CustomerInfo itself rather than
        // BaseModel<CustomerInfo>. Gson therefore maps the whole answer object onto CustomerInfo,
        // and the caller gets that object, not a data field.
        OKHttpUtils.getInstance().doPost(BaseService.BaseUrl + "/sdk/customer", new ResultCallback<CustomerInfo>() {
            @Override
            public void httpSuccess(CustomerInfo result) {
                callBack.success(result);
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    /**
     * The user's coupons that can pay an order of this amount.
     */
    public void getCanUseToPayCouponFormServer(int money, final HttpCallBack<List<Coupon>> callBack) {
        // Sends the uid and the order amount as money; the returned list goes to the caller
        // unchanged.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", currentUid());
        map.put("money", money);
        OKHttpUtils.getInstance().doPost(map, BaseService.BaseUrl + "/member/coupon/usable", new ResultCallback<BaseModel<List<Coupon>>>() {
            @Override
            public void httpSuccess(BaseModel<List<Coupon>> result) {
                callBack.success(result.getData());
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    /**
     * Same shape as the usable-coupon request, but with no amount, at /member/coupon/list.
     */
    public void getCanUseCouponListFormServer(final HttpCallBack<List<Coupon>> callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", currentUid());
        OKHttpUtils.getInstance().doPost(map, BaseService.BaseUrl + "/member/coupon/list", new ResultCallback<BaseModel<List<Coupon>>>() {
            @Override
            public void httpSuccess(BaseModel<List<Coupon>> result) {
                callBack.success(result.getData());
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    public void getAgreementFormServer(final HttpCallBack<AgreeMentContent> callBack) {
        OKHttpUtils.getInstance().doPost(BaseService.BaseUrl + "/sdk/agreement", new ResultCallback<BaseModel<AgreeMentContent>>() {
            @Override
            public void httpSuccess(BaseModel<AgreeMentContent> result) {
                callBack.success(result.getData());
            }

            @Override
            public void httpFail(int code, String msg) {
                callBack.fail(msg);
            }
        });
    }

    /**
     * Copies an ad event (register or pay) to the server.
     */
    public void sendAdReport2Server(AdReportRecord record, String type, String event, String ext, String value) {
        // The identifiers come from record, which must not be null; type, event, ext and value
        // pass through as given. The agentid set here wins over the platform agentid, because
        // OKHttpUtils only adds ids the map lacks. The event is appended to the log label so
        // outcomes of different events can be told apart.
        Map<String, Object> map = new HashMap<>();
        map.put("adid", record.getAdId());
        map.put("agentid", record.getAgentId());
        map.put("imei", record.getImei());
        map.put("oaid", record.getOaid());
        map.put("uuid", record.getUuid());
        map.put("uid", record.getUid());
        map.put("type", type);
        map.put("event", event);
        map.put("ext", ext);
        map.put("value", value);
        OKHttpUtils.getInstance().doPost(map, BaseService.BaseUrl + "/sdk/adReport", logOnly("adReport " + event));
    }
}
