/*
 * Drives the account centre from the float menu: each menu button makes the game start
 * ControlCenterActivity, and the test builds that activity itself from the recorded intent,
 * because Robolectric records started activities without launching them. open keeps the new
 * activity's decor view in root, which tab and every lookup below use, so root always points at
 * the centre opened most recently. The single test goes through binding, password change,
 * messages, gifts, customer service, reopening on the message button, logout and a new login with
 * the changed password; each step depends on server state the earlier ones leave.
 */
package com.selvora.mobile.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.selvora.mobile.MenuGameTest;
import com.selvora.mobile.activity.ControlCenterActivity;
import com.selvora.mobile.floatView.YJFloatView;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.server.PlatformServer;

/**
 * J9: the account centre (YJSDK_GAME_TYPE 2, the example's) from the float menu.
 */
public class AccountCentreTest extends MenuGameTest {
    /**
     * Decor view of the centre from the latest open; replaced on each call.
     */
    private View root;

    /**
     * Taps the ball, then the menu's button, and starts the activity that it asks for.
     */
    private Activity open(String button) {
        View ball = view(YJFloatView.getInstance().getContentView(), "img_floatwindows");
        click(tap(ball).getContentView(), button);
        // getNextStartedActivity takes the intent off Robolectric's queue, so each open sees the
        // intent its own tap started.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(ControlCenterActivity.class.getName(), intent.getComponent().getClassName());
        Activity centre = Robolectric.buildActivity(ControlCenterActivity.class, intent).setup().get();
        root = centre.getWindow().getDecorView();
        // open waits for the same home title whichever button was tapped; for the message button,
        // the caller then waits for the list on its own.
        waitFor(() -> "账号管理".equals(text(root, "gr_title_bar_title")));
        return centre;
    }

    /**
     * Opens the title bar's drop-down list and picks the named entry, then waits until the message
     * entry is no longer shown, which happens once the list has closed, whichever entry was
     * picked.
     */
    private void tab(String name) {
        shown(root, "gr_title_bar_button_list").performClick();
        shown(root, name).performClick();
        waitFor(() -> shown(root, "gr_personcenter_msg") == null);
    }

    @Test
    public void accountCentreFromTheMenu() throws Exception {
        loginToBall();
        Activity centre = open("gr_rbtn_float_homepage_left");
        assertEquals(account.getName(), text(root, "gr_current_account"));
        assertEquals("未绑定", text(root, "gr_personal_center_changebindphone_status"));

        // Bind phone: 201 sends the code by "SMS", a wrong code (202) is refused, the right one binds.
        shown(root, "gr_personal_center_changebindphone_layout").performClick();
        assertEquals("绑定手机", text(root, "gr_title_bar_title"));
        setText(root, "gr_bindingphone_phone_edit", "13800138000");
        shown(root, "gr_bindingphone_phone_Btn").performClick();
        waitForToast("验证码已发送");
        // The code 0 is refused with a toast and the centre stays on the bind view, so the right
        // code can be entered on the same screen.
        setText(root, "gr_bindingphone_code_edit", "0");
        shown(root, "gr_bindingphone_code_btn").performClick();
        waitForToast("验证码错误");
        assertEquals("绑定手机", text(root, "gr_title_bar_title"));
        setText(root, "gr_bindingphone_code_edit", PlatformServer.lastCodes.get("13800138000"));
        shown(root, "gr_bindingphone_code_btn").performClick();
        waitForToast("绑定成功");
        // After a bind the centre returns to its home view inside the same activity, and the
        // status there reads bound.
        assertEquals("账号管理", text(root, "gr_title_bar_title"));
        assertEquals("已绑定", text(root, "gr_personal_center_changebindphone_status"));

        // Change password (203): a wrong old password is refused, the right one changes it.
        shown(root, "gr_personal_center_changepwd_layout").performClick();
        assertEquals("设置新密码", text(root, "gr_title_bar_title"));
        setText(root, "gr_changepwd_old_pwd", "wrong1");
        setText(root, "gr_changepwd_new_pwd", "abc12345");
        setText(root, "gr_changepwd_confirm_pwd", "abc12345");
        shown(root, "gr_changepwd_confirm_btn").performClick();
        // In this mode the server's refusal comes as a toast; the title does not change until the
        // right old password is sent.
        waitForToast("原密码错误");
        setText(root, "gr_changepwd_old_pwd", account.getPassword());
        shown(root, "gr_changepwd_confirm_btn").performClick();
        waitForToast("修改密码成功");
        assertEquals("账号管理", text(root, "gr_title_bar_title"));

        // Messages (204), a message opened is marked read (205).
        tab("gr_personcenter_msg");
        ListView messages = list(root, "gr_listview_fragment_msg");
        assertEquals("欢迎", text(messages.getChildAt(0), "gr_tv_msg_title"));
        // Opening row 0 shows its detail; this is what leaves the message read on the server,
        // checked by the dot after the centre is reopened.
        messages.performItemClick(messages.getChildAt(0), 0, 0);
        assertEquals(PlatformServer.settings.welcome, text(root, "gr_tv_msg_content_detail"));
        shown(root, "gr_tv_msg_back_detail").performClick();

        // Gifts (206), a claimed code (207) shows in a dialog, the row then shows it again.
        tab("gr_personcenter_gift");
        ListView gifts = list(root, "gr_listview_fragment_gift");
        assertEquals("新手礼包", text(gifts.getChildAt(0), "gr_tv_gift_name"));
        shown(gifts.getChildAt(0), "gr_btn_getgift").performClick();
        waitFor(() -> latestDialog() != null && latestDialog().isShowing() && view(latestDialog(), "gr_giftcode") != null);
        Dialog code = latestDialog();
        // The claimed code is checked only by length, 12 characters, since the server issues it.
        assertEquals(12, text(code.getWindow().getDecorView(), "gr_giftcode").length());
        click(code.getWindow().getDecorView(), "gr_getgiftcode_copy");
        // The list is fetched again here because the row is read after the claim; its button now
        // shows the view label instead of the claim label.
        assertEquals("查看", text(list(root, "gr_listview_fragment_gift").getChildAt(0), "gr_btn_getgift"));

        // Customer service (215) shows the contacts; the close button leaves.
        tab("gr_personcenter_bbs");
        // The contacts come from the server after the tab opens, so the phone is waited for before
        // the QQ number is read.
        waitFor(() -> PlatformServer.settings.kfPhone.equals(text(root, "gr_consumer_hotline")));
        assertEquals(PlatformServer.settings.kfQQ, text(root, "gr_qq_online_service"));
        shown(root, "gr_title_bar_button_right").performClick();
        assertTrue(centre.isFinishing());

        // Again on the message tab: the server has the message read; Back leaves.
        centre = open("gr_rbtn_float_msg_left");
        waitFor(() -> shown(root, "gr_listview_fragment_msg") != null);
        // The unread dot of row 0 is invisible only because the message was opened earlier in this
        // test.
        assertEquals(View.INVISIBLE, view(list(root, "gr_listview_fragment_msg").getChildAt(0), "iv_msg_item_point").getVisibility());
        centre.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(centre.isFinishing());

        // Logout (103) from home closes the centre and removes the ball.
        centre = open("gr_rbtn_float_homepage_left");
        // Logout gives code 0 to the game, finishes the centre and removes the ball, all three
        // checked below.
        shown(root, "gr_logout_account").performClick();
        waitFor(() -> game.logoutCode != null);
        assertEquals(Integer.valueOf(0), game.logoutCode);
        assertTrue(centre.isFinishing());
        assertFalse(YJFloatView.getInstance().isShowing());

        // The new password logs in.
        game.login();
        waitFor(() -> latestDialog() != null && latestDialog().isShowing() && view(latestDialog(), "gr_account_login_log") != null);
        View login = latestDialog().getWindow().getDecorView();
        setText(login, "gr_account_login_account", account.getName());
        // The password set in the change step, not the account's own, is what logs in now.
        setText(login, "gr_account_login_password", "abc12345");
        click(login, "gr_account_login_log");
        waitFor(() -> game.loginToken != null);
        assertEquals(account.getName(), game.loginToken.getUsername());
    }
}
