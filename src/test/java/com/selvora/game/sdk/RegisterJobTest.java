/*
 * Opens the register dialog from the login dialog and checks its local validations in order:
 * account format, password length, password match and the agreement box, each reported as a toast
 * with no request. The agreement link opens a fragment whose WebView loads the signed URL from
 * YJState, which is also fetched over HTTP to check its body. Registering the name the login
 * dialog offered fails because the server already holds it. A fresh name registers, logs the game
 * in and closes both dialogs; fill sets the three fields and presses register.
 */
package com.selvora.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.selvora.mobile.dialog.YJRegisterDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * J4 register from the login dialog: the dialog's checks, the agreement page, a taken name, a new
 * account that logs in.
 */
public class RegisterJobTest extends AccountTest {

    @Test
    public void registerANewAccountAndLogIn() throws Exception {
        startAndLogin();
        View login = loginDialog();
        // The login dialog's prefilled account already exists on the server, so it serves as the
        // taken name.
        String taken = text(login, "gr_account_login_account");
        click(login, "gr_account_login_reg");
        View d = dialog(YJRegisterDialog.class);
        assertEquals("注册账号", text(d, "yj_tv_dialog_title"));
        assertTrue(view(d, "gr_account_register_log_dialog").isShown() && view(d, "gr_tv_register_agreement").isShown());

        // Three characters are below the six-character account minimum.
        fill(d, "yj1", "abc123", "abc123");
        assertTrue(ShadowToast.showedToast("账号须为6-20位字母、数字或下划线"));
        // Five characters fail the six-to-eight password length check.
        fill(d, "player_01", "abc12", "abc12");
        assertTrue(ShadowToast.showedToast("密码长度为6-8位"));
        fill(d, "player_01", "abc123", "abc124");
        assertTrue(ShadowToast.showedToast("两次输入的密码不一致"));
        ((CheckBox) view(d, "gr_cbox_register_agreement")).setChecked(false);
        // With the box unticked, otherwise valid input stops at the agreement check.
        fill(d, "player_01", "abc123", "abc123");
        assertTrue(ShadowToast.showedToast("请勾选平台服务条款"));
        ((CheckBox) view(d, "gr_cbox_register_agreement")).setChecked(true);

        // The agreement page, which the stand-in serves for the game's signed URL.
        click(d, "gr_tv_register_agreement");
        View page = fragment("YJRegisterAgreementDialogFragment");
        assertEquals("服务协议", text(page, "gr_title_bar_title"));
        // The WebView's last loaded URL must equal the one YJState builds for app 1001 and version
        // 1.0.0.
        String url = shadowOf((WebView) view(page, "gr_webview_register_agreement")).getLastLoadedUrl();
        assertEquals(YJState.get().getRegisterAgreementUrl(1001, "1.0.0"), url);
        // Fetched with a plain HttpURLConnection to check that the server answers that URL with a
        // page containing the agreement title.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("用户协议"));
        }
        // The title bar's left button closes the agreement fragment and returns to the register
        // dialog.
        click(page, "gr_title_bar_button_left");
        waitFor(() -> !showing("YJRegisterAgreementDialogFragment"));

        // The random account shown in the login dialog is the stand-in's: its name is taken.
        fill(d, taken, "abc123", "abc123");
        waitFor(() -> ShadowToast.showedToast("该账号已被注册"));
        // A register the server refuses keeps the dialog open.
        assertTrue(d.isShown());

        fill(d, "player_01", "abc123", "abc123");
        waitLoggedIn();
        assertEquals("player_01", game.loginToken.getUsername());
        assertTrue(ShadowToast.showedToast("注册成功"));
        assertFalse(d.isShown() || login.isShown());
    }

    /**
     * Sets the account, password and confirmation, then presses register, since every check runs
     * on that click.
     */
    private static void fill(View d, String account, String password, String confirm) {
        setText(d, "gr_account_register_account_dialog", account);
        setText(d, "gr_account_register_password_dialog", password);
        setText(d, "et_account_register_confirm_password", confirm);
        click(d, "gr_account_register_log_dialog");
    }
}
