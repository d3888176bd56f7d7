/*
 * Holds the uid and user name of a registration answer as two string fields with getters and
 * setters; toString prints both, showing null for unset ones.
 */
package com.ht.sdk.net.model;

/**
 * The server's answer to a registration.
 */
public class RegisterInfo {
    private String uid;
    private String uname;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    @Override
    public String toString() {
        return "RegisterInfo{" + "uid=" + uid + ", " + "uname=" + uname + "}";
    }
}
