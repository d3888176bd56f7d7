/*
 * Holds the user's id, token, name and phone as Strings, plus two flags, bindPhone and fcm, that
 * read false until they are set.
 */
package com.ht.sdk.entity;

/**
 * The logged-in user's details for the game.
 */
public class HtUserInfo {
    private String userID;
    private String userToken;
    private String userName;
    private String phone;
    /**
     * Set on its own and not derived from phone, so a phone number can be present while this still
     * reads false.
     */
    private boolean bindPhone;
    private boolean fcm;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public boolean isFcm() {
        return fcm;
    }

    public void setFcm(boolean fcm) {
        this.fcm = fcm;
    }

    @Override
    public String toString() {
        // Prints all six fields, token and phone included; a fresh object shows
        // HtUserInfo{userID=null, ..., bindPhone=false, fcm=false}.
        return "HtUserInfo{" + "userID=" + userID + ", " + "userToken=" + userToken + ", " + "userName=" + userName + ", " + "phone=" + phone + ", " + "bindPhone=" + bindPhone + ", " + "fcm=" + fcm + "}";
    }
}
