package com.selvora.game.sdk.base;

/**
 * The push plug-in (type 3).
 */
public interface IPush {

    void addAlias(String uid);

    void removeAlias(String uid);

    /**
     * Called when the game's activity is created.
     */
    void startPush();
}
