package com.selvora.game.sdk;

import android.app.Dialog;
import android.app.DialogFragment;
import android.view.View;

import com.calneza.dsxy.vivo.GameTest;
import com.selvora.mobile.dialog.YJLoginDialog;

import standin.server.PlatformServer;

/**
 * The account jobs' steps as a player takes them, with login type 1 and the float ball hidden by
 * the server (the ball is another job's screen).
 */
abstract class AccountTest extends GameTest {

    protected void startAndLogin() {
        PlatformServer.settings.loginType = "1";
        PlatformServer.settings.hidewindow = 1;
        startGame();
        game.login();
    }

    /** The content of the login dialog once it shows. */
    protected static View loginDialog() {
        return dialog(YJLoginDialog.class);
    }

    protected static View dialog(Class<? extends Dialog> type) {
        waitFor(() -> type.isInstance(latestDialog()) && latestDialog().isShowing());
        return latestDialog().getWindow().getDecorView();
    }

    /** The content of the DialogFragment shown under tag. */
    protected View fragment(String tag) {
        waitFor(() -> showing(tag));
        return ((DialogFragment) game.getFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    protected boolean showing(String tag) {
        DialogFragment f = (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
        return f != null && f.getDialog() != null && f.getDialog().isShowing();
    }

    protected void login(View dialog, String account, String password) {
        game.loginToken = null;
        setText(dialog, "gr_account_login_account", account);
        setText(dialog, "gr_account_login_password", password);
        click(dialog, "gr_account_login_log");
    }

    protected void waitLoggedIn() {
        waitFor(() -> game.loginToken != null && game.loginToken.isSuc());
    }
}
