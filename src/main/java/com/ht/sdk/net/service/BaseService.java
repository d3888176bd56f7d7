package com.ht.sdk.net.service;

import android.text.TextUtils;

/**
 * The server's addresses, all made from one domain. The system property ht.sdk.domain, when set,
 * points the SDK at another server instead (runs and tests use it for the local stand-in).
 */
public class BaseService {
    public static final String DOMAIN_PROPERTY = "ht.sdk.domain";

    public static String URL = "";
    public static String BaseUrl = "";
    public static String HeartUrl = "";
    public static String QUICK_LOGIN_BY_PHONE = "";

    private static BaseService instance;

    public static BaseService create() {
        if (instance == null) {
            instance = new BaseService();
        }
        return instance;
    }

    public BaseService setDomain(String domain) {
        String override = System.getProperty(DOMAIN_PROPERTY);
        if (!TextUtils.isEmpty(override)) {
            domain = override;
        }
        URL = domain;
        BaseUrl = domain + "/api";
        HeartUrl = domain + "/api";
        QUICK_LOGIN_BY_PHONE = BaseUrl + "/member/quickLogin";
        return this;
    }
}
