package com.selvora.game.sdk.base;

/**
 * The analytics plug-in (type 5).
 */
public interface IAnalytics {

    void login(String uid);

    void logout();

    void exit();
}
