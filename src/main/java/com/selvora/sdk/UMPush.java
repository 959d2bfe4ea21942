/*
 * Maps the IPush calls onto Umeng's PushAgent, which it gets anew on each call from YJState's
 * application context. Aliases are added and removed under the one ALIAS_TYPE. Both calls report
 * to one shared callback that only logs the outcome.
 */
package com.selvora.sdk;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.selvora.common.Log;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.base.IPush;

/**
 * Push plugin on Umeng push: the player's uid is the alias. PushProxyApplication registers the
 * device.
 */
public class UMPush implements IPush {
    /**
     * Add and remove both use this type, so a removal matches only an alias added through this
     * class.
     */
    private static final String ALIAS_TYPE = "YJ_UID";

    private final UTrack.ICallBack aliasCallback = new UTrack.ICallBack() {
        @Override
        public void onMessage(boolean isSuccess, String message) {
            Log.d(PushProxyApplication.TAG, "alias: " + isSuccess + " " + message);
        }
    };

    public UMPush() {
    }

    private PushAgent getAgent() {
        // Fetched per call rather than kept, so it uses whatever application context YJState holds
        // at that moment.
        return PushAgent.getInstance(YJState.get().getApplicationContext());
    }

    @Override
    public void addAlias(String uid) {
        getAgent().addAlias(uid, ALIAS_TYPE, aliasCallback);
    }

    @Override
    public void removeAlias(String uid) {
        getAgent().deleteAlias(uid, ALIAS_TYPE, aliasCallback);
    }

    @Override
    public void startPush() {
        getAgent().onAppStart();
    }
}
