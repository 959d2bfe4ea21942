/*
 * Opens ControlCenterActivity's inner views by index and checks what each view shows and the
 * requests it sends to PlatformServer. open queues a YJTransferInfo in YJInnerViewOperator, starts
 * the activity with intent_category -1 and the index, then waits for the view manager's current
 * view. The tests cover the pay centres with and without saved coin info, the Alipay view, a
 * cancelled pay-app result, the pay result page, password reset, random-account register, the
 * forum and phone register.
 */
package com.selvora.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.calneza.dsxy.vivo.GameTest;
import com.selvora.game.sdk.net.service.SDKService;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.mobile.widget.YJTransferInfo;
import com.selvora.mobile.widget.view.YJInnerBBSMenuView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.PlatformServer;

/**
 * The inner views that nothing in the code opens, each opened by its index in ControlCenterActivity
 * as YJInnerViewOperator.toShowView starts it, and the requests they send to the stand-in.
 */
public class InnerViewsTest extends GameTest {

    private ControlCenterActivity open(int index, YJTransferInfo info) {
        // Queued before the activity is built, so it is there when the view for this index is
        // created.
        YJInnerViewOperator.getInstance().addTransferInfo(info);
        Intent intent = new Intent(game, ControlCenterActivity.class).putExtra("intent_category", -1)
                .putExtra("intent_view", index);
        ControlCenterActivity host = Robolectric.buildActivity(ControlCenterActivity.class, intent).setup().get();
        // The content view is set after setup, so the test polls until it exists.
        waitFor(() -> current(host) != null);
        return host;
    }

    private static View current(ControlCenterActivity host) {
        return host.mViewManager.getCurrentContentView();
    }

    private static YJTransferInfo info(int index, String key, Object value) {
        YJTransferInfo info = new YJTransferInfo(index);
        info.addElement(key, value);
        return info;
    }

    @Test
    public void eachIndexOpensItsView() throws Exception {
        startGame();
        // without coin info the pay centres open and only say so
        for (int index : new int[]{9001, 609}) {
            ControlCenterActivity host = open(index, info(index, "productCount", 60));
            assertEquals("支付中心", text(current(host), "gr_title_bar_title"));
            click(current(host), "gr_alipayButton");
            assertEquals("获取支付信息失败，请检查网络.", ShadowToast.getTextOfLatestToast());
        }
        // a pay app's answer with no extras: the pay result says cancelled
        ControlCenterActivity upmp = open(9001, null);
        // A result intent with no extras makes the view show the cancelled alert.
        upmp.onActivityResult(0, 0, new Intent());
        assertEquals("支付取消", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // the pay centre's coin info, which the connector's getCoinInfo keeps on channels 67 and 1
        YJSharePreferences.saveCoinInfo(game, new SDKService().getCoinInfo(PlatformServer.settings.appId, PlatformServer.settings.appKey));
        ControlCenterActivity host = open(9001, info(9001, "productCount", 60));
        assertEquals("支付中心", text(current(host), "gr_title_bar_title"));
        click(current(host), "gr_alipayButton");
        View alipay = current(host);
        assertEquals("YJInnerAlipayView", alipay.getClass().getSimpleName());
        assertEquals("请选择充值金额", text(alipay, "gr_show_exchange_rate_text"));
        assertEquals("确认支付", text(alipay, "gr_sure_button"));

        // Index 9003 with info built for 9001 still opens the pay centre.
        assertEquals("支付中心", text(current(open(9003, info(9001, "productCount", 60))), "gr_title_bar_title"));

        // A pay_pass_type of 0 shows the success text, and its exit button finishes the host.
        host = open(9070, info(9070, "pay_pass_type", 0));
        assertEquals("支付结果", text(current(host), "gr_title_bar_title"));
        assertEquals("付款成功,请注意查收商品", text(current(host), "gr_pay_pass_show_result"));
        click(current(host), "gr_pay_pass_exit");
        assertTrue(host.isFinishing());

        assertEquals("重置密码", text(current(open(605, info(605, "account", "someone"))), "gr_title_bar_title"));

        host = open(609, null);
        assertEquals("支付中心", text(current(host), "gr_title_bar_title"));
        ControlCenterActivity payHost = host;
        // The pay-money view appears only after the view has loaded, so the test waits for it.
        waitFor(() -> view(payHost, "gr_pay_fragment_pay_money") != null);
        assertNotNull(view(host, "gr_upmpButton"));

        // 104: a random account from the stand-in fills the quick-register form
        host = open(606, null);
        assertEquals("注册", text(current(host), "gr_title_bar_title"));
        View register = current(host);
        click(register, "gr_register_login_button");
        // The form fills in once the server's random account arrives; its account starts with "yj"
        // and its password has 8 characters.
        waitFor(() -> text(register, "gr_account_register_account").startsWith("yj"));
        assertEquals(8, text(register, "gr_account_register_password").length());
    }

    @Test
    public void bbsAndPhoneRegisterAnswerFromTheServer() {
        startGame();
        // 214: the game zone gets its addresses; a row opens them in the web page 601
        ControlCenterActivity host = open(608, null);
        assertEquals("论坛", text(current(host), "gr_title_bar_title"));
        // NOTICE_URL is static and filled from the server's answer, so the test waits for it
        // before tapping.
        waitFor(() -> YJInnerBBSMenuView.NOTICE_URL != null && YJInnerBBSMenuView.NOTICE_URL.contains("bbs.php?type=notice"));
        click(current(host), "gr_home_game_guide");
        WebView web = (WebView) view(current(host), "gr_online_webview");
        // The guide row loads NOTICE_URL in a web view inside the same host.
        assertEquals(YJInnerBBSMenuView.NOTICE_URL, shadowOf(web).getLastLoadedUrl());

        // 211 sends a code to the phone, 212 registers with it and goes back
        host = open(607, null);
        View phone = current(host);
        assertEquals("注册", text(phone, "gr_title_bar_title"));
        setText(phone, "gr_register_phone_input_number", "13900001111");
        click(phone, "gr_register_phone_verification_code");
        waitFor(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        // PlatformServer keeps the last code it sent to each phone, and that code is typed in as a
        // user would.
        setText(phone, "gr_register_phone_input_code", PlatformServer.lastCodes.get("13900001111"));
        setText(phone, "gr_register_phone_input_password", "secret1");
        click(phone, "gr_register_phone_submit_regitser");
        ControlCenterActivity phoneHost = host;
        // The host finishes after a successful register, and only then is the toast checked.
        waitFor(phoneHost::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
    }
}
