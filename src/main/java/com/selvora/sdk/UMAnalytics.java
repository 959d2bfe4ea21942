package com.selvora.sdk;

import com.umeng.analytics.MobclickAgent;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.base.IAnalytics;

/**
 * Analytics plugin on Umeng: the player's uid signs the profile in and out.
 */
public class UMAnalytics implements IAnalytics {

    public UMAnalytics() {
    }

    @Override
    public void login(String uid) {
        MobclickAgent.onProfileSignIn(uid);
    }

    @Override
    public void logout() {
        MobclickAgent.onProfileSignOff();
    }

    @Override
    public void exit() {
        MobclickAgent.onKillProcess(YJState.get().getApplicationContext());
    }
}
