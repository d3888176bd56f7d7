/*
 * Plain holder for the game's server settings, with a getter and setter for each of thirteen
 * fields and no logic of its own. SdkCenter.getGameConfig() may return null, so FcmView checks the
 * object and the field before use.
 */
package com.ht.sdk.net.model;

import java.util.List;

/**
 * The game's settings from the server.
 */
public class GameConfig {
    /**
     * The int fields are 0 when never set; the string and list fields are null.
     */
    private int firstPage;
    private int isCoupon;
    private String couponTips;
    private String payContacts;
    private String payUrl;
    private String payStatusUrl;
    /**
     * These two are strings rather than booleans, so a reader must compare their text.
     */
    private String wxPayShow;
    private String aliPayShow;
    /**
     * FcmView shows this above its form when it is not null.
     */
    private String fcmBeforeTips;
    private String fcmBtnTips;
    private String fcmEndTips;
    private String wxgzhPic;
    private List<Customer> gameCustomerList;

    public int getFirstPage() {
        return firstPage;
    }

    public void setFirstPage(int firstPage) {
        this.firstPage = firstPage;
    }

    public int getIsCoupon() {
        return isCoupon;
    }

    public void setIsCoupon(int isCoupon) {
        this.isCoupon = isCoupon;
    }

    public String getCouponTips() {
        return couponTips;
    }

    public void setCouponTips(String couponTips) {
        this.couponTips = couponTips;
    }

    public String getPayContacts() {
        return payContacts;
    }

    public void setPayContacts(String payContacts) {
        this.payContacts = payContacts;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getPayStatusUrl() {
        return payStatusUrl;
    }

    public void setPayStatusUrl(String payStatusUrl) {
        this.payStatusUrl = payStatusUrl;
    }

    public String getWxPayShow() {
        return wxPayShow;
    }

    public void setWxPayShow(String wxPayShow) {
        this.wxPayShow = wxPayShow;
    }

    public String getAliPayShow() {
        return aliPayShow;
    }

    public void setAliPayShow(String aliPayShow) {
        this.aliPayShow = aliPayShow;
    }

    public String getFcmBeforeTips() {
        return fcmBeforeTips;
    }

    public void setFcmBeforeTips(String fcmBeforeTips) {
        this.fcmBeforeTips = fcmBeforeTips;
    }

    public String getFcmBtnTips() {
        return fcmBtnTips;
    }

    public void setFcmBtnTips(String fcmBtnTips) {
        this.fcmBtnTips = fcmBtnTips;
    }

    public String getFcmEndTips() {
        return fcmEndTips;
    }

    public void setFcmEndTips(String fcmEndTips) {
        this.fcmEndTips = fcmEndTips;
    }

    public String getWxgzhPic() {
        return wxgzhPic;
    }

    public void setWxgzhPic(String wxgzhPic) {
        this.wxgzhPic = wxgzhPic;
    }

    /**
     * Returns the stored list itself, so changes made through it change this config.
     */
    public List<Customer> getGameCustomerList() {
        return gameCustomerList;
    }

    public void setGameCustomerList(List<Customer> gameCustomerList) {
        this.gameCustomerList = gameCustomerList;
    }
}
