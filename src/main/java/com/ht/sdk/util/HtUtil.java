/*
 * Static helpers for the SDK's UI and device layer: permission checks, customer contact lookups
 * from the game config, a device-parameter snapshot, screen size and screenshots. takeScreenShot
 * builds a timestamped file path inside a folder named after the app, creating that folder if
 * needed. It then captures the activity into that file with Falcon and broadcasts a media scan for
 * it. The contact lookups return an empty string when no game config is loaded.
 */
package com.ht.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ht.sdk.center.SdkCenter;
import com.ht.sdk.entity.DeviceParameter;
import com.ht.sdk.net.model.Customer;
import com.ht.sdk.net.model.GameConfig;
import com.ht.sdk.util.common.SystemUtil;
import com.jraska.falcon.Falcon;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HtUtil {

    // 检查权限是否已授予
    public static boolean checkSelfPermission(Activity context, String permission) {
        // Compares against PERMISSION_GRANTED, so a denied permission gives false.
        return ContextCompat.checkSelfPermission(context.getApplicationContext(), permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    public static String getPayCustomerPhone(){
        // Returns the configured pay contact, or "" while no game config is loaded.
        GameConfig config = SdkCenter.getInstance().getGameConfig();
        if(config != null){
            return config.getPayContacts();
        }
        return "";
    }


    /**
     * 获取设备物理参数
     *
     * @param ctx 设备上下文
     * @return 设备参数
     */
    public static DeviceParameter getDeviceInfo(Context ctx) {
        // Fills each field from SystemUtil or OaidSdk at call time. The uid is fixed to "0", and
        // the user agent comes from the http.agent system property.
        DeviceParameter deviceParameter = new DeviceParameter();
        deviceParameter.setImei(SystemUtil.getImei(ctx));
        deviceParameter.setUuid(SystemUtil.getDeviceParams(ctx));
        deviceParameter.setModel(SystemUtil.getSystemModel());
        deviceParameter.setBrand(SystemUtil.getDeviceBrand());
        deviceParameter.setManufacturer(SystemUtil.getSystemProductor());
        deviceParameter.setDisplay(SystemUtil.getDisplay(ctx));
        deviceParameter.setNetwork("" + SystemUtil.getNetwordType(ctx));
        deviceParameter.setNetWorkName(SystemUtil.getNetWorkName(ctx));
        deviceParameter.setIp(SystemUtil.getIPAddress(ctx));
        deviceParameter.setSystemversion(SystemUtil.getSystemVersion());
        deviceParameter.setSystemsdkversion("" + SystemUtil.getSystemSdkVersion());
        deviceParameter.setEmulator(SystemUtil.notHasLightSensorManager(ctx));
        deviceParameter.setOaid(OaidSdk.getInstance().getOAID());
        deviceParameter.setUa(System.getProperty("http.agent"));
        deviceParameter.setUid("0");
        deviceParameter.setPhonenum(SystemUtil.getPhoneNum(ctx));

        return deviceParameter;
    }

    // 返回高度单位为像素
    public static float getScreenHeight(Context ctx) {
        // Reads resource display metrics, so any Context works here.
        return ctx.getResources().getDisplayMetrics().heightPixels;

    }

    public static float getScreenWidth(Context ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static void takeScreenShot(Activity ctx) throws IllegalAccessException {

        // Directory creation, capture and broadcast failures reach the caller as IllegalAccessException.
        File outputFile = getScreenShotFile(ctx);
        String failMessage = "截图失败了";
        try {
            Falcon.takeScreenshot(ctx, outputFile);
            //下面是让相册刷新,立刻显示
            Uri fileUri = Uri.fromFile(outputFile);
            Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri);
            ctx.sendBroadcast(scanIntent);
        } catch (Exception ex) {
            Log.e("hahaha", failMessage);
            // The cause is kept only as text in the message, not as a chained exception.
            throw new IllegalAccessException(failMessage + ": " + ex);
        }

    }

    private static File getScreenShotFile(Activity ctx) throws IllegalAccessException {

        final File dir = getScreenshotsDirectory(ctx);

        // Millisecond precision keeps shots taken within the same second from sharing a name; the
        // pattern is formatted with the default locale.
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS", Locale.getDefault());
        final String timestamp = dateFormat.format(new Date());
        final String filename = timestamp + ".png";

        return new File(dir, filename);

    }


    private static File getScreenshotsDirectory(Activity context) throws IllegalAccessException {


        String appName = SystemUtil.getAppName(context);

        String state = Environment.getExternalStorageState();
        // Uses external storage when it is mounted, otherwise the app cache directory; either way,
        // files go into a subfolder named after the app.
        String screenshotsDir = Environment.MEDIA_MOUNTED.equals(state) ? Environment.getExternalStorageDirectory().getAbsolutePath() : context.getCacheDir().getPath();


        final File dir = new File(screenshotsDir, appName);
        // An existing folder is reused. If the folder is absent and cannot be created, the caller
        // gets IllegalAccessException with the path.
        if (dir.exists()) {
            // nothing to do
        } else if (dir.mkdirs()) {// attempt to create a directory
            // nothing to do
        } else {
            throw new IllegalAccessException("Unable to create screenshot directory " + dir.getAbsolutePath());
        }
        return dir;
    }

    /**
     * ----------获取qq号----------
     */
    public static String getKFqq(){

        // Returns the value of the first customer entry whose type is "qq", or "" when the config,
        // its list or such an entry is missing.
        GameConfig config = SdkCenter.getInstance().getGameConfig();
        if (config != null) {
            if (config.getGameCustomerList() != null) {
                for (Customer customer : config.getGameCustomerList()){
                    if (customer.getType().equals("qq")){
                        return customer.getValue();
                    }
                }
            }
        }
        return "";
    }

}
