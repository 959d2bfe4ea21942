/*
 * Checks the H5 path of login. When PlatformServer reports an H5 version, game.login() starts no
 * activity, shows no login dialog and delivers no token. The login page is loaded only once
 * YJAPI.login is handed an H5Activity, whose content view's first child is taken as its WebView.
 */
package com.selvora.game.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.calneza.dsxy.vivo.GameTest;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.web.activity.H5Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.server.PlatformServer;

/**
 * J20: with the server's H5 version the login type is 2, and login loads the H5 login page into
 * the game's H5 host.
 */
public class H5LoginTest extends GameTest {

    @Test
    public void h5LoginLoadsTheLoginPageOnlyInTheH5Host() {
        PlatformServer.settings.h5Version = 1;
        startGame();
        game.login();
        // isDoLogin turning false marks the end of the login attempt, so the absence checks below
        // are not made too early.
        waitFor(() -> !YJState.get().isDoLogin);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertFalse(latestDialog() instanceof YJLoginDialog);
        assertNull(game.loginToken);

        H5Activity h5 = Robolectric.buildActivity(H5Activity.class).setup().get();
        WebView web = (WebView) ((ViewGroup) h5.findViewById(android.R.id.content)).getChildAt(0);
        YJAPI.getInstance().login(h5);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().matches("https://html5\\.game-portal\\.example/login\\.html\\?appid=1001&uid=.+"));
    }
}
