/*
 * Drives the version check that game.login runs before the login dialog. askUpdate sets the
 * server's versionUpdate mode, starts the game, logs in and waits for the dialog that holds
 * gr_version_update. An optional update shows a later button that leads on to login. A forced
 * update hides that button, downloads to full progress and opens a PackageInstaller session while
 * login stays off. With the server stopped, the failed check still ends in the login dialog.
 */
package com.selvora.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.pm.PackageInstaller;
import android.view.View;
import android.widget.ProgressBar;

import com.calneza.dsxy.vivo.GameTest;
import com.selvora.mobile.dialog.YJLoginDialog;

import org.junit.Test;

import standin.server.PlatformServer;

/**
 * J19: the version check before login, and what each answer leads to.
 */
public class UpdateTest extends GameTest {

    @Test
    public void optionalUpdateCanBePutOff() {
        Dialog update = askUpdate("optional");
        assertEquals("发现新版本", text(update, "yj_tv_dialog_title"));
        assertTrue(text(update, "version_textview").contains("1.0.1"));
        click(update.getWindow().getDecorView(), "gr_version_update_later");
        assertFalse(update.isShowing());
        // Putting the update off lets login go on, so the login dialog becomes the latest one.
        waitFor(() -> latestDialog() instanceof YJLoginDialog && latestDialog().isShowing());
        latestDialog().dismiss();
    }

    @Test
    public void forcedUpdateInstallsAndLoginWaits() {
        Dialog update = askUpdate("forced");
        assertEquals("重要更新", text(update, "yj_tv_dialog_title"));
        assertEquals(View.GONE, view(update, "gr_version_update_later").getVisibility());
        click(update.getWindow().getDecorView(), "gr_version_update");
        ProgressBar progress = (ProgressBar) view(update, "download_info_progress");
        assertEquals(View.VISIBLE, progress.getVisibility());
        PackageInstaller installer = game.getPackageManager().getPackageInstaller();
        // A session only appears once the download has been handed to the installer, so progress
        // is checked after this wait.
        waitFor(() -> !installer.getAllSessions().isEmpty());
        assertEquals(100, progress.getProgress());
        assertTrue(update.isShowing());
        assertEquals(View.GONE, view(update, "gr_version_update_later").getVisibility());
        // Login has not started: the flag is off, the update dialog is still the latest, and no
        // token has arrived.
        assertFalse(YJState.get().isDoLogin);
        assertTrue(latestDialog() == update && game.loginToken == null);
    }

    /** A failed check (-202) does not stop the player: login goes on. */
    @Test
    public void failedCheckGoesOnToLogin() throws Exception {
        startGame();
        // With the server down the check fails; the finally block restarts it, so later tests find
        // it running.
        PlatformServer.stop();
        try {
            game.login();
            waitFor(() -> latestDialog() instanceof YJLoginDialog && latestDialog().isShowing());
            latestDialog().dismiss();
        } finally {
            startServer();
        }
    }

    private Dialog askUpdate(String mode) {
        PlatformServer.settings.versionUpdate = mode;
        startGame();
        game.login();
        // Only the update dialog holds gr_version_update, so a null view means it has not shown
        // yet.
        waitFor(() -> latestDialog() != null && view(latestDialog(), "gr_version_update") != null);
        return latestDialog();
    }

    private static String text(Dialog dialog, String id) {
        return text(dialog.getWindow().getDecorView(), id);
    }
}
