/*
 * Reads device, app and network facts from Android system services and static Build fields,
 * returning plain strings or int codes. The lookups that need a permission (IMEI, phone number,
 * active network) catch SecurityException and fall back to "" or no network, so callers get a
 * value instead of an exception. getNetwordType and getNetWorkName both go through
 * getActiveNetworkInfo, so a missing service, a denied permission and a disconnected network all
 * look the same to them. The methods keep no state and can be called in any order.
 */
package com.ht.sdk.util.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 获取应用与设备信息
 */
public class SystemUtil {

    /**
     * Codes returned by getNetwordType; NETWORK_OTHER covers any connected type that is neither
     * Wi-Fi nor mobile.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    /**
     * 当前应用的 versionName，获取失败返回 ""
     */
    public static String getVersion(Context context) {
        try {
            // Flag 0 asks for no extra package data because only versionName is read; a null
            // versionName becomes "".
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 应用名称（application label）
     */
    public static String getAppName(Context context) {
        try {
            // Every Exception is caught here, so any lookup failure yields "".
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 设备 IMEI。没有 READ_PHONE_STATE 权限或系统不允许读取时返回 ""
     */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // Only SecurityException is caught; a null id, such as on a device without telephony,
            // is mapped to "".
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 稳定的设备标识：ANDROID_ID
     */
    public static String getDeviceParams(Context context) {
        // Settings.Secure.getString returns null when the key has no value, and that is mapped to
        // ""; no exception is caught here.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 手机品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 手机厂商
     */
    public static String getSystemProductor() {
        return Build.MANUFACTURER;
    }

    /**
     * 屏幕分辨率，格式为 "宽x高"（像素）
     */
    public static String getDisplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first, e.g. 1080 and 2340 give "1080x2340".
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * 当前网络类型：0 无网络，1 WIFI，2 移动网络，3 其他（如有线网络）
     */
    @SuppressWarnings("deprecation")
    public static int getNetwordType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is not connected reports NETWORK_NONE, the same as having no
        // network.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any other connected type, such as Ethernet, falls through to NETWORK_OTHER.
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        return NETWORK_OTHER;
    }

    /**
     * 当前网络名称：WIFI 为 "WIFI"，移动网络为制式名称（如 "LTE"），无网络为 ""
     */
    @SuppressWarnings("deprecation")
    public static String getNetWorkName(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        // For mobile data the subtype name (e.g. "LTE") is preferred; if it is empty the generic
        // type name is used, as for Wi-Fi.
        if (info.getType() == ConnectivityManager.TYPE_MOBILE && !TextUtils.isEmpty(info.getSubtypeName())) {
            return info.getSubtypeName();
        }
        String name = info.getTypeName();
        return name == null ? "" : name;
    }

    /**
     * Shared by both network methods; returns null when the connectivity service is missing or the
     * network-state permission is denied, and both callers treat null as no network.
     */
    @SuppressWarnings("deprecation")
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * 本机第一个非回环的 IPv4 地址，没有时返回 ""
     */
    public static String getIPAddress(Context context) {
        try {
            // Walks the interfaces in enumeration order and returns the first IPv4 address that is
            // not loopback, so with several networks up the result depends on that order; IPv6
            // addresses are skipped.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null when no interfaces are found, hence the null
            // check before iterating.
            while (interfaces != null && interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // After printing the trace the method falls through to the "" result.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 系统版本号，如 "15"
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 系统 API 级别
     */
    public static int getSystemSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 没有光线传感器时返回 true（模拟器的特征之一）
     */
    public static boolean notHasLightSensorManager(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A device with no sensor service also counts as lacking the light sensor.
        if (sensorManager == null) {
            return true;
        }
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        return lightSensor == null;
    }

    /**
     * 本机号码。没有权限或读取不到时返回 ""
     */
    @SuppressWarnings("deprecation")
    public static String getPhoneNum(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String number = tm.getLine1Number();
            // Only null is mapped to ""; an empty number from the SIM is returned as it is.
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return;
        }
        // The label "text" only describes the clip; the new clip replaces whatever was on the
        // primary clipboard.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
