package com.ht.sdk.net.model;

/**
 * Whether the server wants a pay reported to the ad SDK.
 */
public class ReportReturnInfo {
    private boolean needreport;

    public boolean isNeedreport() {
        return needreport;
    }

    public void setNeedreport(boolean needreport) {
        this.needreport = needreport;
    }

    @Override
    public String toString() {
        return "ReportReturnInfo{" + "needreport=" + needreport + "}";
    }
}
