/*
 * Holds the app id, key, site and agent ids, a Context and the logged-in user's LoginInfo, all set
 * from outside through setters with no checks.
 */
package com.ht.sdk.entity;

import android.content.Context;
import com.ht.sdk.net.model.LoginInfo;

/**
 * The game's platform ids from the manifest and assets, and the logged-in user.
 */
public class HtPlatFormInfo {
    /**
     * A strong reference to the Context it is given, so an Activity set here stays reachable for
     * as long as this object is.
     */
    private Context context;
    private int appId;
    private String appKey;
    private int site_Id;
    private int agentId;
    /**
     * Null until setmUserInfo is called; the accessor names keep the field's m prefix.
     */
    private LoginInfo mUserInfo;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getSite_Id() {
        return site_Id;
    }

    public void setSite_Id(int site_Id) {
        this.site_Id = site_Id;
    }

    public int getAgentId() {
        return agentId;
    }

    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }

    public LoginInfo getmUserInfo() {
        return mUserInfo;
    }

    public void setmUserInfo(LoginInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    @Override
    public String toString() {
        // Prints only the three int ids, leaving out appKey, the Context and the user.
        return "HtPlatFormInfo{appId=" + appId + ", site_Id=" + site_Id + ", agentId=" + agentId + "}";
    }
}
