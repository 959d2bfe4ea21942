/*
 * Demo game screen that shows one button per SDK call and passes every activity lifecycle and
 * system callback to the YJAPI singleton. onCreate builds the layout, calls init with the
 * callback, and only then forwards onCreate. The SDK's answers arrive in the callback object,
 * which stores each one in a public field. Back does not finish the screen directly: it asks the
 * SDK to exit, and the activity closes only when the SDK calls onExit.
 */
package com.calneza.dsxy.vivo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.YJUserExtraData;

/**
 * The example game: one button per SDK call, and its whole lifecycle forwarded to YJAPI. The last
 * answers of the SDK are kept in public fields.
 */
public class GameActivity extends Activity {
    /**
     * Null until the SDK reports an init result, so a missing answer can be told apart from code
     * 0.
     */
    public Integer initCode;
    /**
     * Set on every login result, including failed ones (check isSuc()), and cleared to null by a
     * logout.
     */
    public YJToken loginToken;
    public Integer logoutCode;
    public Integer payCode;
    /**
     * Becomes true only in onExit, just before the activity finishes.
     */
    public boolean exited;

    /**
     * Each handler only records the SDK's answer in a field; no handler calls back into the SDK.
     */
    private final YJAPI.SDKCallBack callBack = new YJAPI.SDKCallBack() {
        @Override
        public void onInitResult(int code) {
            initCode = code;
        }

        @Override
        public void onLoginResult(YJToken token) {
            loginToken = token;
        }

        @Override
        public void onLogoutResult(int code) {
            logoutCode = code;
            // The token is dropped on every logout code, including 10 (logout to switch account),
            // so a stale token is never kept.
            loginToken = null;
        }

        @Override
        public void onPayResult(int code) {
            payCode = code;
        }

        @Override
        public void onExit() {
            exited = true;
            // The only place this activity finishes itself.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        addButton(layout, "登录", new View.OnClickListener() {
            public void onClick(View v) { login(); }
        });
        addButton(layout, "注销", new View.OnClickListener() {
            public void onClick(View v) { logout(); }
        });
        addButton(layout, "切换账号", new View.OnClickListener() {
            public void onClick(View v) { switchAccount(); }
        });
        addButton(layout, "支付", new View.OnClickListener() {
            // Price 6 gives the product id "product_6" in pay().
            public void onClick(View v) { pay(6, "60元宝"); }
        });
        addButton(layout, "提交角色", new View.OnClickListener() {
            public void onClick(View v) { submitRole(1, 10); }
        });
        addButton(layout, "退出", new View.OnClickListener() {
            public void onClick(View v) { exit(); }
        });
        setContentView(layout);
        // init must come before the lifecycle forward so the presenter has the callback before its
        // onCreate runs.
        YJAPI.getInstance().init(this, callBack);
        YJAPI.getInstance().onCreate(this);
    }

    private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }

    public void login() {
        YJAPI.getInstance().login(this);
    }

    public void logout() {
        YJAPI.getInstance().logout(this);
    }

    public void switchAccount() {
        YJAPI.getInstance().switchAccount(this);
    }

    public void pay(int price, String productName) {
        YJPayParams params = new YJPayParams();
        params.setPrice(price);
        // The product id comes from the price, for example 6 becomes "product_6".
        params.setProductId("product_" + price);
        params.setProductName(productName);
        params.setProductDesc(productName);
        // The server and role values are fixed and match those in submitRole, so the order and the
        // role report describe the same demo role.
        params.setServerId("1");
        params.setServerName("一区");
        params.setRoleId("10001");
        params.setRoleName("勇者");
        YJAPI.getInstance().pay(this, params);
    }

    public void submitRole(int dataType, int roleLevel) {
        YJUserExtraData data = new YJUserExtraData();
        data.setDataType(dataType);
        data.setServerID("1");
        data.setServerName("一区");
        data.setRoleID("10001");
        data.setRoleName("勇者");
        data.setRoleLevel(roleLevel);
        // Money is sent as the text "0", not a number.
        data.setMoneyNum("0");
        YJAPI.getInstance().submitExtendData(this, data);
    }

    public void exit() {
        YJAPI.getInstance().exit(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        YJAPI.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YJAPI.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YJAPI.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YJAPI.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        YJAPI.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YJAPI.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YJAPI.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YJAPI.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YJAPI.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        YJAPI.getInstance().onSaveInstanceState(this, outState);
    }

    /**
     * Back asks the SDK to exit.
     */
    @Override
    public void onBackPressed() {
        // Does not call super, so the default back handling never finishes the activity; the SDK
        // is told first, then asked to exit.
        YJAPI.getInstance().onBackPressed(this);
        exit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YJAPI.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
