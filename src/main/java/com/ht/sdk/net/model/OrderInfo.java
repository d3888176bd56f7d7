/*
 * Holds an order id and an ext string as two fields with getters and setters; toString renders
 * both as OrderInfo{orderid=..., ext=...}, with null for unset fields.
 */
package com.ht.sdk.net.model;

/**
 * An order made by the server.
 */
public class OrderInfo {
    private String orderid;
    private String ext;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    @Override
    public String toString() {
        return "OrderInfo{" + "orderid=" + orderid + ", " + "ext=" + ext + "}";
    }
}
