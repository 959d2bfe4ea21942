/*
 * Checks the pay flow around the channel pay dialogs. The before step logs in with a saved
 * account, sets the server's hidewindow and hideWx flags, and installs a package under the Alipay
 * app's name. vivoDialog pays through YJAPI and waits for the Vivo dialog. showDialog builds
 * YJDefaultUI with a proxied IPresenter that answers only getChannelKey, so each channel's dialog
 * can be opened directly. startedPage and closeWebPage follow the web pay page that gets started
 * and read game.payCode. The tests cover a hidden WeChat row, refused orders (-150), each channel
 * key's dialog, discount and server-id default, a closed page (-152), a price mismatch, an unknown
 * order and a paid order (-153).
 */
package com.selvora.game.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.calneza.dsxy.vivo.GameTest;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.impl.YJDefaultUI;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.mobile.activity.YJWebReActivity;
import com.selvora.mobile.dialog.YJBaseDialog;
import com.selvora.mobile.dialog.pay.YJPayVivoDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import standin.server.PlatformServer;

/**
 * The rules that J11 pay rests on: the pay-type answers, the order checks, the dialog of each
 * channel key and the pay-result codes.
 */
public class PayRulesTest extends GameTest {

    @Before
    public void loggedIn() throws Exception {
        // The settings are static, so they are set before login; hideWx 0 leaves the WeChat row
        // shown unless a test changes it.
        PlatformServer.settings.hidewindow = 1;
        PlatformServer.settings.hideWx = 0;
        saveRegisteredAccount();
        startGame();
        game.login();
        waitFor(() -> game.loginToken != null);
        // Cleared so that the waits on payCode see only the code from the pay under test.
        game.payCode = null;
        // Registers a package under the Alipay app's name, so code that checks for that package
        // finds it installed.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(game.getPackageManager()).installPackage(alipay);
    }

    /**
     * Pays the order of params as the game does and waits for the Vivosdk dialog.
     */
    private View vivoDialog(YJPayParams params) {
        YJAPI.getInstance().pay(game, params);
        waitFor(() -> latestDialog() instanceof YJPayVivoDialog && latestDialog().isShowing());
        return latestDialog().getWindow().getDecorView();
    }

    /**
     * Shows the pay dialog of a channel key for params, as YJDefaultPay does.
     */
    private Dialog showDialog(String key, YJPayParams params) {
        // Every method but getChannelKey returns null, so the channel key alone decides which
        // dialog YJDefaultUI shows.
        IPresenter presenter = (IPresenter) Proxy.newProxyInstance(IPresenter.class.getClassLoader(), new Class<?>[]{IPresenter.class},
                (proxy, method, args) -> "getChannelKey".equals(method.getName()) ? key : null);
        // Kept so the wait can tell the new dialog from the one already on screen.
        Dialog before = latestDialog();
        new YJDefaultUI(presenter).showPayDialog(game, params);
        waitFor(() -> latestDialog() != before && latestDialog().isShowing());
        return latestDialog();
    }

    private static YJPayParams params(int price) {
        YJPayParams params = new YJPayParams();
        params.setPrice(price);
        params.setProductName("60元宝");
        params.setServerId("1");
        return params;
    }

    private Intent startedPage() {
        // peek leaves the intent queued, so the get below returns the same one.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity();
    }

    /**
     * Opens the web pay page of intent, closes it and waits for the game's code.
     */
    private void closeWebPage(Intent intent) {
        // Reset first so the wait below sees only the code from closing this page.
        game.payCode = null;
        YJWebReActivity web = Robolectric.buildActivity(YJWebReActivity.class, intent).setup().get();
        click(web.getWindow().getDecorView(), "gr_web_recharge_close");
        waitFor(() -> game.payCode != null);
    }

    @Test
    public void payTypeHidesMethodsAndRefusedOrdersGiveMinus150() {
        // With hideWx at 1 the Vivo dialog hides the WeChat row, while the Alipay row stays.
        PlatformServer.settings.hideWx = 1;
        View pay = vivoDialog(params(6));
        assertEquals("60元宝", text(pay, "gr_vivo_pay_game_coin"));
        assertEquals(View.GONE, view(pay, "gr_vivo_pay_part_layout_weichat").getVisibility());
        assertEquals(View.VISIBLE, view(pay, "gr_vivo_pay_part_layout_alipay").getVisibility());
        click(pay, "gr_vivo_pay_comfirm");
        // Confirming starts the web pay page, and the chosen method arrives as the "bg" extra.
        assertEquals("alipay", startedPage().getStringExtra("bg"));

        // the server refuses the order: -150 and no dialog
        game.pay(0, "免费");
        // The refusal comes back asynchronously, so the test polls for the code.
        waitFor(() -> game.payCode != null);
        assertEquals(-150, (int) game.payCode);
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void eachChannelKeyOpensItsDialogAndPays() {
        // A discount of 95 appears as "9.5" on the YJPayDialog row and scales that dialog's
        // amount.
        PlatformServer.settings.discount = 95;
        YJPayParams params = params(6);
        // Runs one pay through YJAPI, then dismisses its dialog so it is no longer the latest.
        vivoDialog(params);
        latestDialog().dismiss();
        // an order with no server id is confirmed for server 1
        List<String> serverIds = new ArrayList<>();
        // Records the server id of actions 300 and 301, so each row can check that an empty id is
        // sent as "1".
        ActionListenerSet.get().addActionListener("serverIds", (action, container, extra) -> {
            if (action == 300 || action == 301) {
                serverIds.add(extra.getString("ActionCode.Argument.serverId"));
            }
        });
        // The confirm button is null where tapping the Alipay row alone starts the page.
        // Othersdk's amount is 6 at a discount of 95: 6 × 0.95 = 5.70.
        String[][] table = {
                // key, dialog, amount view, amount, WeChat row, Alipay row, confirm
                {"Othersdk", "YJPayDialog", "gr_pay_paymoney_gaore", "5.70", "gr_pay_gaore_layout_wechat", "gr_pay_gaore_layout_alipay", null},
                {"Vivosdk", "YJPayVivoDialog", "gr_vivo_pay_game_coin", "60元宝", "gr_vivo_pay_part_layout_weichat", "gr_vivo_pay_part_layout_alipay", "gr_vivo_pay_comfirm"},
                {"Xiaomisdk", "YJPayXiaomiDialog", "gr_xiaomi_pay_game_price", "6.00元", "gr_xiaomi_pay_part_layout_weichat", "gr_xiaomi_pay_part_layout_alipay", "gr_xiaomi_pay_comfirm"},
                {"YSDK", "YJPayYsdkDialog", "gr_ysdk_pay_rmb_coin", "￥6.00", "gr_ysdk_pay_part_layout_weichat", "gr_ysdk_pay_part_layout_alipay", null},
                {"Opposdk", "YJPayOppoDialogFragment", "gr_oppo_dialog_pay_money", "60元宝", "gr_oppo_pay_part_layout_weichat", "gr_oppo_pay_part_layout_alipay", "gr_oppo_pay_comfirm"},
                {"Huaweisdk", "YJPayHuaweiDialogFragment", "gr_huawei_dialog_will_pay_money", "6元", "gr_huawei_pay_part_layout_wechat", "gr_huawei_pay_part_layout_alipay", "gr_huawei_pay_comfirm"},
        };
        for (String[] row : table) {
            // Emptied before every row, so each dialog gets an order with no server id.
            params.setServerId("");
            Dialog dialog = showDialog(row[0], params);
            // The Oppo and Huawei dialogs are shown through fragments, so their class is looked up
            // as the fragment tagged with the expected name.
            Object shown = dialog instanceof YJBaseDialog ? dialog : game.getFragmentManager().findFragmentByTag(row[1]);
            assertEquals(row[0], row[1], shown.getClass().getSimpleName());
            View pay = dialog.getWindow().getDecorView();
            assertEquals(row[0], row[3], text(pay, row[2]));
            assertEquals(row[0], View.VISIBLE, view(pay, row[4]).getVisibility());
            assertEquals(row[0], View.VISIBLE, view(pay, row[5]).getVisibility());
            if ("YJPayDialog".equals(row[1])) {
                assertEquals("享9.5折", text(pay, "gr_pay_gaore_layout_alipay_discount"));
            }
            click(pay, row[5]);
            if (row[6] != null) {
                click(pay, row[6]);
            }
            Intent page = startedPage();
            // The dialog closes once the page starts.
            assertFalse(row[0], dialog.isShowing());
            assertEquals(row[0], "alipay", page.getStringExtra("bg"));
            assertEquals(row[0], "1", serverIds.get(serverIds.size() - 1));
            // Closing the web page without paying gives -152.
            closeWebPage(page);
            assertEquals(row[0], -152, (int) game.payCode);
        }
    }

    @Test
    public void payResultCodes() {
        // a pay page that the server does not give (not the order's amount): -150
        YJPayParams params = params(6);
        vivoDialog(params);
        latestDialog().dismiss();
        // The dialog now asks for 7 while the order was made for 6, so confirming is refused with
        // -150 and the mismatch toast.
        params.setPrice(7);
        View pay = showDialog("Vivosdk", params).getWindow().getDecorView();
        click(pay, "gr_vivo_pay_part_layout_alipay");
        click(pay, "gr_vivo_pay_comfirm");
        waitFor(() -> game.payCode != null);
        assertEquals(-150, (int) game.payCode);
        assertEquals("订单金额不一致", ShadowToast.getTextOfLatestToast());

        // the order's state: an order that the server does not know -150, a paid one -153
        Intent page = new Intent(game, YJWebReActivity.class).putExtra("order_id", "YJ0").putExtra("pay_url", "about:blank");
        // This page is built directly rather than by a pay, so its listener is set by hand.
        YJWebReActivity.setActionListener(ActionListenerSet.get());
        // The server does not know order "YJ0", so closing gives -150 and the missing-order toast.
        closeWebPage(page);
        assertEquals(-150, (int) game.payCode);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());

        BaseSDK sdk = BaseSDK.getInstance();
        // The real connector is kept so every other call passes through to it and it can be put
        // back afterwards.
        IConnector server = sdk.iConnector;
        sdk.iConnector = (IConnector) Proxy.newProxyInstance(IConnector.class.getClassLoader(), new Class<?>[]{IConnector.class},
                (proxy, method, args) -> {
                    if (!"getOrderPayState".equals(method.getName())) {
                        return method.invoke(server, args);
                    }
                    ((RequestCallback) args[1]).onRequestFinished("getOrderPayState", "{\"ret\":1,\"state\":1,\"msg\":\"\"}");
                    return null;
                });
        try {
            YJWebReActivity.setActionListener(ActionListenerSet.get());
            closeWebPage(page);
            assertEquals(-153, (int) game.payCode);
        } finally {
            // Restored even if the check fails, because BaseSDK is a single instance that later
            // tests share.
            sdk.iConnector = server;
        }
    }
}
