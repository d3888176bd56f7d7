/*
 * Holds a user name and a password as two string fields with getters and setters; toString prints
 * both values, showing null where a field was never set.
 */
package com.ht.sdk.net.model;

/**
 * A random account and password offered for registration.
 */
public class RandomAccountInfo {
    private String uname;
    private String pwd;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    @Override
    public String toString() {
        return "RandomAccountInfo{" + "uname=" + uname + ", " + "pwd=" + pwd + "}";
    }
}
