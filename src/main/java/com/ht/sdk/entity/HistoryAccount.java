/*
 * Holds one stored account's name, password, uid and token as Strings, with unchecked getters and
 * setters.
 */
package com.ht.sdk.entity;

/**
 * An account saved on this device for login.
 */
public class HistoryAccount {
    private String uname;
    private String pwd;
    private String uid;
    private String token;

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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Prints only uname and uid; pwd and token never appear in this text.
        return "HistoryAccount{uname=" + uname + ", uid=" + uid + "}";
    }
}
