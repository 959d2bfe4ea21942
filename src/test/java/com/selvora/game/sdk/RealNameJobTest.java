/*
 * Turns on the server's verification check and sets game type 1 in the SDK metadata, then logs in
 * with the offered account. After login a tip dialog asks for real-name data, and confirming it
 * opens the FCM fragment. There a 17-digit ID fails locally, a wrong 18-digit one is refused by
 * the server while the fragment stays, and a valid one succeeds and closes it. Logging in again
 * with the same account shows no tip.
 */
package com.selvora.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.server.PlatformServer;

/**
 * J7 real-name check in dialog mode: asked after login, verified with a name and an ID number,
 * not asked again.
 */
public class RealNameJobTest extends AccountTest {

    @Test
    public void verifyAfterLoginThenNotAskedAgain() {
        PlatformServer.settings.checkVerified = 1;
        SDKManager.getManager().getMetaData().putInt("YJSDK_GAME_TYPE", 1);
        startAndLogin();
        View login = loginDialog();
        String name = text(login, "gr_account_login_account");
        click(login, "gr_account_login_log");
        waitLoggedIn();

        View tip = fragment("YJTipDialog");
        assertEquals("按照国家的相关规则，请登记您的真实信息", text(tip, "gr_tip_dialogfragment_msg"));
        assertEquals("取消认证", text(tip, "gr_tip_dialogfragment_cancel_btn"));
        assertEquals("立刻认证", text(tip, "gr_tip_dialogfragment_confirm_btn"));
        click(tip, "gr_tip_dialogfragment_confirm_btn");

        View fcm = fragment("YJFcmDialogFragment");
        setText(fcm, "gr_realname_edit", "张三");
        setText(fcm, "gr_idCard", "11010519900307001");
        click(fcm, "gr_fcm_confirm_btn");
        // Seventeen digits fail the local length check, before any request is sent.
        assertTrue(ShadowToast.showedToast("请输入18位身份证号码"));
        // A wrong check digit: the server's msg, the dialog stays.
        setText(fcm, "gr_idCard", "110105199003070018");
        click(fcm, "gr_fcm_confirm_btn");
        waitFor(() -> ShadowToast.showedToast("身份证号码不正确"));
        assertTrue(showing("YJFcmDialogFragment"));
        // Differs from the refused number only in its last digit, and the server accepts it.
        setText(fcm, "gr_idCard", "110105199003070017");
        click(fcm, "gr_fcm_confirm_btn");
        waitFor(() -> ShadowToast.showedToast("实名认证成功"));
        waitFor(() -> !showing("YJFcmDialogFragment"));

        game.logout();
        waitFor(() -> game.logoutCode != null);
        game.login();
        login = loginDialog();
        assertEquals(name, text(login, "gr_account_login_account"));
        click(login, "gr_account_login_log");
        waitLoggedIn();
        // The account is now verified, so the second login skips the tip.
        assertFalse(showing("YJTipDialog"));
    }
}
