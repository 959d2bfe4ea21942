/*
 * Single entry point for a game: a lazily created singleton whose methods all delegate to one
 * SDKPresentImpl. The presenter is created by whichever call comes first, so lifecycle forwards
 * and init reach the same presenter whatever order they arrive in. The game's activity is expected
 * to forward each lifecycle and system callback here, as GameActivity does, and to pass its
 * callback to init.
 */
package com.selvora.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * What a game calls: init, login, pay and the rest, and its activity's lifecycle. The SDK's
 * Application class must have started the SDK.
 */
public class YJAPI {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static YJAPI instance;
    /**
     * Reached only through presenter(), which creates it on first use, so no method sees it null.
     */
    private SDKPresentImpl presenter;

    /**
     * The SDK's answers to the game.
     */
    public interface SDKCallBack {
        /**
         * 0: ready; -6: the server gave no login type.
         */
        void onInitResult(int code);

        /**
         * A token whose isSuc() is false means the login failed.
         */
        void onLoginResult(YJToken token);

        /**
         * 0: logged out; 10: logged out to switch account.
         */
        void onLogoutResult(int code);

        /**
         * -153: paid; -152: the order is not paid; -150: failed; -181: not logged in.
         */
        void onPayResult(int code);

        /**
         * Called when the SDK has finished exiting; GameActivity finishes itself here.
         */
        void onExit();
    }

    private YJAPI() {
    }

    public static YJAPI getInstance() {
        // The first call creates the instance; later calls return that same object.
        if (instance == null) {
            instance = new YJAPI();
        }
        return instance;
    }

    private SDKPresentImpl presenter() {
        if (presenter == null) {
            presenter = new SDKPresentImpl();
        }
        return presenter;
    }

    public void init(Activity activity, SDKCallBack callBack) {
        // callBack receives every later answer in SDKCallBack: init, login, logout, pay and exit.
        presenter().init(activity, callBack);
    }

    public void login(Activity activity) {
        presenter().login(activity);
    }

    public void logout(Activity activity) {
        presenter().logout(activity);
    }

    public void switchAccount(Activity activity) {
        presenter().switchAccount(activity);
    }

    public void pay(Activity activity, YJPayParams params) {
        presenter().pay(activity, params);
    }

    public void exit(Activity activity) {
        presenter().exit(activity);
    }

    public void submitExtendData(Activity activity, YJUserExtraData extraData) {
        presenter().submitExtendData(activity, extraData);
    }

    public boolean isLogged() {
        // Answered by the presenter's own state; no server call is made here.
        return presenter().isLogged();
    }

    public YJToken getToken() {
        return presenter().getToken();
    }

    /**
     * 0: portrait, 1: landscape, 2: by the sensor.
     */
    public void setScreenOrientation(int orientation) {
        presenter().setScreenOrientation(orientation);
    }

    public void handleIntent(Activity activity) {
        presenter().handleIntent(activity);
    }

    public void onCreate(Activity activity) {
        presenter().onCreate(activity);
    }

    public void onStart(Activity activity) {
        presenter().onStart(activity);
    }

    public void onRestart(Activity activity) {
        presenter().onRestart(activity);
    }

    public void onResume(Activity activity) {
        presenter().onResume(activity);
    }

    public void onPause(Activity activity) {
        presenter().onPause(activity);
    }

    public void onStop(Activity activity) {
        presenter().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        presenter().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        presenter().onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        presenter().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        presenter().onConfigurationChanged(activity, newConfig);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        presenter().onSaveInstanceState(activity, outState);
    }

    public void onBackPressed(Activity activity) {
        // GameActivity calls this before exit() when Back is pressed.
        presenter().onBackPressed(activity);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        presenter().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
