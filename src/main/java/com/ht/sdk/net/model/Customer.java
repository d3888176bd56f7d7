/*
 * Plain holder for one contact. CustomerView reads value only for the types "qq", "tel" and
 * "qqgroup", and skips any other.
 */
package com.ht.sdk.net.model;

/**
 * A customer-service contact: type qq, tel or qqgroup.
 */
public class Customer {
    private String type;
    private String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "Customer{" + "type=" + type + ", " + "value=" + value + "}";
    }
}
