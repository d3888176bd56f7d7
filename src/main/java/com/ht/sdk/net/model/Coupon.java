/*
 * Plain holder for one coupon from the server, with getters, setters and a toString listing all
 * seven fields.
 */
package com.ht.sdk.net.model;

/**
 * A coupon; couponMenberId is what an order sends.
 */
public class Coupon {
    private int couponMenberId;
    private String couponName;
    /**
     * The two ints are 0 when never set.
     */
    private int couponValue;
    private int couponType;
    /**
     * condition, validityDate and useValue are kept as strings, exactly as given, and are never
     * parsed here.
     */
    private String condition;
    private String validityDate;
    private String useValue;

    public int getCouponMenberId() {
        return couponMenberId;
    }

    public void setCouponMenberId(int couponMenberId) {
        this.couponMenberId = couponMenberId;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public int getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(int couponValue) {
        this.couponValue = couponValue;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getValidityDate() {
        return validityDate;
    }

    public void setValidityDate(String validityDate) {
        this.validityDate = validityDate;
    }

    public String getUseValue() {
        return useValue;
    }

    public void setUseValue(String useValue) {
        this.useValue = useValue;
    }

    @Override
    public String toString() {
        // A coupon with id 5 and value 10, and nothing else set, prints as
        // "Coupon{couponMenberId=5, couponName=null, couponValue=10, couponType=0, ...}".
        return "Coupon{" + "couponMenberId=" + couponMenberId + ", " + "couponName=" + couponName + ", " + "couponValue=" + couponValue + ", " + "couponType=" + couponType + ", " + "condition=" + condition + ", " + "validityDate=" + validityDate + ", " + "useValue=" + useValue + "}";
    }
}
