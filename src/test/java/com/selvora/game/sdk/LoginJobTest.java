package com.selvora.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvora.game.sdk.net.utils.MD5;
import com.selvora.mobile.dialog.progress.CustProgressDialog;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/**
 * J3 login with the SDK's accounts: the dialog, its checks, the server's answer, the history.
 */
public class LoginJobTest extends AccountTest {

    @Test
    public void loginWithTheRandomAccountThenFromTheHistory() {
        startAndLogin();
        View d = loginDialog();
        assertEquals("账号登录", text(d, "yj_tv_dialog_title"));
        for (String button : new String[]{"gr_account_login_log", "gr_account_login_reg", "gr_login_forget_password"}) {
            assertTrue(view(d, button).isShown());
        }
        // No history on this device: the stand-in's new random account, its password shown.
        String name = text(d, "gr_account_login_account");
        String password = text(d, "gr_account_login_password");
        assertTrue(name.matches("yj\\d{8}") && password.length() == 8);

        // The local checks send nothing: no progress dialog follows.
        int shown = ShadowDialog.getShownDialogs().size();
        login(d, "yj123", password);
        assertTrue(ShadowToast.showedToast("请输入6-20位的账号"));
        login(d, name, "12345");
        assertTrue(ShadowToast.showedToast("密码不能少于6位"));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // A wrong password: a failed token to the game, the server's msg, the dialog stays.
        login(d, name, "wrong12");
        assertTrue(latestDialog() instanceof CustProgressDialog);
        assertEquals("正在登录...", text(latestDialog().getWindow().getDecorView(), "yj_tv_progress_msg"));
        waitFor(() -> game.loginToken != null);
        assertFalse(game.loginToken.isSuc());
        assertTrue(ShadowToast.showedToast("用户名或密码错误"));
        assertTrue(d.isShown());

        login(d, name, password);
        waitLoggedIn();
        assertEquals(name, game.loginToken.getUsername());
        assertEquals(YJPassportData.getData().getUid(), String.valueOf(game.loginToken.getUserID()));
        assertFalse(d.isShown());

        // Already logged in: the toast and the same token again.
        YJToken token = game.loginToken;
        game.loginToken = null;
        game.login();
        waitFor(() -> game.loginToken != null);
        assertSame(token, game.loginToken);
        assertTrue(ShadowToast.showedToast("当前已登录"));

        // Next time the dialog comes from the device's history; its list fills both fields.
        game.logout();
        waitFor(() -> game.logoutCode != null);
        game.login();
        d = loginDialog();
        assertEquals(name, text(d, "gr_account_login_account"));
        assertFalse(view(d, "gr_forget_password_layout").isShown());
        setText(d, "gr_account_login_account", "");
        click(d, "gr_account_login_more");
        TextView row = historyRow();
        assertEquals(name, row.getText().toString());
        row.performClick();
        assertEquals(name, text(d, "gr_account_login_account"));
        assertEquals(MD5.getMD5String(password), text(d, "gr_account_login_password"));
        click(d, "gr_account_login_log");
        waitLoggedIn();
        assertEquals(token.getUserID(), game.loginToken.getUserID());
    }

    /**
     * The name in the history list's first row, in the popup below the account field (the list
     * gives its rows' views their positions as ids).
     */
    private TextView historyRow() {
        ListView[] list = new ListView[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (View root : ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                View child = ((ViewGroup) root).getChildAt(0);
                list[0] = child instanceof ListView && ((ListView) child).getChildCount() > 0 ? (ListView) child : list[0];
            }
            return list[0] != null;
        });
        return (TextView) ((ViewGroup) list[0].getChildAt(0)).getChildAt(0);
    }
}
