package com.selvora.game.sdk;

/**
 * The platform's token for a logged-in user. A new YJToken stands for a failed login.
 */
public class YJToken {
    private boolean suc;
    private int userID;
    private String username;
    private String token;

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public int getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "YJToken [suc=" + suc + ", userID=" + userID + ", username=" + username + "]";
    }
}
