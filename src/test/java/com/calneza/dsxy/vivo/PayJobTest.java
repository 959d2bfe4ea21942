/*
 * One test walks the pay flow in order. First it pays before login, then logs in with the saved
 * account. Next it opens YJPayVivoDialog and confirms once without the package com.tencent.mm,
 * then again with it installed. It fetches the pay page from PlatformServer, drives
 * YJWebReActivity through a finished load and a close, and expects -152. The server settings are
 * set before the account is fetched and the game starts, so both see them.
 */
package com.calneza.dsxy.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.selvora.mobile.activity.YJWebReActivity;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.dialog.pay.YJPayVivoDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.server.PlatformServer;

/**
 * J11 pay through the example game (channel key Vivosdk, pay type 1): the pay dialog, WeChat, the
 * web pay page on the stand-in, and the unpaid order's -152.
 */
public class PayJobTest extends GameTest {

    @Test
    public void payWithTheDialogAndTheWebPage() throws Exception {
        PlatformServer.settings.payType = 1;
        PlatformServer.settings.hidewindow = 1;
        // The saved account lets the login at 954 go through without the login dialog, which 957
        // checks.
        saveRegisteredAccount();
        startGame();

        // Amount 6 shows up later as 6 in the confirm text and as 6.00 on the fetched page.
        game.pay(6, "60元宝");
        waitFor(() -> game.payCode != null);
        // Paying before login gives -181 and never builds the pay dialog, so getInstance is still
        // null.
        assertEquals(-181, (int) game.payCode);
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        assertNull(YJPayVivoDialog.getInstance());

        game.login();
        waitFor(() -> game.loginToken != null);
        assertTrue(game.loginToken.isSuc());
        assertFalse(latestDialog() instanceof YJLoginDialog);

        // Cleared so that the later wait sees only the code from this second pay.
        game.payCode = null;
        game.pay(6, "60元宝");
        // Waits for type and showing together, since the dialog can exist before it shows.
        waitFor(() -> latestDialog() instanceof YJPayVivoDialog && latestDialog().isShowing());
        Dialog dialog = latestDialog();
        View pay = dialog.getWindow().getDecorView();
        assertEquals("请先充值", text(pay, "gr_vivo_dialog_title_bar_titletext"));
        assertEquals("去充值6元并支付", text(pay, "gr_vivo_pay_comfirm"));
        assertEquals("60元宝", text(pay, "gr_vivo_pay_game_coin"));
        assertEquals(View.VISIBLE, view(pay, "gr_vivo_pay_part_layout_weichat").getVisibility());
        assertEquals(View.VISIBLE, view(pay, "gr_vivo_pay_part_layout_alipay").getVisibility());

        // WeChat, the dialog's first choice, is not on the phone: the dialog says so
        click(pay, "gr_vivo_pay_comfirm");
        // The popup is taken from the application's shadow, as the latest popup window it saw.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("您未安装微信，请安装后重试！", text(popup.getContentView(), "gr_pay_intercept_msg"));
        click(popup.getContentView(), "gr_pay_intercept_ok");
        assertFalse(popup.isShowing());
        // Nothing was started, so this confirm ended at the popup.
        assertNull(shadowOf(game).peekNextStartedActivity());

        // with WeChat on the phone the dialog asks the order's pay page and opens it
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package with this name in the shadow package manager is what changes the
        // outcome of the next confirm.
        shadowOf(game.getPackageManager()).installPackage(weChat);
        click(pay, "gr_vivo_pay_comfirm");
        // The start comes only after the order's pay page has been asked for, so the test waits
        // for it.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        // getNext, unlike the peek before it, takes the intent off the queue.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(YJWebReActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(dialog.isShowing());
        String order = intent.getStringExtra("order_id");
        String url = intent.getStringExtra("pay_url");
        assertEquals("wei", intent.getStringExtra("bg"));
        assertEquals("http://localhost:" + port + "/api/sdk/pay.php?orderid=" + order + "&payway=wx", url);
        // Fetched straight from the server to check that the page names this order and the amount.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("订单号：" + order + "<br>金额：6.00 元"));
        }

        // Robolectric does not launch started activities, so the intent is fed by hand to a new
        // YJWebReActivity.
        YJWebReActivity web = Robolectric.buildActivity(YJWebReActivity.class, intent).setup().get();
        WebView page = (WebView) view(web, "gr_web_recharge");
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // 加载中 closes once the page has loaded
        assertTrue(latestDialog().isShowing());
        // The shadow WebView loads nothing, so the end of the load is signalled by calling
        // onPageFinished directly.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertFalse(latestDialog().isShowing());
        click(web.getWindow().getDecorView(), "gr_web_recharge_close");
        assertTrue(web.isFinishing());
        // Closing the page makes the game ask for the order's result; the server reports it
        // unpaid, which gives -152.
        waitFor(() -> game.payCode != null);
        assertEquals(-152, (int) game.payCode);
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
    }
}
