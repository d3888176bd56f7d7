/*
 * Holds an order id and its pay_url, with getters, setters and a toString. The accessors keep the
 * underscore of the field name.
 */
package com.ht.sdk.net.model;

/**
 * The cashier page of an order.
 */
public class FinalPayInfo {
    private String orderid;
    private String pay_url;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    @Override
    public String toString() {
        return "FinalPayInfo{" + "orderid=" + orderid + ", " + "pay_url=" + pay_url + "}";
    }
}
