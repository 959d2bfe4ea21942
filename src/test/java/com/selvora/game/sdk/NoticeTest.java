/*
 * Turns on the server's notice and checks that game.login() starts YJGameNotifyActivity with the
 * notice image address instead of showing the login dialog. The activity is then built from that
 * very intent and loads an image 320 pixels wide. Clicking the frame's second child finishes the
 * activity, after which login goes on to the login dialog without starting the notice again.
 */
package com.selvora.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calneza.dsxy.vivo.GameTest;
import com.selvora.mobile.activity.YJGameNotifyActivity;
import com.selvora.mobile.dialog.YJLoginDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.server.PlatformServer;

/**
 * J18: the server's notice before login, shown once to a device.
 */
public class NoticeTest extends GameTest {

    @Test
    public void noticeShowsOnceThenLoginGoesOn() {
        PlatformServer.settings.notice = 1;
        startGame();
        game.login();
        // The activity start is asynchronous, so it is peeked until it appears and only then taken
        // off the queue.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(YJGameNotifyActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra(YJGameNotifyActivity.EXTRA_ADDRESS).endsWith("/notice.png"));

        YJGameNotifyActivity notice = Robolectric.buildActivity(YJGameNotifyActivity.class, intent).setup().get();
        // The notice container's first child is a frame holding the image at index 0 and the
        // control that closes the notice at index 1.
        ViewGroup frame = (ViewGroup) ((ViewGroup) view(notice, "gr_img_gamenotife")).getChildAt(0);
        ImageView image = (ImageView) frame.getChildAt(0);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertFalse(latestDialog() instanceof YJLoginDialog);

        frame.getChildAt(1).performClick();
        assertTrue(notice.isFinishing());
        // the second check: the device has seen the notice, so the login dialog follows
        waitFor(() -> latestDialog() instanceof YJLoginDialog && latestDialog().isShowing());
        // The started-activity queue is empty, so the notice was not started a second time.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
