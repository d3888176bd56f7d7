/*
 * Plain holder for the logged-in user's data. The user-centre pages change the object that
 * SdkCenter.getLoginInfo() returns in place after successful requests. BindPhoneView sets phone
 * and bindPhone, and FcmView sets fcm and age, so later readers see the new values.
 */
package com.ht.sdk.net.model;

/**
 * The server's answer to a login or token check.
 */
public class LoginInfo {
    private String uid;
    private String uname;
    private String pwd;
    private String token;
    private String phone;
    /**
     * bindPhone and fcm are string flags. The shown code writes "1" on success, and FcmView treats
     * "1" as already verified.
     */
    private String bindPhone;
    private String fcm;
    private int loginFcm;
    private int payFcm;
    /**
     * FcmView overwrites this only when the verification result is not null; otherwise it stays at
     * its earlier value, or 0.
     */
    private int age;
    private boolean newRegist;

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

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getFcm() {
        return fcm;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public int getLoginFcm() {
        return loginFcm;
    }

    public void setLoginFcm(int loginFcm) {
        this.loginFcm = loginFcm;
    }

    public int getPayFcm() {
        return payFcm;
    }

    public void setPayFcm(int payFcm) {
        this.payFcm = payFcm;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isNewRegist() {
        return newRegist;
    }

    public void setNewRegist(boolean newRegist) {
        this.newRegist = newRegist;
    }

    @Override
    public String toString() {
        // Lists all eleven fields in declaration order.
        return "LoginInfo{" + "uid=" + uid + ", " + "uname=" + uname + ", " + "pwd=" + pwd + ", " + "token=" + token + ", " + "phone=" + phone + ", " + "bindPhone=" + bindPhone + ", " + "fcm=" + fcm + ", " + "loginFcm=" + loginFcm + ", " + "payFcm=" + payFcm + ", " + "age=" + age + ", " + "newRegist=" + newRegist + "}";
    }
}
