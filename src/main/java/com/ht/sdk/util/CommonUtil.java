/*
 * Static helpers that read app configuration and device state. They read an agent and site pair
 * from an assets ini file, whole asset files as text or as key-value tables, and manifest metadata
 * values. They also check network availability and whether a package is installed. The config
 * readers catch I/O or lookup failures and return a fallback, such as a default number, an empty
 * string or map, or 0.
 */
package com.ht.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class CommonUtil {
    public static final String TAG = "CommonUtil";

    /**
     * 判断当前有没有网络连接
     */
    public static boolean isNetWorkAvailable(Context context) {
        // Returns true only when an active network exists and reports itself available; no active
        // network gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 获取渠道id
     *
     * @param activity 上下文
     * @return 渠道号
     */
    public static int getAgentId(Activity activity) {
        AssetManager assets = activity.getAssets();
        //获取assets资源管理器
        try {
            // The file holds the agent id and site id joined by a hyphen, so "12-345" gives agent
            // 12. If the asset cannot be opened, the default 100 is returned.
            InputStream in = assets.open("htConfig.ini");
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            in.close();
            String content = new String(bytes, "UTF-8");
            return Integer.parseInt(content.substring(0, content.indexOf("-")));
        } catch (IOException e) {
            return 100;
        }
    }


    /**
     * 获取siteID
     */
    public static int getSiteId(Activity activity) {
        AssetManager assets = activity.getAssets();
        //获取assets资源管理器
        try {
            InputStream in = assets.open("htConfig.ini");
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            in.close();
            String content = new String(bytes, "UTF-8");
            // Takes everything after the first hyphen, so "12-345" gives site 345; a missing asset
            // gives 1000.
            return Integer.parseInt(content.substring(content.indexOf("-") + 1, content.length()));
        } catch (IOException e) {
            return 1000;
        }
    }

    // 读取asset目录下的ini文件内容
    public static String getConfigIni(Context context, String assetsinifile) {
        AssetManager assets = context.getAssets();
        //获取assets资源管理器

        String serverconfig = "";
        try {
            //通过管理器打开文件并读取
            InputStream in = assets.open(assetsinifile);
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            in.close();
            serverconfig = new String(bytes, "UTF-8");
        } catch (IOException e) {
            Logs.e(TAG, "get assets ini exception.");
            // A missing or unreadable asset yields an empty string instead of an exception.
            serverconfig = "";
        }
        return serverconfig;
    }


    /**
     * 读取asset目录下的Properties文件为键值表
     *
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetsPropertiesFile) {
        // Any failure, including a missing file, is only logged and leaves this map empty.
        Map<String, String> idmap = new HashMap<>();
        try {
            Properties properties = new Properties();
            InputStream inputStream = context.getAssets().open(assetsPropertiesFile);
            try {
                // The finally block closes the stream even when parsing throws.
                properties.load(inputStream);
            } finally {
                inputStream.close();
            }

            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                // Keys and values are trimmed. When two keys trim to the same text, the first one
                // met in the table's iteration order is kept.
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                if (!idmap.containsKey(key)) {
                    idmap.put(key, value);
                }
            }
        } catch (Exception ex) {
            Logs.i(TAG, "have not " + assetsPropertiesFile + ".properties");
        }

        return idmap;
    }


    /**
     * 输入键获得配置文件在metadata里面的值
     *
     * @param context 上下文
     * @param key     textKey
     * @return 配置值
     */
    public static int getIntFromMetaData(Context context, String key) {
        // Stays 0 when the lookup throws, the metadata is absent, or the key is missing or not an
        // int, so callers read 0 as "not set".
        int value = 0;
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                Bundle metaData = applicationInfo.metaData;
                if (metaData != null) {
                    value = metaData.getInt(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    /**
     * 输入键获得配置文件在metadata里面的值
     *
     * @param ctx 上下文
     * @param key textKey
     * @return 配置值
     */
    public static String getStringFromMetaData(Context ctx, String key) {
        // A failed package lookup or absent metadata returns this empty string.
        String value = "";
        PackageManager packageManager = ctx.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                Bundle metaData = applicationInfo.metaData;
                if (metaData != null) {
                    // A missing key makes getString return null, and appending null to "" gives
                    // the text "null", which callers must check for.
                    value += metaData.getString(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static boolean isAppInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        // Gathers every installed package name and checks for an exact match with packagename.
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                packageNames.add(packages.get(i).packageName);
            }
        }
        return packageNames.contains(packagename);
    }
}
