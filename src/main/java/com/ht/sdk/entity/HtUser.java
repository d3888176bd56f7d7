/*
 * Holds a user's id, name and token as Strings, with plain getters and setters.
 */
package com.ht.sdk.entity;

/**
 * The logged-in user handed to the game with login code 2001.
 */
public class HtUser {
    private String userID;
    private String userName;
    private String userToken;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    @Override
    public String toString() {
        // Prints the token in full alongside the id and name.
        return "HtUser{" + "userID=" + userID + ", " + "userName=" + userName + ", " + "userToken=" + userToken + "}";
    }
}
