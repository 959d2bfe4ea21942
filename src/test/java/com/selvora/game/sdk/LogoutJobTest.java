/*
 * Covers login with an account the SDK already saved, then logout and account switching.
 * saveRegisteredAccount from AccountTest leaves a saved account, so startAndLogin logs in without
 * any login dialog. Logout reports code 0 and removes the saved account, so the next login shows
 * the dialog prefilled with that name. switchAccount reports code 10, clears the game's token and
 * shows the dialog again.
 */
package com.selvora.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.utils.YJSharePreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The saved account of J3, and J6 logout and switch account.
 */
public class LogoutJobTest extends AccountTest {

    @Test
    public void savedAccountLogsInThenLogoutAndSwitchAccount() throws Exception {
        // What an earlier run left: an account of the stand-in, saved by the SDK.
        AccountInfo saved = saveRegisteredAccount();

        startAndLogin();
        waitLoggedIn();
        assertEquals(saved.getName(), game.loginToken.getUsername());
        // No login dialog was shown at any point during the automatic login.
        for (Object dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof YJLoginDialog);
        }

        game.logout();
        waitFor(() -> game.logoutCode != null);
        assertEquals(Integer.valueOf(0), game.logoutCode);
        assertFalse(YJAPI.getInstance().isLogged());
        assertNull(YJSharePreferences.getAccount(RuntimeEnvironment.getApplication()));

        // With the saved account gone, login asks again.
        game.login();
        View d = loginDialog();
        assertEquals(saved.getName(), text(d, "gr_account_login_account"));
        click(d, "gr_account_login_log");
        waitLoggedIn();

        // Reset so that the wait below sees switchAccount's code rather than the 0 left by the
        // earlier logout.
        game.logoutCode = null;
        game.switchAccount();
        waitFor(() -> game.logoutCode != null);
        assertEquals(Integer.valueOf(10), game.logoutCode);
        assertNull(game.loginToken);
        d = loginDialog();
        click(d, "gr_account_login_log");
        waitLoggedIn();
        assertEquals(saved.getName(), game.loginToken.getUsername());
    }
}
