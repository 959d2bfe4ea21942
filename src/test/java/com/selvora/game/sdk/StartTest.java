/*
 * Checks that the application class starts at test start, reads the game id and the SDK config,
 * and hands the config's keys to the Vivo, Huawei, Oppo and Umeng registrations. It also checks
 * that init answers -6 while the server's login type is empty and 0 once it is "1".
 */
package com.selvora.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calneza.dsxy.vivo.GameTest;
import com.umeng.commonsdk.UMConfigure;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.server.PlatformServer;

/**
 * J1 start and J2 init, through the example game.
 */
public class StartTest extends GameTest {

    @Test
    public void appStartRunsTheProxiesWithTheConfig() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof YJApplication);
        SDKManager manager = SDKManager.getManager();
        assertEquals(1001, manager.getMetaData().getInt("YJSDK_GAME_ID"));
        // The domain points at the local PlatformServer, so every request in these tests goes
        // there.
        assertTrue(manager.getDomain().startsWith("http://localhost:"));
        assertEquals(manager.getSDKConfig().getString("VIVO_APPID"), VivoUnionSDK.initAppId);
        assertTrue(HuaWeiRegister.registered && VivoRegister.registered);
        assertEquals(manager.getSDKConfig().getString("OPPO_APP_KEY"), OppoRegister.appKey);
        assertTrue(UMConfigure.isInit);
        assertEquals(manager.getSDKConfig().getString("UMENG_APPKEY"), UMConfigure.sAppkey);
    }

    @Test
    public void initAnswersMinusSixWithoutLoginTypeThenZero() {
        // The server settings are static and are read when init runs, so each change has to come
        // before startGame.
        PlatformServer.settings.loginType = "";
        startGame();
        assertEquals(Integer.valueOf(-6), game.initCode);

        // A second startGame runs init again and picks up the new login type.
        PlatformServer.settings.loginType = "1";
        startGame();
        assertEquals(Integer.valueOf(0), game.initCode);
    }
}
