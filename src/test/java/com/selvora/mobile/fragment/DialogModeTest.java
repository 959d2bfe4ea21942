/*
 * Drives the float menu in dialog mode: the test writes YJSDK_GAME_TYPE 1 into the app's manifest
 * metadata, logs in to get the ball, then taps it and each menu button and checks that the
 * matching DialogFragment shows over the game. The helpers open, shownDialog and fragment find
 * each screen in the game's FragmentManager by a tag equal to its class's simple name, wait until
 * its dialog is showing, and return the dialog's decor view for lookups by view name. The one test
 * walks home, bind phone, change password, messages, gifts and customer service in that order,
 * each step resting on the login and server state left by the steps before it.
 */
package com.selvora.mobile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.view.View;

import com.selvora.mobile.MenuGameTest;
import com.selvora.mobile.dialog.YJKeFuDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.PlatformServer;

/**
 * J10: dialog mode (YJSDK_GAME_TYPE 1), the menu's screens as dialogs over the game.
 */
public class DialogModeTest extends MenuGameTest {
    /**
     * Set by the test from loginToBall; open taps it, so open can only be used after that login.
     */
    private View ball;

    /**
     * Taps the ball, then the menu's button, and returns the dialog fragment of that class once shown.
     */
    private View open(String button, Class<? extends DialogFragment> type) {
        // tap returns the menu popup, so the button is looked up in the popup's content view
        // rather than in the game's window.
        click(tap(ball).getContentView(), button);
        return shownDialog(type);
    }

    /**
     * Waits until the fragment is added, has a dialog and that dialog is showing; only then is the
     * decor view read, since getDialog can still be null just after the fragment is added.
     */
    private View shownDialog(Class<? extends DialogFragment> type) {
        waitFor(() -> fragment(type) != null && fragment(type).getDialog() != null && fragment(type).getDialog().isShowing());
        return fragment(type).getDialog().getWindow().getDecorView();
    }

    /**
     * Returns null when no fragment of that class was added under its simple name, or once it has
     * been removed, which the later assertNull checks rely on.
     */
    private DialogFragment fragment(Class<? extends DialogFragment> type) {
        return (DialogFragment) game.getFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    @Test
    public void menuOpensTheDialogsThatBindAndChangeThePassword() throws Exception {
        // The metadata goes into the package info that Robolectric keeps for this app, and it is
        // written before loginToBall, so the ball and its menu come up with the setting already in
        // place.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData.putInt("YJSDK_GAME_TYPE", 1);
        ball = loginToBall();

        // The home screen shows the logged-in account and an unbound phone at first, which the
        // bind step below changes.
        View home = open("gr_rbtn_float_homepage_left", YJHomeDialogFragment.class);
        assertEquals("个人中心", text(home, "yj_tv_dialog_title"));
        assertEquals(account.getName(), text(home, "gr_current_account"));
        assertEquals("未绑定", text(home, "gr_personal_center_changebindphone_status"));

        // Bind phone (101): code (201) from the "SMS", then 202; the home dialog shows it bound.
        click(home, "gr_personal_center_changebindphone_layout");
        // Bind opens as its own fragment on top of home; home stays added, so its status text can
        // be checked again once bind is gone.
        View bind = shownDialog(YJBindingPhoneDialogFragment.class);
        assertEquals("绑定手机", text(bind, "yj_tv_dialog_title"));
        setText(bind, "gr_bindingphone_phone_edit", "13900139000");
        click(bind, "gr_bindingphone_phone_Btn");
        waitForToast("验证码已发送");
        // PlatformServer.lastCodes is keyed by phone number and read only after the sent toast, so
        // the code the server just issued for this number is there.
        setText(bind, "gr_bindingphone_code_edit", PlatformServer.lastCodes.get("13900139000"));
        click(bind, "gr_bindingphone_code_btn");
        waitForToast("绑定成功");
        // A successful bind removes its fragment and updates home in place, without home being
        // opened again.
        assertNull(fragment(YJBindingPhoneDialogFragment.class));
        assertEquals("已绑定", text(home, "gr_personal_center_changebindphone_status"));

        // Change password (102, 203): the server's refusal shows in the tip line, then it changes.
        click(home, "gr_personal_center_changepwd_layout");
        View pwd = shownDialog(YJChangePwdDialogFragment.class);
        setText(pwd, "gr_changepwd_old_pwd", "wrong1");
        setText(pwd, "gr_changepwd_new_pwd", "abc12345");
        setText(pwd, "gr_changepwd_confirm_pwd", "abc12345");
        click(pwd, "gr_changepwd_confirm_btn");
        // In dialog mode the refusal shows in the dialog's tip line, and the old password field is
        // cleared, so the right password is typed into an empty field.
        waitFor(() -> "原密码错误".equals(text(pwd, "tv_change_pwd_tips")));
        assertEquals("", text(pwd, "gr_changepwd_old_pwd"));
        setText(pwd, "gr_changepwd_old_pwd", account.getPassword());
        click(pwd, "gr_changepwd_confirm_btn");
        waitForToast("修改密码成功");
        assertNull(fragment(YJChangePwdDialogFragment.class));
        // Home is closed by its title-bar button before the next menu button is used.
        click(home, "gr_dialog_title_bar_button_right");

        // Messages (204) and gifts (206, 207).
        View msg = open("gr_rbtn_float_msg_left", YJMsgDialogFragment.class);
        // The message list fills after the dialog shows, so the count is waited for before row 0
        // is read.
        waitFor(() -> list(msg, "gr_listview_fragment_msg").getCount() == 1);
        assertEquals("欢迎", text(list(msg, "gr_listview_fragment_msg").getChildAt(0), "gr_tv_msg_title"));
        click(msg, "gr_dialog_title_bar_button_right");
        View gift = open("gr_rbtn_float_gift_left", YJGiftDialogFragment.class);
        waitFor(() -> list(gift, "gr_listview_fragment_gift").getCount() == 2);
        // The claim button of the second row opens a separate dialog that holds gr_giftcode, found
        // through latestDialog rather than as a fragment.
        click(list(gift, "gr_listview_fragment_gift").getChildAt(1), "gr_btn_getgift");
        waitFor(() -> latestDialog().isShowing() && view(latestDialog(), "gr_giftcode") != null);
        assertEquals("每日礼包", text(latestDialog().getWindow().getDecorView(), "gr_giftname_detail"));
        latestDialog().dismiss();
        click(gift, "gr_dialog_title_bar_button_right");

        // Customer service (215).
        click(tap(ball).getContentView(), "gr_rbtn_float_suggest_left");
        waitFor(() -> kefu() != null && view(kefu(), "gr_kefu_phone_layout_dialog").isShown());
        View kefu = kefu().getWindow().getDecorView();
        assertEquals("客服中心", text(kefu, "yj_tv_dialog_title"));
        assertEquals(PlatformServer.settings.kfPhone, text(kefu, "gr_kefu_phone_tv_dialog"));
        assertEquals(PlatformServer.settings.kfQQ, text(kefu, "yj_tv_qq"));
        click(kefu, "gr_dialog_title_bar_button_right");
        assertNull(kefu());
    }

    /**
     * Scans Robolectric's list of shown dialogs and returns the first YJKeFuDialog still showing,
     * or null when there is none, as after the close button.
     */
    private static Dialog kefu() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof YJKeFuDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }
}
