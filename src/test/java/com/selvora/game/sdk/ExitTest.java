/*
 * Drives the exit flow from a running game. game.exit() opens the dialog fragment tagged
 * "exitFragment", and the tests press its cancel and confirm buttons, then check the passport
 * token, the login state and how the activity ends. The first test logs in through the login
 * dialog beforehand, so that confirm can be seen clearing a real session. The second removes the
 * SDK callback, so the plug-in has to end the process itself. exitDialog serves both tests and
 * needs startGame to have run first.
 */
package com.selvora.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.DialogFragment;
import android.view.View;

import com.calneza.dsxy.vivo.GameTest;
import com.selvora.game.sdk.plugin.YJUser;
import com.selvora.mobile.dialog.YJLoginDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

/**
 * J15: exit through the default plug-in (login type 1: YJDefaultUser, whose SDK shows the exit dialog).
 */
public class ExitTest extends GameTest {

    @Test
    public void exitAsksThenClearsTheSessionAndEnds() {
        startGame();
        game.login();
        waitFor(() -> latestDialog() instanceof YJLoginDialog && latestDialog().isShowing());
        click(latestDialog().getWindow().getDecorView(), "gr_account_login_log");
        // Login must succeed here; otherwise the later token assertions would have no session to
        // see cleared.
        waitFor(() -> game.loginToken != null && game.loginToken.isSuc());

        click(exitDialog(), "gr_exit_cencal");
        // Cancel only dismisses the fragment. Waiting until it is gone stops the next exitDialog
        // call from finding the old, dismissed fragment at once.
        waitFor(() -> game.getFragmentManager().findFragmentByTag("exitFragment") == null);
        assertFalse(game.exited);
        assertTrue(YJPassportData.getData().getToken() != null);

        click(exitDialog(), "gr_exit_sure");
        assertTrue(game.exited && game.isFinishing());
        assertNull(YJPassportData.getData().getToken());
        assertFalse(YJState.get().isLogged);
    }

    /**
     * With no callback to tell, confirming ends the app itself; the JVM's exit is stopped here.
     */
    @Test
    public void exitWithoutCallbackEndsTheApp() {
        startGame();
        YJUser.getInstance().setSDKCallback(null);
        View sure = exitDialog();
        // Every permission is allowed except exit, which throws instead. The process-ending call
        // therefore returns control to this test, with its status in the message.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(sure, "gr_exit_sure");
            // Reaching this line means confirm returned without System.exit being called.
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Cleared in finally so that a failed assertion never leaves exit blocked for the
            // tests that follow.
            System.setSecurityManager(null);
        }
        // Besides exiting with status 0, the plug-in finishes the activity and kills its own
        // process, which Robolectric's ShadowProcess records. game.exited stays false because the
        // callback that would set it was removed.
        assertTrue(game.isFinishing() && ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(game.exited);
    }

    /** Asks the game to exit; returns the exit dialog's view. */
    private View exitDialog() {
        game.exit();
        // The fragment is added asynchronously, so the lookup is polled before its dialog's decor
        // view is taken.
        waitFor(() -> game.getFragmentManager().findFragmentByTag("exitFragment") != null);
        return ((DialogFragment) game.getFragmentManager().findFragmentByTag("exitFragment")).getDialog()
                .getWindow().getDecorView();
    }
}
