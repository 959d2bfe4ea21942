/*
 * One shared session record: login stores a session id, a token and a login result, and clear
 * empties all three. The user-info getters and setters go through the login result, so before
 * login the getters return null or 0 and the setters do nothing. getUid and getUname fall back on
 * the token.
 */
package com.selvora.game.sdk;

import com.selvora.game.sdk.net.model.LoginResultBean;

/**
 * The login session: session id, token and the login's user info.
 */
public class YJPassportData {
    /**
     * Created eagerly, so getData returns this same object on every call.
     */
    private static final YJPassportData data = new YJPassportData();

    private String sessionId;
    private YJToken token;
    private LoginResultBean info;

    private YJPassportData() {
    }

    public static YJPassportData getData() {
        return data;
    }

    /**
     * The user id of the token, as the push alias has it; null before login.
     */
    public String getUid() {
        // For example, a token with user id 1024 gives "1024".
        return token == null ? null : String.valueOf(token.getUserID());
    }

    public void clear() {
        sessionId = null;
        token = null;
        info = null;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public YJToken getToken() {
        return token;
    }

    public void setToken(YJToken token) {
        this.token = token;
    }

    public LoginResultBean getInfo() {
        return info;
    }

    public void setInfo(LoginResultBean info) {
        this.info = info;
    }

    public String getBindPhone() {
        return info == null ? null : info.getBindPhone();
    }

    public void setBindPhone(String bindPhone) {
        // With no login result yet, the new value is dropped, not kept for later.
        if (info != null) {
            info.setBindPhone(bindPhone);
        }
    }

    public String getFcm() {
        return info == null ? null : info.getFcm();
    }

    public void setFcm(String fcm) {
        if (info != null) {
            info.setFcm(fcm);
        }
    }

    public int getCheckVerified() {
        // A return of 0 means either that there is no login result or that the result stores 0.
        return info == null ? 0 : info.getCheck_verified();
    }

    public void setCheckVerified(int checkVerified) {
        if (info != null) {
            info.setCheck_verified(checkVerified);
        }
    }

    public String getUname() {
        // The login result's name wins; the token's username is used only when the result or its
        // name is missing.
        if (info != null && info.getUname() != null) {
            return info.getUname();
        }
        return token == null ? null : token.getUsername();
    }
}
