/*
 * Runs a payment web page in a full-screen WebView: it loads the URL from the intent with a
 * Referer header, shows a loading dialog until a page finishes, and injects script binding the
 * page's first link, and for the "wei" background its first button, to a Java object registered as
 * "imagelistner". Wallet-scheme URLs are handed to external apps, and the next resume then
 * finishes this activity. Every finish dismisses the dialog, sends action 303 with the order id to
 * the static listener, then clears it, so setActionListener must be called before each launch or
 * nothing is reported.
 */
package com.selvora.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.utils.FileUtils;

import java.util.HashMap;
import java.util.Map;

public class YJWebReActivity extends Activity implements IActionContainer {
    public static final String EXTRA_PAY_URL = "pay_url";
    public static final String EXTRA_ORDER_ID = "order_id";
    public static final String EXTRA_BACKGROUND = "bg";
    public static final String BACKGROUND_WX = "wei";
    public static final String BACKGROUND_ALIPAY = "alipay";
    public static final String BACKGROUND_UPMP = "upmp";
    private static final String PAY_WX = "weixin:";
    private static final String PAY_ALIPAY = "alipays://";
    private static final String CLOSE = "reset";
    /**
     * Static so callers can set it before the activity exists; finish() sets it back to null.
     */
    private static IActionListener actionListener;
    private RelativeLayout mRelativeLayout;
    private WebView mWebRecharge;
    private TextView mTextBtnClose;
    private String mPath;
    private String mOrderId;
    private String selectBgStr = "";
    private int mCnt;
    private Dialog mProgressdialog = null;

    private boolean isLoadedPay = false; // 是否已加载支付页面标识

    /**
     * Errors from dismissing are printed and swallowed so finish() can still go on.
     */
    private void cancelProgressdialog() {
        try {
            if (mProgressdialog != null && mProgressdialog.isShowing()) {
                mProgressdialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the background name to a drawable and sets WebView visibility: null or empty returns 0
     * and touches nothing; "alipay" picks the port or land image; "wei" hides the WebView and
     * returns 0; any other name shows it and returns 0. Only an exact portrait request counts as
     * portrait.
     */
    private int getDrawableId(String bgName) {
        if (TextUtils.isEmpty(bgName)) {
            return 0;
        }
        mWebRecharge.setVisibility(View.VISIBLE);
        int drawableId = 0;
        boolean portrait = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (bgName.equals(BACKGROUND_ALIPAY) && portrait) {
            drawableId = ResLoader.get(this).drawable("yj_alipay_port");
        } else if (bgName.equals(BACKGROUND_ALIPAY) && !portrait) {
            drawableId = ResLoader.get(this).drawable("yj_alipay_land");
        } else if (bgName.equals(BACKGROUND_WX)) {
            mWebRecharge.setVisibility(View.GONE);
        } else {
            drawableId = 0;
        }
        return drawableId;
    }

    /**
     * Runs as a javascript: URL after the page loads and binds only objs[0], so a page without any
     * link gets nothing bound; the Java openImage ignores its argument and only calls payCallback.
     */
    private void loadOpenImageJS() {
        String js = "javascript:" + "("
                + "function(){" + "var objs = document.getElementsByTagName(\"a\");"
                + "objs[0].onclick=function(){" + "window.imagelistner.openImage(this.src); "// 调用本地方法
                + " }" + "}" + ")()";
        mWebRecharge.loadUrl(js);
    }

    /**
     * Same pattern for the page's first button, routed to close(), which finishes the activity.
     */
    private void loadCloseJS() {
        String js = "javascript:" + "("
                + "function(){" + "var objs = document.getElementsByTagName(\"button\");"
                + "objs[0].onclick=function(){" + "window.imagelistner.close();"// 调用本地方法
                + "}" + "}" + ")()";
        mWebRecharge.loadUrl(js);
    }

    /**
     * Can run several times per screen: once per bound link click and once in finish().
     */
    private void payCallback() {
        Log.d("ActionListener " + actionListener);
        Bundle bundle = new Bundle();
        bundle.putString("ActionCode.Argument.order", mOrderId);
        sendAction(303, bundle);
    }

    public static void setActionListener(IActionListener actionListener) {
        YJWebReActivity.actionListener = actionListener;

    }

    /**
     * setBackground exists from API 16; the strict > test sends API 16 itself down the
     * setBackgroundDrawable branch.
     */
    private void setBackground() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            mWebRecharge.setBackground(null);
        } else {
            mWebRecharge.setBackgroundDrawable(null);
        }
    }

    public class JavascriptInterfaces {
        private Context context;

        public JavascriptInterfaces(Context context) {
            this.context = context;

        }

        @JavascriptInterface
        public void openImage(String img) {
            payCallback();
        }

        @JavascriptInterface
        public void pay_success() {
            Log.d("JavascriptInterface pay_success");
        }

        @JavascriptInterface
        public void close() {
            YJWebReActivity.this.close();
        }

    }

    @Override
    public void close() {
        finish();
    }

    /**
     * Every exit path, including the close button, back, page-script close and the resume after an
     * external app, ends here; the listener is cleared after super.finish, so a second finish()
     * sends nothing.
     */
    @Override
    public void finish() {
        cancelProgressdialog();
        payCallback();

        super.finish();
        actionListener = null;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public IActionContainer getParentContainer() {

        return null;
    }

    @Override
    public int getType() {
        return -12;
    }

    @Override
    public boolean isShowing() {
        // isDestroyed needs API 17 or later.
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public void notifyDataChanged(int command, Object data) {

    }

    @Override
    public void onBackPressed() {
        setBackground();
        close();
    }

    @SuppressLint({
            "SetJavaScriptEnabled", "JavascriptInterface"
    })
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResLoader.get(this).layout("yj_web_recharge"));

        Intent intent = getIntent();
        mPath = intent.getStringExtra(EXTRA_PAY_URL);
        mOrderId = intent.getStringExtra(EXTRA_ORDER_ID);
        selectBgStr = intent.getStringExtra(EXTRA_BACKGROUND);
        mWebRecharge = (WebView) findViewById(ResLoader.get(this).id("gr_web_recharge"));
        mRelativeLayout = (RelativeLayout)
                findViewById(ResLoader.get(this).id("gr_web_recharge_layout"));
        mTextBtnClose = (TextView) findViewById(ResLoader.get(this).id("gr_web_recharge_close"));
        // Color 0 is fully transparent, so mRelativeLayout's background shows behind the page.
        mWebRecharge.setBackgroundColor(0);
        mTextBtnClose.setVisibility(View.VISIBLE);
        // The dialog can be cancelled by the user; otherwise it stays until onPageFinished or
        // until an external payment app is started.
        mProgressdialog = ProgressDialog
                .show(YJWebReActivity.this, "", "加载中...", false, true);

        // Trace: "alipay" in portrait gives yj_alipay_port as the layout background with the
        // WebView shown; "wei" gives 0, so a black background with the WebView already hidden by
        // getDrawableId.
        int drawableId = getDrawableId(intent.getStringExtra(EXTRA_BACKGROUND));
        if (drawableId == 0) {
            Log.i("bg", "enter ");
            mRelativeLayout.setBackgroundResource(ResLoader.get(this).color("yj_black"));
        } else {
            mRelativeLayout.setBackgroundResource(drawableId);
            mRelativeLayout.setVisibility(View.VISIBLE);
            mWebRecharge.setVisibility(View.VISIBLE);
        }

        mWebRecharge.getSettings().setJavaScriptEnabled(true);
        mWebRecharge.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebRecharge.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebRecharge.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebRecharge.getSettings().setLoadsImagesAutomatically(true);
        mWebRecharge.getSettings().setDomStorageEnabled(true);
        mWebRecharge.getSettings().setAppCachePath(FileUtils.getCachePath(this));
        // 20 * 1024 * 1024 is 20,971,520 bytes.
        mWebRecharge.getSettings().setAppCacheMaxSize(20 * 1024 * 1024);
        mWebRecharge.getSettings().setAppCacheEnabled(true);
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", YJState.get().getDomain());
        mWebRecharge.loadUrl(mPath, extraHeaders);

        // 此句代码的作用就是采用隐式传递参数的方式： 让Js调用java代码中的方法。
        mWebRecharge.addJavascriptInterface(new JavascriptInterfaces(this), "imagelistner");

        mWebRecharge.setWebViewClient(new SampleWebViewClient());

        mTextBtnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                close();

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("OnKeyDown:" + keyCode);
        // Back is consumed here and sent to onBackPressed, which clears the WebView background and
        // closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isLoadedPay turns true only after an external app was started, so the next resume, such
        // as coming back from that app, finishes and reports.
        if (isLoadedPay) {
            finish();
        }
    }

    @Override
    public void sendAction(int action, Bundle arg) {
        // With no listener set, or after finish() cleared it, the action is dropped silently.
        if (actionListener != null) {
            actionListener.handleAction(action, this, arg);
        }
    }

    @Override
    public void setParentContainer(IActionContainer container) {

    }

    private class SampleWebViewClient extends WebViewClient {

        /**
         * Called for every page that finishes loading, so dismissal, script injection and hiding
         * the background layout repeat on each navigation.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            cancelProgressdialog();
            loadOpenImageJS();
            if (BACKGROUND_WX.equals(selectBgStr)) {
                loadCloseJS();
            }
            mRelativeLayout.setVisibility(View.GONE);
        }

        private boolean parseAlipayScheme(String url) {
            if (url.contains(PAY_ALIPAY)) {
                return true;
            } else {
                Log.i("pay", "return false ");
                return false;

            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("url : " + url);
            // The WeChat scheme must be at the start; if no app can take the intent, startActivity
            // throws, the error is printed, and isLoadedPay stays false because it is set only
            // after a successful start.
            if (parseAlipayScheme(url) || url.startsWith(PAY_WX)) {
                try {
                    cancelProgressdialog();
                    Uri uri = Uri.parse(url);
                    // 交由外部支付应用处理该 Scheme
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    isLoadedPay = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Returning true stops the WebView from trying to load the wallet scheme itself.
                return true;

            } else {
                Log.i("times :" + mCnt);
            }

            // The default WebViewClient returns false here, so other URLs load inside this
            // WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

    }

}
