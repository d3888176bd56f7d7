/*
 * Holds one purchase: the item, price, role, server, game and user ids, and ext and currency, each
 * with a plain getter and setter. money and roleLevel are ints that start at 0; the other twelve
 * fields are Strings that stay null until set. toString prints all fourteen fields in declaration
 * order.
 */
package com.ht.sdk.entity;

/**
 * What the game pays for; orderID and ext are replaced by the server's order.
 */
public class HtPayInfo {
    /**
     * The value the game sets can later be swapped for the server's order id.
     */
    private String orderID;
    /**
     * An int, so a price with a fractional part cannot be stored here.
     */
    private int money;
    private String productId;
    private String productName;
    private String roleId;
    private String roleName;
    /**
     * Starts at 0 until setRoleLevel is called.
     */
    private int roleLevel;
    private String serverId;
    private String serverName;
    private String ext;
    private String gameId;
    private String adId;
    private String userId;
    /**
     * Free text, not tied to money in any way by this class.
     */
    private String currency;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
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

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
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

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public String toString() {
        // A fresh object prints HtPayInfo{orderID=null, money=0, productId=null, ...,
        // currency=null}.
        return "HtPayInfo{" + "orderID=" + orderID + ", " + "money=" + money + ", " + "productId=" + productId + ", " + "productName=" + productName + ", " + "roleId=" + roleId + ", " + "roleName=" + roleName + ", " + "roleLevel=" + roleLevel + ", " + "serverId=" + serverId + ", " + "serverName=" + serverName + ", " + "ext=" + ext + ", " + "gameId=" + gameId + ", " + "adId=" + adId + ", " + "userId=" + userId + ", " + "currency=" + currency + "}";
    }
}
