/*
 * Runs the forgot-password job end to end against PlatformServer. An account with a phone is first
 * registered directly through LoginService. The forget-password dialog then requests a code,
 * rejects a wrong one and accepts the code the server recorded in lastCodes, which opens the
 * set-password dialog, whose length and match checks are exercised before the reset. The reset
 * logs the game in; a logout and a fresh login then show that only the new password works.
 */
package com.selvora.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selvora.game.sdk.net.HttpUtility;
import com.selvora.game.sdk.net.service.LoginService;
import com.selvora.mobile.dialog.YJForgetPwdDialog;
import com.selvora.mobile.dialog.YJSetPwdDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.server.PlatformServer;

/**
 * J5 forgot password: the code sent to the account's phone, a new password, a login with it.
 */
public class ForgotPasswordJobTest extends AccountTest {
    private static final String PHONE = "13800138000";
    /**
     * App id and key come from the server's own settings, so the signed requests carry the values
     * PlatformServer checks.
     */
    private static final int APP = PlatformServer.settings.appId;
    private static final String KEY = PlatformServer.settings.appKey;

    @Test
    public void resetThePasswordWithTheCodeAndLogIn() throws Exception {
        startAndLogin();
        View login = loginDialog();
        // An account with a bound phone that this device never logged in: registered by its phone.
        LoginService service = new LoginService();
        assertEquals(1, service.getRegisterVerificationCode(APP, KEY, PHONE).ret);
        // The code request sets the PHPSESSID cookie that registerByPhone must send, so the cookie
        // is read only after that request.
        assertEquals(1, service.registerByPhone(APP, KEY, HttpUtility.getCookie("PHPSESSID"), "old123",
                PlatformServer.lastCodes.get(PHONE)).ret);

        click(login, "gr_login_forget_password");
        View d = dialog(YJForgetPwdDialog.class);
        assertEquals("忘记密码", text(d, "yj_tv_dialog_title"));
        setText(d, "gr_forgetpwd_account_dialog", PHONE);
        setText(d, "gr_forgetpwd_phone_dialog", PHONE);
        click(d, "gr_getcode_forgetpwd_dialog");
        waitFor(() -> ShadowToast.showedToast("验证码已发送"));
        // The wrong code is any value other than the one sent: "111111" if the sent code happens
        // to be "000000", otherwise "000000".
        setText(d, "gr_code_forgetpwd_dialog", "000000".equals(PlatformServer.lastCodes.get(PHONE)) ? "111111" : "000000");
        click(d, "gr_account_forgetpwd_log_dialog");
        waitFor(() -> ShadowToast.showedToast("验证码错误"));
        setText(d, "gr_code_forgetpwd_dialog", PlatformServer.lastCodes.get(PHONE));
        click(d, "gr_account_forgetpwd_log_dialog");

        View set = dialog(YJSetPwdDialog.class);
        assertEquals("设置新密码", text(set, "yj_tv_dialog_title"));
        setText(set, "gr_setpwd_account_dialog", "new12");
        // Five characters are below the six-character minimum, so the tip appears as soon as the
        // text is set, before any click.
        assertTrue(view(set, "tv_set_pwd_tips").isShown());
        assertEquals("密码长度为6-8位", text(set, "tv_set_pwd_tips"));
        setText(set, "gr_setpwd_account_dialog", "new123");
        setText(set, "gr_setpwd_password_dialog", "new124");
        click(set, "gr_setpwd_log_dialog");
        assertEquals("两次输入的密码不一致", text(set, "tv_set_pwd_tips"));
        // A mismatch keeps the set-password dialog open, so the corrected confirmation can be
        // entered in the same dialog.
        assertTrue(set.isShown());
        setText(set, "gr_setpwd_password_dialog", "new123");
        click(set, "gr_setpwd_log_dialog");

        // Reset: both dialogs close and the saved new password logs in at once.
        waitLoggedIn();
        assertTrue(ShadowToast.showedToast("重置成功"));
        assertEquals(PHONE, game.loginToken.getUsername());
        assertFalse(set.isShown() || login.isShown());

        game.logout();
        waitFor(() -> game.logoutCode != null);
        game.login();
        login = loginDialog();
        login(login, PHONE, "old123");
        // The server replaced the old password, so logging in with it now fails with the
        // wrong-credentials toast.
        waitFor(() -> ShadowToast.showedToast("用户名或密码错误"));
        login(login, PHONE, "new123");
        waitLoggedIn();
    }
}
