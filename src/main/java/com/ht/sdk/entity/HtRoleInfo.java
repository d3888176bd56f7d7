/*
 * Holds one role report: role, server, game and user ids, plus level, currency total, creation
 * time, power and vip, each with a plain getter and setter. reportType and roleLevel are ints that
 * start at 0, and 0 matches neither report type named in the class comment. The remaining eleven
 * fields are Strings that stay null until set.
 */
package com.ht.sdk.entity;

/**
 * The game's role; reportType 1 = role created, 2 = level up.
 */
public class HtRoleInfo {
    /**
     * Starts at 0, so a report sent without setReportType carries neither listed type.
     */
    private int reportType;
    private String gameId;
    private String adId;
    private String userId;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private int roleLevel;
    /**
     * totalCurrency, roleCreateTime, power and vip are Strings, so numbers and times travel as
     * text, and this class checks none of their formats.
     */
    private String totalCurrency;
    private String roleCreateTime;
    private String power;
    private String vip;

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getTotalCurrency() {
        return totalCurrency;
    }

    public void setTotalCurrency(String totalCurrency) {
        this.totalCurrency = totalCurrency;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    @Override
    public String toString() {
        // A fresh object prints HtRoleInfo{reportType=0, gameId=null, ..., roleLevel=0, ...,
        // vip=null}.
        return "HtRoleInfo{" + "reportType=" + reportType + ", " + "gameId=" + gameId + ", " + "adId=" + adId + ", " + "userId=" + userId + ", " + "serverID=" + serverID + ", " + "serverName=" + serverName + ", " + "roleID=" + roleID + ", " + "roleName=" + roleName + ", " + "roleLevel=" + roleLevel + ", " + "totalCurrency=" + totalCurrency + ", " + "roleCreateTime=" + roleCreateTime + ", " + "power=" + power + ", " + "vip=" + vip + "}";
    }
}
