/*
 * Asks for runtime permissions through one shared instance and reports the outcome to one stored
 * listener at a time. chekPermissions gathers the permissions not yet granted; if none are missing
 * it calls passPermissons at once, otherwise it stores the listener and requests only the missing
 * ones with REQUEST_CODE. The page passes its own onRequestPermissionsResult on to the method of
 * the same name here, which takes the stored listener, clears it and calls it once. A new request
 * made before the system answers replaces the stored listener.
 */
package com.ht.mobile.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：全部已授予时直接通过，否则向系统申请，
 * 结果由页面的 onRequestPermissionsResult 转交给 {@link #onRequestPermissionsResult}。
 */
public class PermissionsUtil {
    /**
     * 本工具申请权限使用的请求码，其他请求码的结果不处理
     */
    public static final int REQUEST_CODE = 100;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PermissionsUtil instance;
    /**
     * Listener of the request still waiting for the system's answer; while it is null,
     * onRequestPermissionsResult ignores every result.
     */
    private IPermissionsResult mPermissionsResult;

    private PermissionsUtil() {
    }

    public static PermissionsUtil getInstance() {
        if (instance == null) {
            instance = new PermissionsUtil();
        }
        return instance;
    }

    /**
     * 检查权限，全部已授予时立即回调 passPermissons()，否则申请缺少的权限
     */
    public void chekPermissions(Activity context, String[] permissions, IPermissionsResult permissionsResult) {
        // Only ungranted permissions are requested: if CAMERA is granted and RECORD_AUDIO is not,
        // the request holds just RECORD_AUDIO.
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // Clearing here drops any listener left by an earlier unanswered request, so a late
            // result for that request is ignored.
            mPermissionsResult = null;
            permissionsResult.passPermissons();
            return;
        }
        mPermissionsResult = permissionsResult;
        ActivityCompat.requestPermissions(context, missing.toArray(new String[missing.size()]), REQUEST_CODE);
    }

    /**
     * 系统返回申请结果：全部授予回调 passPermissons()，否则回调 forbitPermissons()
     */
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mPermissionsResult == null) {
            return;
        }
        IPermissionsResult listener = mPermissionsResult;
        // Cleared before the callback runs, so a repeated result for the same request finds no
        // listener and does nothing.
        mPermissionsResult = null;
        // 申请被打断时结果为空，按拒绝处理
        boolean allGranted = grantResults != null && grantResults.length > 0;
        if (allGranted) {
            // One refusal is enough: results {GRANTED, DENIED} lead to forbitPermissons.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
        }
        if (allGranted) {
            listener.passPermissons();
        } else {
            listener.forbitPermissons();
        }
    }

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }
}
