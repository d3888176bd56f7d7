/*
 * Works out whether the device's screen has a notch and how tall it is in pixels, and whether a
 * navigation bar is shown and how tall it is. getDeviceBrand maps Build.MANUFACTURER to one of
 * four brand codes, or 0 for any other maker. hasNotchInScreen uses that code to pick a brand
 * probe. getNotchSize calls hasNotchInScreen first, then resolves the brand again to pick a
 * brand-specific height. Probes reach vendor classes, fields or system properties by reflection
 * and fall back to false or 0 when these are absent. No state is kept between calls.
 */
package com.ht.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class NotchScreenUtil {

    /**
     * NotchInScreen
     */
    public static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;

    /**
     * RoundedInScreen
     */
    public static final int ROUNDED_IN_SCREEN_VOIO = 0x00000008;
    /**
     * Brand codes returned by getDeviceBrand and used as switch labels in hasNotchInScreen and
     * getNotchSize, so they must stay distinct; 0 is left for no match.
     */
    public static final int DEVICE_BRAND_OPPO = 1;
    public static final int DEVICE_BRAND_HUAWEI = 2;
    /**
     * vivo
     */
    public static final int DEVICE_BRAND_VIVO = 3;
    /**
     * xiaomi
     */
    public static final int DEVICE_BRAND_XIAOMI = 4;



    public static boolean hasNotchInScreenAtHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // Loaded through the context's class loader; when the class is missing,
            // ClassNotFoundException is caught and the result stays false.
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // hasNotchInScreen is invoked as a static method, so the Class object passed as
            // receiver is ignored.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
            Logs.d("NotchScreenUtil", "this Huawei device has notch in screen？" + ret);
        } catch (ClassNotFoundException e) {
            Logs.e("NotchScreenUtil", "hasNotchInScreen ClassNotFoundException", e);
        } catch (NoSuchMethodException e) {
            Logs.e("NotchScreenUtil", "hasNotchInScreen NoSuchMethodException", e);
        } catch (Exception e) {
            Logs.e("NotchScreenUtil", "hasNotchInScreen Exception", e);
        }
        return ret;
    }

    /**
     * get notch size at huawei api
     *
     * @return notch height
     */
    public static int getNotchSizeAtHuawei(Context context) {
        // Default pair of zeros, so any failure below yields a height of 0.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Logs.e("NotchScreenUtil", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logs.e("NotchScreenUtil", "getNotchSize NoSuchMethodException");

        } catch (Exception e) {
            Logs.e("NotchScreenUtil", "getNotchSize Exception");
        }
        // Only element 1 of the returned pair is handed back as the height; with the default pair
        // this is 0.
        return ret[1];
    }

    /**
     * has notch in oppo
     */
    public static boolean hasNotchInScreenAtOppo(Context context) {
        // A plain system feature lookup, so this needs no reflection or exception handling.
        boolean ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        Logs.d("NotchScreenUtil", "this OPPO device has notch in screen？" + ret);
        return ret;
    }

    /**
     * get notch size at oppo
     */
    public static int getNotchSizeAtOppo(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Uses the platform status bar height as the notch height; getIdentifier returns 0 when
        // the dimen is missing, which selects the 36dp fallback, e.g. 108 px at density 3.0.
        int statusBarHeight = resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : dp2px(context, 36);
        return statusBarHeight;
    }

    /**
     * 判断vivo是否有刘海屏
     */
    public static boolean hasNotchInScreenAtVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("com.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // Static method again, so the receiver is ignored; a false result or any caught
            // exception both leave ret false.
            ret = (boolean) get.invoke(ftFeature, NOTCH_IN_SCREEN_VOIO);
            Logs.d("NotchScreenUtil", "this VIVO device has notch in screen？" + ret);
        } catch (ClassNotFoundException e) {
            Logs.e("NotchScreenUtil", "hasNotchInScreen ClassNotFoundException", e);
        } catch (NoSuchMethodException e) {
            Logs.e("NotchScreenUtil", "hasNotchInScreen NoSuchMethodException", e);
        } catch (Exception e) {
            Logs.e("NotchScreenUtil", "hasNotchInScreen Exception", e);
        }
        return ret;
    }

    /**
     * 判断vivo是否有刘海屏
     *
     * @return true:刘海屏
     */
    public static boolean hasNotchInVivo(Context ctx) {
        boolean isNotch = false;
        try {
            ClassLoader cl = ctx.getClassLoader();
            // Loads android.util.FtFeature, whereas hasNotchInScreenAtVivo loads
            // com.util.FtFeature.
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method[] methods = ftFeature.getDeclaredMethods();
            if (methods != null) {
                for (int i = 0; i < methods.length; i++) {
                    Method method = methods[i];
                    if (method != null && method.getName().equalsIgnoreCase("isFeatureSupport")) {
                        // Invokes the first declared method whose name matches case-insensitively
                        // and returns at once; if no method matches, or anything throws, the
                        // result is false.
                        isNotch = (boolean) method.invoke(ftFeature, NOTCH_IN_SCREEN_VOIO);
                        return isNotch;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNotch;
    }


    /**
     * get notch size at vivo
     */
    public static int getNotchSizeAtVivo(Context context) {
        // Fixed height, not read from the device: 32dp, e.g. 64 px at density 2.0.
        return dp2px(context, 32);
    }

    /**
     * 判断小米手机是否有刘海屏
     *
     * @return true:刘海屏
     */
    private static boolean hasNotchInXiaomi(Context ctx) {
        boolean result = false;
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("getInt", String.class, int.class);
            // Reads a system property through the hidden SystemProperties.getInt with default 0;
            // only the value 1 means a notch, and any Throwable leaves false.
            int notchFlag = (int) get.invoke(null, "ro.miui.notch", 0);
            if (notchFlag == 1) {
                result = true;
            }

        } catch (Throwable ignore) {
        }
        return result;
    }

    /**
     * get notch size at xiaomi
     */
    public static int getNotchSizeAtXiaomi(Context context) {
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        // Same lookup pattern as the OPPO height, but with the notch_height dimen and a 35dp
        // fallback.
        int notchHeight = resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : dp2px(context, 35);
        return notchHeight;
    }

    //返回Flyme是否有刘海屏。
    public static boolean hasNotchInMeizu() {
        boolean isNotch = false;
        try {
            Class mzFeature = Class.forName("flyme.config.FlymeFeature");
            Field field = mzFeature.getDeclaredField("IS_FRINGE_DEVICE");
            // The field is static, so get takes null; any failure is logged and the result stays
            // false.
            isNotch = (boolean) field.get(null);
        } catch (Exception e) {
            Logs.e("ERROR", e.toString());
        }
        return isNotch;
    }


    private static int dp2px(Context context, int dp) {
        // applyDimension multiplies dp by the display density and the cast truncates, e.g. 35dp at
        // density 2.75 gives 96.25, returned as 96.
        int pixelValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return pixelValue;
    }

    /**
     * 获取当前设备品牌
     */
    public static int getDeviceBrand() {
        // Trimming and upper-casing make the match case-insensitive, and contains accepts the name
        // anywhere in the string; the first matching branch wins.
        String BRAND = Build.MANUFACTURER.trim().toUpperCase();
        Logs.i("BRAND:" + BRAND);
        if (BRAND.contains("HUAWEI")) {
            Logs.i("device brandHUAWEI");
            return DEVICE_BRAND_HUAWEI;
        } else if (BRAND.contains("OPPO")) {
            Logs.i("device brandOPPO");
            return DEVICE_BRAND_OPPO;
        } else if (BRAND.contains("VIVO")) {
            Logs.i("device brandVIVO");
            return DEVICE_BRAND_VIVO;
        } else if (BRAND.contains("XIAOMI")) {
            Logs.i("device brandXIAOMI");
            return DEVICE_BRAND_XIAOMI;
        }
        else {
            return 0;
        }
    }

    /**
     * 是否有刘海屏
     */
    public static boolean hasNotchInScreen(Context ctx) {
        boolean hasNotch = false;
        // The brand is looked up afresh on every call; the vivo branch uses hasNotchInVivo, and
        // unknown brands report no notch.
        switch (getDeviceBrand()) {
            case DEVICE_BRAND_OPPO:
                hasNotch = hasNotchInScreenAtOppo(ctx);
                break;
            case DEVICE_BRAND_HUAWEI:
                hasNotch = hasNotchInScreenAtHuawei(ctx);
                break;
            case DEVICE_BRAND_VIVO:
                hasNotch = hasNotchInVivo(ctx);
                break;
            case DEVICE_BRAND_XIAOMI:
                hasNotch = hasNotchInXiaomi(ctx);
                break;
            default:
                hasNotch = false;
                break;
        }
        return hasNotch;
    }

    /**
     * get notch size
     */
    public static int getNotchSize(Context ctx) {
        // Returns 0 without a notch, so the height methods run only on devices that report one;
        // getDeviceBrand then runs a second time.
        if (!hasNotchInScreen(ctx)) {
            return 0;
        }
        int notchSize = 0;
        switch (getDeviceBrand()) {
            case DEVICE_BRAND_OPPO:
                notchSize = getNotchSizeAtOppo(ctx);
                break;
            case DEVICE_BRAND_HUAWEI:
                notchSize = getNotchSizeAtHuawei(ctx);
                break;
            case DEVICE_BRAND_VIVO:
                notchSize = getNotchSizeAtVivo(ctx);
                break;
            case DEVICE_BRAND_XIAOMI:
                notchSize = getNotchSizeAtXiaomi(ctx);
                break;
            default:
                notchSize = 0;
                break;
        }
        // Logged under a different tag from the other messages in this class.
        Logs.d("FloatView", "hasNotch::size::" + notchSize);
        return notchSize;
    }

    /**
     * 获得虚拟导航栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Gives the platform navigation_bar_height in pixels whether or not a bar is shown;
        // checkDeviceHasNavigationBar tells which case applies.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * 检测设备是否有底部虚拟导航条(虚拟键)
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // The config_showNavigationBar resource sets the starting value; if it is missing, the
        // value stays false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The qemu.hw.mainkeys property overrides the resource: "1" forces false and "0"
            // forces true, while any other value or a failed reflective call keeps the resource
            // value.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }
}
