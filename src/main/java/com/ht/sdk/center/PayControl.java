/*
 * Builds and sends the SDK's payment requests and hands out the payment dialogs. A caller first
 * creates an order with requestOrderByService, which signs user, role and product data and posts
 * it. The order id is then sent with a pay type to requestPayUrlFormServer to get the final
 * payment data, and checkOrderPayResult later asks for that order's status. Each request goes
 * through OKHttpUtils.doPost and reports through the caller's HttpCallBack: success gets the
 * response data (for the status query, its message) and fail gets the error text. The one shared
 * instance also keeps one object of each dialog type.
 */
package com.ht.sdk.center;

import android.app.Activity;
import android.content.Context;

import com.ht.sdk.dialog.PayControllDialog;
import com.ht.sdk.dialog.PayDialog;
import com.ht.sdk.dialog.PayDialogNew;
import com.ht.sdk.entity.HtPayInfo;
import com.ht.sdk.entity.HtUserInfo;
import com.ht.sdk.net.callback.HttpCallBack;
import com.ht.sdk.net.model.BaseModel;
import com.ht.sdk.net.model.FinalPayInfo;
import com.ht.sdk.net.model.OrderInfo;
import com.ht.sdk.net.service.BaseService;
import com.ht.sdk.okhttp.OKHttpUtils;
import com.ht.sdk.okhttp.ResultCallback;
import com.ht.sdk.util.Logs;
import com.ht.sdk.util.common.MD5;
import com.ht.sdk.util.common.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class PayControl {
  private static final String TAG = "PayControl";

  /**
   * getInstance creates this on its first call and returns the same object on every later call, so
   * every caller shares the three dialog fields below.
   */
  private static PayControl instance;

  private PayDialog mPayDialog;
  private PayDialogNew mPayNewDialog;

  private PayControllDialog mPayControllDialog;

  public static PayControl getInstance() {
    if (instance == null) {
      instance = new PayControl();
    }
    return instance;
  }

  /**
   * Reuses one PayDialog for the whole process: a second call makes no new dialog but replaces the
   * pay info of the existing one before returning it. The two factories below work the same way.
   */
  public PayDialog createPayDialog(Context context, HtPayInfo info) {
    if (mPayDialog == null) {
      mPayDialog = new PayDialog();
    }
    mPayDialog.setPayInfo(info);
    return mPayDialog;
  }

  public PayDialogNew createPayNewDialog(Context context, HtPayInfo info) {
    if (mPayNewDialog == null) {
      mPayNewDialog = new PayDialogNew();
    }
    mPayNewDialog.setPayInfo(info);
    return mPayNewDialog;
  }

  public PayControllDialog createPayControllDialog(Context context, HtPayInfo info) {
    if (mPayControllDialog == null) {
      mPayControllDialog = new PayControllDialog();
    }
    mPayControllDialog.setPayInfo(info);
    return mPayControllDialog;
  }

  /**
   * 向服务器预请求订单
   * @param context
   * @param info
   * @param callBack
   */
  public void requestOrderByService(final Activity context, final HtPayInfo info, int couponMenberId,
      final HttpCallBack<OrderInfo> callBack) {
    // Money, extension, role, server and product values become strings by appending ""; a null
    // field therefore reaches the server as the text null.
    Map<String, Object> map = new HashMap();
    HtUserInfo userInfo = SdkCenter.getInstance().getUserInfo(context);
    map.put("couponMenberId", couponMenberId);
    map.put("uid", userInfo.getUserID());
    map.put("uname", userInfo.getUserName());
    map.put("sessionid", userInfo.getUserToken());
    map.put("money", info.getMoney() + "");
    map.put("extension", info.getExt() + "");
    map.put("rolename", info.getRoleName() + "");
    map.put("roleid", info.getRoleId() + "");
    map.put("rolelevel", info.getRoleLevel() + "");
    map.put("serverid", info.getServerId() + "");
    map.put("servername", info.getServerName() + "");
    map.put("productid", info.getProductId() + "");
    map.put("productname", info.getProductName() + "");

    // The timestamp is read once, so the time parameter and the value hashed into sign are
    // identical; reading the clock twice could make them differ.
    long currenttime = System.currentTimeMillis();
    SdkCenter.getInstance().getmPlatFormInfo().getAgentId();
    int siteid = SdkCenter.getInstance().getmPlatFormInfo().getSite_Id();
    SdkCenter.getInstance().getmPlatFormInfo().getAppId();
    // The signature is the MD5 of money, user id, site id, server id and that timestamp combined
    // with + in this order; changing the order or any value changes the hash.
    map.put("sign", MD5.getMD5String(
        info.getMoney() + userInfo.getUserID() + siteid + info.getServerId() + currenttime));
    map.put("time", currenttime + "");

    OKHttpUtils.getInstance().doPost(map, BaseService.BaseUrl + "/member/addOrder",
        new ResultCallback<BaseModel<OrderInfo>>() {
          @Override
          public void httpSuccess(BaseModel<OrderInfo> result) {
            Logs.i("requestOrderByService-result:" + result);
            // Only the data part of the response is passed on; the rest of the BaseModel is
            // dropped.
            callBack.success(result.getData());
          }

          @Override
          public void httpFail(int code, String msg) {
            callBack.fail(msg);
          }
        });
  }

  /**
   * 向服务器预请求订单
   * @param context
   * @param info
   * @param callBack
   */
  public void requestOrderByService(final Activity context, final HtPayInfo info,
      final HttpCallBack<OrderInfo> callBack) {
    // Convenience overload that sends 0 as the coupon member id.
    requestOrderByService(context, info, 0, callBack);
  }

  public void requestPayUrlFormServer(String paytype, String orderid,
      final HttpCallBack<FinalPayInfo> callBack) {
    Map<String, Object> map = new HashMap<>();
    map.put("orderId", orderid);
    map.put("payType", paytype);

    // Default endpoint. It is replaced only when a game config exists and its pay URL passes
    // isNotNull and contains "http"; a value without that text keeps this default.
    String PAY_URL = BaseService.URL + "/paycenter/pay/prepay";
    if (SdkCenter.getInstance().getGameConfig() != null) {
      String payUrl = SdkCenter.getInstance().getGameConfig().getPayUrl();
      if (StringUtil.isNotNull(payUrl) && payUrl.contains("http")) {
        Logs.i("使用回传的url进行支付：" + payUrl);
        PAY_URL = payUrl;
      }
    }

    OKHttpUtils.getInstance().doPost(map, PAY_URL, new ResultCallback<BaseModel<FinalPayInfo>>() {

      @Override
      public void httpSuccess(BaseModel<FinalPayInfo> result) {
        Logs.i("requestPayUrlFormServer-result:" + result);
        callBack.success(result.getData());
      }

      @Override
      public void httpFail(int code, String msg) {
        callBack.fail(msg);
      }
    });
  }

  /**
   * Same request as the two-argument version plus couponMenberId, but it always posts to the
   * default prepay endpoint and never consults the game config.
   */
  public void requestPayUrlFormServer(String paytype, String orderid, int couponmemberid,
      final HttpCallBack<FinalPayInfo> callBack) {
    Map<String, Object> map = new HashMap<>();
    map.put("orderId", orderid);
    map.put("payType", paytype);
    map.put("couponMenberId", couponmemberid);

    String PAY_URL = BaseService.URL + "/paycenter/pay/prepay";

    OKHttpUtils.getInstance().doPost(map, PAY_URL, new ResultCallback<BaseModel<FinalPayInfo>>() {

      @Override
      public void httpSuccess(BaseModel<FinalPayInfo> result) {
        Logs.i("requestPayUrlFormServer-result:" + result);
        callBack.success(result.getData());
      }

      @Override
      public void httpFail(int code, String msg) {
        callBack.fail(msg);
      }
    });
  }

  /**
   * 查询订单支付状态
   * @param orderId
   */
  public void checkOrderPayResult(String orderId, final HttpCallBack<String> callBack) {
    Map<String, Object> map = new HashMap<>();
    map.put("orderId", orderId);

    // Same override rule as in requestPayUrlFormServer, using the config's pay status URL instead.
    String PAY_STATUS_URL = BaseService.URL + "/paycenter/pay/payQuery";
    if (SdkCenter.getInstance().getGameConfig() != null) {
      String payStatusUrl = SdkCenter.getInstance().getGameConfig().getPayStatusUrl();
      if (StringUtil.isNotNull(payStatusUrl) && payStatusUrl.contains("http")) {
        Logs.i("使用回传的url进行查询：" + payStatusUrl);
        PAY_STATUS_URL = payStatusUrl;
      }
    }

    OKHttpUtils.getInstance().doPost(map, PAY_STATUS_URL, new ResultCallback<BaseModel>() {
      @Override
      public void httpSuccess(BaseModel result) {
        Logs.i("checkOrderPayResult-result:" + result);
        // The status comes back as the response message, not its data, so callers receive the text
        // of getMsg.
        callBack.success(result.getMsg());
      }

      @Override
      public void httpFail(int code, String msg) {
        callBack.fail(msg);
      }
    });
  }

}
