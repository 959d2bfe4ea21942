/*
 * Covers ControlCenterActivity's inner views in two ways: a login with the server's checkVerified
 * set, where the tip dialog after login starts the centre on its real-name view, and direct calls
 * on YJInnerViewOperator's singleton, which pushes views onto the centre's stack, pops them with
 * back and keeps YJTransferInfo under a view index. The second test relies on the operator acting
 * on the centre built just before its calls.
 */
package com.selvora.mobile.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selvora.game.sdk.YJState;
import com.selvora.mobile.MenuGameTest;
import com.selvora.mobile.activity.ControlCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.PlatformServer;

/**
 * The account centre's inner views: J7 in the account-centre mode (the real-name prompt after
 * login opens the centre's real-name view), and the view stack that YJInnerViewOperator drives.
 */
public class InnerViewTest extends MenuGameTest {

    @Test
    public void promptOpensTheCentresRealNameViewThatVerifies() {
        // With checkVerified 1 on the server, the login is followed by a YJTipDialog fragment
        // whose confirm button starts the centre.
        PlatformServer.settings.checkVerified = 1;
        startGame();
        game.login();
        waitFor(() -> latestDialog() != null && latestDialog().isShowing() && view(latestDialog(), "gr_account_login_log") != null);
        click(latestDialog().getWindow().getDecorView(), "gr_account_login_log");
        waitFor(() -> game.getFragmentManager().findFragmentByTag("YJTipDialog") != null);
        DialogFragment tip = (DialogFragment) game.getFragmentManager().findFragmentByTag("YJTipDialog");
        waitFor(() -> tip.getDialog() != null && tip.getDialog().isShowing());
        click(tip.getDialog().getWindow().getDecorView(), "gr_tip_dialogfragment_confirm_btn");

        // The centre is built from the intent the tip's confirm started, then waited on until it
        // shows the real-name title.
        View root = Robolectric.buildActivity(ControlCenterActivity.class, shadowOf(game).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        waitFor(() -> "实名认证".equals(text(root, "gr_title_bar_title")));
        setText(root, "gr_realname_edit", "张三");
        setText(root, "gr_idCard", "110105194912310021");
        // The first ID number is refused with a toast and the view stays; the second is accepted,
        // after which the centre shows its home view with the status verified and YJState holds
        // fcm "1".
        shown(root, "gr_fcm_confirm_btn").performClick();
        waitFor(() -> "身份证号码不正确".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        setText(root, "gr_idCard", "11010519491231002X");
        shown(root, "gr_fcm_confirm_btn").performClick();
        waitFor(() -> "账号管理".equals(text(root, "gr_title_bar_title")));
        assertEquals("已认证", text(root, "gr_personal_center_fcm_status"));
        assertEquals("1", YJState.get().getFcm());
        assertTrue(game.loginToken != null);
    }

    @Test
    public void viewsStackUpAndBackLeavesTheHost() {
        Context app = RuntimeEnvironment.getApplication();
        // The intent_view extra makes change password the first view on the stack, so the first
        // back below returns to it.
        ControlCenterActivity centre = Robolectric.buildActivity(ControlCenterActivity.class, new Intent(app, ControlCenterActivity.class)
                .putExtra("intent_view", YJInnerViewManager.VIEW_CHANGE_PWD)).setup().get();
        View root = centre.getWindow().getDecorView();
        YJInnerViewOperator operator = YJInnerViewOperator.getInstance();
        operator.toShowNextView(YJInnerViewManager.VIEW_FCM, null);
        assertEquals("实名认证", text(root, "gr_title_bar_title"));
        // An index the manager does not know pushes nothing: the title stays, and a single back
        // still returns to change password.
        operator.toShowNextView(12345, null);
        assertEquals("实名认证", text(root, "gr_title_bar_title"));
        operator.back(centre);
        assertEquals("设置新密码", text(root, "gr_title_bar_title"));
        assertFalse(centre.isFinishing());
        // Back with only the first view left finishes the activity instead of popping it.
        operator.back(centre);
        assertTrue(centre.isFinishing());
        operator.exitPlatform();

        // From a context that is no activity, the host starts in a new task; the info waits under
        // its view's index until cleared.
        YJTransferInfo info = new YJTransferInfo(YJInnerViewManager.VIEW_RESET_PASSWORD);
        info.addElement("account", "player1");
        // The application context is not an activity, so the started intent carries
        // FLAG_ACTIVITY_NEW_TASK along with intent_view set to the view's index.
        operator.toShowView(app, -1, YJInnerViewManager.VIEW_RESET_PASSWORD, info);
        Intent intent = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(YJInnerViewManager.VIEW_RESET_PASSWORD, intent.getIntExtra("intent_view", 0));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("player1", operator.getTransferInfo(YJInnerViewManager.VIEW_RESET_PASSWORD).getValueByKey("account"));
        // Adding a null info clears what was stored, so the lookup under the same index then gives
        // null.
        operator.addTransferInfo(null);
        assertNull(operator.getTransferInfo(YJInnerViewManager.VIEW_RESET_PASSWORD));
    }
}
