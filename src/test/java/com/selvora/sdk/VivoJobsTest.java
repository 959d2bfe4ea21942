/*
 * Runs the example vivo game against PlatformServer with loginType "0" and payType 0, using
 * VivoUnionSDK's static fields to steer and read it: openId, accountCallback, exitConfirm,
 * lastPayInfo and lastRoleInfo are set or read directly. Each test starts a fresh game in the
 * @Before method and ends the vivo session through the account callback in the @After method, so a
 * test does not begin logged in from the one before. The tests cover login and logout, pay ending
 * in -150, role data reaching both the server's reports and VivoUnionSDK, the push and analytics
 * plug-ins wrapped by record to log their calls, and push messages steered by faking the process's
 * importance.
 */
package com.selvora.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.calneza.dsxy.vivo.GameActivity;
import com.calneza.dsxy.vivo.GameTest;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.plugin.YJAnalytics;
import com.selvora.game.sdk.plugin.YJPush;
import com.selvora.mobile.dialog.progress.CustProgressDialog;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.server.PlatformServer;

/**
 * J13 vivo login, J12 channel pay, J14 role data and J16 push and analytics, through the example
 * game with the server's login type 0.
 */
public class VivoJobsTest extends GameTest {

    @Before
    public void startVivoGame() {
        // Set before startGame so the game started below comes up with these server settings.
        PlatformServer.settings.loginType = "0";
        PlatformServer.settings.payType = 0;
        // With exitConfirm false, game.exit in the first test sees vivo's exit dialog cancelled,
        // and the game keeps running.
        VivoUnionSDK.exitConfirm = false;
        startGame();
    }

    @After
    public void logoutFromVivo() {
        // Runs after every test, including the first, which logs out and then in again.
        VivoUnionSDK.accountCallback.onVivoAccountLogout(0);
    }

    private void login() {
        game.login();
        waitFor(() -> game.loginToken != null);
    }

    @Test
    public void vivoLoginGetsATokenForTheOpenIdAndVivoLogoutEndsIt() {
        login();
        assertTrue(game.loginToken.isSuc());
        assertEquals("Vivosdk_" + VivoUnionSDK.openId, game.loginToken.getUsername());
        // The progress dialog was shown during the login and is no longer showing once the token
        // has arrived.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CustProgressDialog && !d.isShowing()));
        // Kept to check that the second login with the same openId gets the same user ID.
        int uid = game.loginToken.getUserID();

        VivoUnionSDK.accountCallback.onVivoAccountLogout(0);
        assertEquals(Integer.valueOf(0), game.logoutCode);
        assertFalse(YJState.get().isLogged());

        login();
        assertEquals(uid, game.loginToken.getUserID());
        // vivo's exit dialog cancelled: the game goes on (confirm ends the process)
        game.exit();
        assertFalse(game.exited || game.isFinishing());
        assertTrue(YJState.get().isLogged());
    }

    @Test
    public void vivoPayQueriesTheOrderAndEndsUnpaid() {
        login();
        game.pay(6, "60元宝");
        waitFor(() -> game.payCode != null);
        // Even the normal order ends with -150, after vivo's pay has been called; pay(6, ...)
        // gives orderAmount "600", a factor of 100.
        assertEquals(Integer.valueOf(-150), game.payCode);
        VivoPayInfo info = VivoUnionSDK.lastPayInfo;
        assertEquals("600", info.orderAmount);
        assertTrue(info.orderNumber.startsWith("VIVO"));
        assertEquals(VivoUnionSDK.openId, info.openId);
        assertEquals("105500001", info.appId);

        // an order the server does not know: its message, and -150 without vivo's pay
        game.payCode = null;
        VivoUnionSDK.lastPayInfo = null;
        YJPayParams params = new YJPayParams();
        // The server does not know order YJ0, so it answers with its message and vivo's pay is
        // never reached, leaving lastPayInfo null.
        params.setOrderID("YJ0");
        VivoSDK.getInstance().pay(game, params);
        waitFor(() -> game.payCode != null);
        assertEquals(Integer.valueOf(-150), game.payCode);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        assertNull(VivoUnionSDK.lastPayInfo);
    }

    @Test
    public void roleDataReachesTheServerAndVivo() {
        login();
        // Role level 12 arrives as "12" both in VivoUnionSDK.lastRoleInfo and in the server
        // report; the role ID and name come from the game.
        game.submitRole(2, 12);
        assertEquals("勇者", YJState.get().getUserExtraData().getRoleName());
        assertEquals("12", VivoUnionSDK.lastRoleInfo.roleLevel);
        assertEquals("10001", VivoUnionSDK.lastRoleInfo.roleId);
        // The report reaches the server after submitRole returns, so the test waits for it and
        // then takes the first report with that path.
        waitFor(() -> PlatformServer.reports.stream().anyMatch(r -> r.get("path").equals("/api/sbszkddm.php")));
        Map<String, String> report = PlatformServer.reports.stream().filter(r -> r.get("path").equals("/api/sbszkddm.php")).findFirst().get();
        assertEquals(String.valueOf(game.loginToken.getUserID()), report.get("uid"));
        assertEquals("12", report.get("role_level"));
        assertEquals("一区", report.get("server_name"));
    }

    @Test
    public void pushAliasAndAnalyticsFollowTheSession() throws Exception {
        // as at process start: the game's first onCreate starts push
        Field instance = YJPush.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        List<String> push = record(YJPush.getInstance(), "pushPlugin", UMPush.class);
        startGame();
        assertEquals(Collections.singletonList("startPush"), push);
        // Wrapped again after startGame so the new list holds only the calls made by login, logout
        // and exit.
        push = record(YJPush.getInstance(), "pushPlugin", UMPush.class);
        List<String> analytics = record(YJAnalytics.getInstance(), "analyticsPlugin", UMAnalytics.class);
        login();
        String uid = String.valueOf(game.loginToken.getUserID());
        game.logout();
        game.exit();
        // Push adds the alias on login and removes it on logout, both with the user ID; analytics
        // logs login with the ID, then logout and exit.
        assertEquals(Arrays.asList("addAlias[" + uid + "]", "removeAlias[" + uid + "]"), push);
        assertEquals(Arrays.asList("login[" + uid + "]", "logout", "exit"), analytics);
    }

    @Test
    public void aForegroundPushShowsTheToastAndABackgroundClickBringsTheGameUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        UMessage msg = new UMessage(new JSONObject("{\"msg_id\":\"m1\",\"display_type\":\"notification\","
                + "\"body\":{\"title\":\"活动\",\"text\":\"限时活动开启\",\"after_open\":\"go_app\"}}"));
        // In the foreground the message shows inside the game as tv_push_text and no system
        // notification is posted.
        setForeground(app, true);
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app, msg);
        waitFor(() -> view(game, "tv_push_text") != null);
        assertEquals("限时活动开启", ((TextView) view(game, "tv_push_text")).getText().toString());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // in the background: Umeng's own notification, and its click brings the game up
        setForeground(app, false);
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app, msg);
        // In the background the message becomes one notification, and a click on it starts
        // GameActivity in a new task.
        waitFor(() -> shadowOf(notifications).size() == 1);
        msg.clickOrDismiss = true;
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, msg);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * Replaces Robolectric's running process list with one entry for this package, importance
     * FOREGROUND or CACHED, which is what the push handling above checks.
     */
    private static void setForeground(Context context, boolean foreground) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = context.getPackageName();
        info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    /**
     * Puts a recorder around the facade's plug-in, which must be of the given class; returns the
     * calls, "name[args]".
     */
    private static List<String> record(Object facade, String field, Class<?> type) throws Exception {
        // Reads the facade's private field, checks the plug-in's class, and puts a Proxy over that
        // class's interfaces in its place that logs each call and forwards it with invoke;
        // addAlias with "123" logs "addAlias[123]", and a call with no arguments logs just its
        // name. The field must be typed so a proxy over those interfaces can be assigned to it.
        Field f = facade.getClass().getDeclaredField(field);
        f.setAccessible(true);
        Object plugin = f.get(facade);
        assertTrue(type.isInstance(plugin));
        List<String> calls = new ArrayList<>();
        f.set(facade, Proxy.newProxyInstance(type.getClassLoader(), type.getInterfaces(), (p, m, args) -> {
            calls.add(m.getName() + (args == null ? "" : Arrays.toString(args)));
            return m.invoke(plugin, args);
        }));
        return calls;
    }
}
