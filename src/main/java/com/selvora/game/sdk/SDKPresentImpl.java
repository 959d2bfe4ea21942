/*
 * Runs the game SDK's client-side flow: startup configuration, login, payment, and forwarding of
 * activity lifecycle calls to the active user plugin. init reads the host's IDs and starts the
 * server handshake: first the float-window settings, then the login channel type. The login-type
 * response picks the user plugin and captures that plugin's UI and activity listener, so progress
 * dialogs and lifecycle forwarding do nothing until it arrives. login and pay each share a busy
 * flag in the YJState singleton (isDoLogin, isCreateOrder), and any call made while its flag is
 * set is dropped. Payment runs as a chain: pay type, then order creation, then either the default
 * payer or the pay plugin.
 */
package com.selvora.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selvora.common.Log;
import com.selvora.common.StringUtils;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.base.BasePay;
import com.selvora.game.sdk.base.BaseUser;
import com.selvora.game.sdk.base.IActivityListener;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPay;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.impl.YJDefaultPay;
import com.selvora.game.sdk.impl.YJDefaultUser;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.HideFloatWinResultBean;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.model.OrderIdResultBean;
import com.selvora.game.sdk.net.model.PayStateResultBean;
import com.selvora.game.sdk.net.service.YJBatteryReceiver;
import com.selvora.game.sdk.plugin.YJAnalytics;
import com.selvora.game.sdk.plugin.YJPay;
import com.selvora.game.sdk.plugin.YJPush;
import com.selvora.game.sdk.plugin.YJUser;
import com.selvora.mobile.YJVersionUpdateService;
import com.selvora.mobile.utils.PermissionHelper;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;

/**
 * Serves as presenter and as its own RequestCallback; the connector is built with this instance in
 * both arguments, and init passes it as the callback, so login-type and token responses return
 * through onRequestFinished.
 */
class SDKPresentImpl implements IPresenter, RequestCallback {

    /**
     * Compared against currentPayParams.type; a numeric pay-type reply of "1" sets this value, and
     * any other numeric reply sets PAY_TYPE_THIRD.
     */
    private static final int PAY_TYPE_DEFAULT = 1;
    private static final int PAY_TYPE_THIRD = 0;
    private AccountInfo currentAccount;
    private YJPayParams currentPayParams;
    private IActivityListener mActivityListener;
    private YJAPI.SDKCallBack mCallBack;
    private IUI ui;
    private String mAgentId = null;
    private String mSiteId = null;
    private String mDeviceId = null;
    private String mCorpsId = null;
    private int channelId = 0;
    private int gameId = 0;
    private String gameVersion = null;
    private String appKey = null;
    private String channelKey = null;
    /**
     * Sentinel for loginType: it stays -1 until a login-type reply parses to some other number,
     * and login checks it to decide whether to ask the server again.
     */
    private final int TYPE_UNKNOWN = -1;
    private int loginType = TYPE_UNKNOWN;
    /**
     * Set from the float-window reply (h5Version == 1); when true, onLoginTypeResponse overrides
     * whatever the server sent with login type 2.
     */
    private boolean useH5SDK = false;
    private IConnector mConnector;
    private PermissionHelper permissionHelper;
    /**
     * Tri-state: null means the float-window settings failed or were never fetched, which makes
     * login repeat that request; hideWindow(boolean) then returns the caller's default.
     */
    private Boolean hideWindow = null;
    private SDKManager sdkManager;
    private YJBatteryReceiver batteryReceiver;
    private YJPassportData userData;

    /**
     * sdkManager must be assigned first, because the connector setup, the permission helper and
     * initData all read it.
     */
    SDKPresentImpl() {
        sdkManager = SDKManager.getManager();
        mConnector = new SDKConnectorImpl(this, this);
        userData = YJPassportData.getData();
        permissionHelper = PermissionHelper.getInstance(sdkManager.getContext());
        initData();
    }

    /**
     * Each result code except -204 falls through to the default branch and starts the user
     * plugin's login; -204 only dismisses the progress dialog. isDoLogin is cleared before the
     * switch so that a later login call is not mistaken for one still in progress.
     */
    private void checkUpdate(final Activity activity) {
        showProgress(activity, "正在连接...");
        YJVersionUpdateService.getInstance().init(activity, mConnector, new YJVersionUpdateService.OnCallbackListener() {
            @Override
            public void callback(int code) {
                YJState.get().isDoLogin = false;
                Log.d("checkUpdate code=" + code);
                switch (code) {
                    case 0:
                    case 1:
                    case -202:
                    case -203:
                    default:
                        Log.d("start login");
                        YJUser.getInstance().login(activity);
                        return;
                    case -204:
                        dismissProgress();
                        return;
                }
            }
        }).checkUpdate();
    }

    private void dismissProgress() {
        if (ui != null) {
            ui.dismissProgress();
        }
    }

    /**
     * The callback clears isCreateOrder before parsing, so a failed order creation does not block
     * later pay calls.
     */
    private void doPay(final Activity activity) {
        showProgress(activity, "发起订单");
        this.mConnector.createOrder(currentPayParams, YJPay.getInstance().getOpenKey(), new RequestCallback() {
            @Override
            public void onRequestFinished(String flag, Object response) {
                YJState.get().isCreateOrder = false;
                dismissProgress();
                onGetOrderResponse(activity, response);
            }
        });
    }

    /**
     * Copies the manager's domains and the application context into YJState and loads any saved
     * account, so getAccount has a value before anyone logs in.
     */
    private void initData() {
        YJState.get().domain = sdkManager.getDomain();
        YJState.get().domains = sdkManager.getDomains();
        YJState.get().msdkDomain = sdkManager.getDomainMsdk();
        YJState.get().tjDomain = sdkManager.getDomainTj();
        YJState.get().payDomain = sdkManager.getDomainPay();
        YJState.get().appContext = sdkManager.getContext().getApplicationContext();
        currentAccount = YJSharePreferences.getAccount(sdkManager.getContext());
    }

    /**
     * Does nothing without an app key and a nonzero game id. Because getChannelId falls back to 67
     * when the manifest gives 0, a host with no channel set still takes the customer-service and
     * coin-info branch.
     */
    private void initGameInfo(Activity mainActivity) {
        if (getAppKey() == null || getGameId() == 0) {
            return;
        }
        if (getChannelId() == 67 || getChannelId() == 1) {
            this.mConnector.getCustomerServiceContact(mainActivity, "", "", "", "", null);
            this.mConnector.getCoinInfo(mainActivity);
        }
    }

    /**
     * Device params are read before any request goes out; base info is uploaded only when the
     * "yj_is_upload" preference is true, and then the float-window/login-type chain starts.
     */
    private void initSDK(Activity activity, boolean requestLoginType, RequestCallback callback) {
        mDeviceId = Utils.getDeviceParams(activity);
        boolean needUpload = YJSharePreferences.getBoolean(activity, "yj_is_upload");
        if (needUpload) {
            this.mConnector.uploadBaseInfo(activity);
        }
        requestLoginState(requestLoginType, callback);
    }

    /**
     * The response is a JSON string here, parsed into the order bean; a null result, ret other
     * than 1, or missing data reports -150 and stops. On success the server's order fields
     * overwrite the matching fields of currentPayParams before payment starts.
     */
    private void onGetOrderResponse(Activity activity, Object response) {
        BaseResultBean<OrderIdResultBean> result = Utils.fromJson((String) response, new TypeToken<BaseResultBean<OrderIdResultBean>>() {
        }.getType());
        if (result == null || result.ret != 1 || result.data == null) {
            if (this.mCallBack != null) {
                this.mCallBack.onPayResult(-150);
                return;
            }
            return;
        }
        OrderIdResultBean orderIdResult = result.data;
        this.currentPayParams.setOrderID(orderIdResult.orderID);
        this.currentPayParams.setExtension(orderIdResult.ext);
        this.currentPayParams.setDiscount(orderIdResult.discount);
        this.currentPayParams.setPaidAmount(orderIdResult.paidAmount);
        this.currentPayParams.setProductId(orderIdResult.productid);
        this.currentPayParams.setPayNotifyUrl(orderIdResult.notifyUrl);
        boolean payPluginSupport = false;
        IPay payPlugin = YJPay.getInstance().getPlugin();
        // Default pay runs only for type 1 when the plugin is not a BasePay or is a BasePay whose
        // isOverride is true. For example, type 1 with a BasePay where isOverride is false goes to
        // the plugin, and type 0 always goes to the plugin.
        if (this.currentPayParams.type == PAY_TYPE_DEFAULT && (!(payPlugin instanceof BasePay) || ((BasePay) payPlugin).isOverride())) {
            payPluginSupport = true;
        }
        if (payPluginSupport) {
            startDefaultPay(activity);
        } else {
            Log.d("PayPlugin start pay");
            YJPay.getInstance().pay(activity, this.currentPayParams);
        }
    }

    /**
     * Unlike the order reply, this response arrives already as a BaseResultBean. Success needs ret
     * == 1 and non-null data. isLogged is recomputed after setToken, so a successful token with
     * userID 0 still leaves YJState.isLogged false.
     */
    private void onGetTokenResponse(Object response) {
        BaseResultBean<YJToken> result = (BaseResultBean) response;
        YJToken token;
        if (result != null && result.ret == 1) {
            if (result.data != null) {
                token = result.data;
                token.setSuc(true);
                setToken(token);
                YJState.get().isLogged = isLogged();
                // The same uid string is used as the push alias and the analytics login id; clear
                // removes the alias again on logout or failure.
                String uid = String.valueOf(token.getUserID());
                YJPush.getInstance().addAlias(uid);
                YJAnalytics.getInstance().login(uid);
                if (YJUser.getInstance().getPlugin() instanceof BaseUser) {
                    ((BaseUser) YJUser.getInstance().getPlugin()).onPostLogin(token.isSuc());
                }
                if (this.mCallBack != null) {
                    this.mCallBack.onLoginResult(token);
                    return;
                }
                return;
            }
        }
        // Any failure wipes the session and the saved account, then reports a freshly built
        // YJToken. The plugin's onPostLogin receives that new token's isSuc value, not a stored
        // one.
        clear(true);
        token = new YJToken();
        if (!(result == null || TextUtils.isEmpty(result.msg))) {
            ui.showToast(YJState.get().mainActivity, result.msg);
        }
        if (YJUser.getInstance().getPlugin() instanceof BaseUser) {
            ((BaseUser) YJUser.getInstance().getPlugin()).onPostLogin(token.isSuc());
        }
        if (this.mCallBack != null) {
            this.mCallBack.onLoginResult(token);
        }
    }

    /**
     * Returns the resulting loginType so that login's callback can decide whether to continue to
     * checkUpdate. An empty reply reports -6 and returns whatever loginType already held. A reply
     * of "-1" returns without any init callback, and a non-numeric reply throws inside the try,
     * resets loginType to -1 and reports -6.
     */
    private int onLoginTypeResponse(Object response) {
        dismissProgress();
        String type = (String) response;
        Log.d("onLoginTypeResponse: " + type);
        if (TextUtils.isEmpty(type)) {
            if (this.mCallBack != null) {
                this.mCallBack.onInitResult(-6);
            }
            return this.loginType;
        }
        try {
            this.loginType = Integer.valueOf(type).intValue();
            if (this.loginType == TYPE_UNKNOWN) {
                return this.loginType;
            }
            // Activation, plugin setup and callback registration run before the switch below,
            // because the switch reads YJUser's plugin that initPlugins has just installed.
            this.mConnector.activateGame(sdkManager.getContext());
            sdkManager.initPlugins(this, this.mConnector);
            sdkManager.setCallback(this.mCallBack);
            if (this.useH5SDK) {
                this.loginType = 2;
            }
            // Type 1 installs the default user only when the plugin is not a BaseUser or
            // overrides. Type 2 always installs it. Any other value is normalised to 0 and keeps
            // the plugin from initPlugins; for example a reply of "5" ends as loginType 0 with
            // onInitResult(0).
            switch (this.loginType) {
                case 1:
                    boolean useDefaultUser = !(YJUser.getInstance().getPlugin() instanceof BaseUser) || ((BaseUser) YJUser.getInstance().getPlugin()).isOverride();
                    if (useDefaultUser) {
                        YJDefaultUser user = new YJDefaultUser(this, this.mConnector, this.mCallBack);
                        YJUser.getInstance().setUserPlugin(user);
                        break;
                    }
                    break;
                case 2:
                    YJUser.getInstance().setUserPlugin(new YJDefaultUser(this, this.mConnector, this.mCallBack));
                    break;
                default:
                    this.loginType = 0;
                    break;
            }
            // ui and the activity listener are read after the plugin choice, so both belong to the
            // plugin actually installed; before this point, showProgress and dismissProgress do
            // nothing.
            this.ui = YJUser.getInstance().getUI();
            this.mActivityListener = YJUser.getInstance().getActivityListener();
            if (this.mCallBack != null) {
                this.mCallBack.onInitResult(0);
            }
            return this.loginType;
        } catch (Exception e) {
            e.printStackTrace();
            this.loginType = TYPE_UNKNOWN;
            if (this.mCallBack != null) {
                this.mCallBack.onInitResult(-6);
            }
            return this.loginType;
        }
    }

    /**
     * A numeric reply maps "1" to default and any other digits, such as "2", to third-party. Any
     * other reply is parsed as JSON: it supplies the ratio, the hide flags for each payment
     * method, and the type itself. An unparsable reply reports -150, but pay's callback still
     * calls doPay once this returns.
     */
    private void onPayTypeResponse(Activity activity, Object response) {
        String payType = (String) response;
        if (StringUtils.isNumeric(payType)) {
            if (payType.equals("1")) {
                this.currentPayParams.type = PAY_TYPE_DEFAULT;
            } else {
                this.currentPayParams.type = PAY_TYPE_THIRD;
            }
        } else {
            PayStateResultBean result = Utils.fromJson(payType, PayStateResultBean.class);
            if (result == null) {
                if (this.mCallBack != null) {
                    this.mCallBack.onPayResult(-150);
                }
            } else {
                this.currentPayParams.setRatio(result.ratio);
                if (result.payInfo != null) {
                    this.currentPayParams.setHideAlipay(result.payInfo.hideAlipay);
                    this.currentPayParams.setHideWx(result.payInfo.hideWx);
                    this.currentPayParams.setHideUpmp(result.payInfo.hideUnionPay);
                }
                this.currentPayParams.type = result.result;
            }
        }
    }

    /**
     * initSDK runs only from the granted callback, so the handshake starts only after the
     * phone-state permission is granted.
     */
    private void requestInitSDKPermission(final Activity activity, final boolean requestLoginType, final RequestCallback callback) {
        requestPermission(activity, "getDevice", new PermissionHelper.PermissionGrantedCallback() {
            public void onPermissionGranted(String flag, String... permissions) {
                initSDK(activity, requestLoginType, callback);
            }
        }, "android.permission.READ_PHONE_STATE");
    }

    /**
     * Starts from hide = true and sets it false only when hidewindow is not 1; for example, ret 1
     * with hidewindow 0 gives hideWindow false. A failed reply resets both flags. The chain then
     * either requests the login type or passes the float-window reply, under its own flag,
     * straight to the callback.
     */
    private void requestLoginState(final boolean requestLoginType, final RequestCallback callback) {
        this.mConnector.getHideFloatView(new RequestCallback() {
            public void onRequestFinished(String flag, Object response) {
                HideFloatWinResultBean result = (HideFloatWinResultBean) response;
                boolean hide = true;
                if (result == null || result.ret != 1) {
                    useH5SDK = false;
                    hideWindow = null;
                } else {
                    useH5SDK = result.h5Version == 1;
                    if (result.hidewindow != 1) {
                        hide = false;
                    }
                    hideWindow = hide;
                }
                if (requestLoginType) {
                    mConnector.getLoginChannelType(callback);
                } else {
                    callback.onRequestFinished(flag, response);
                }
            }
        });
    }

    private void showProgress(Activity activity, String message) {
        if (ui != null) {
            ui.showProgress(activity, message);
        }
    }

    private void startDefaultPay(Activity activity) {
        new YJDefaultPay(this, this.mConnector, this.mCallBack).pay(activity, this.currentPayParams);
    }

    /**
     * The push alias is removed before userData.clear(), because the uid is read from userData.
     * Passing true also overwrites the persisted account with null.
     */
    public void clear(boolean clearSavedAccount) {
        if (!TextUtils.isEmpty(userData.getUid())) {
            YJPush.getInstance().removeAlias(userData.getUid());
        }
        userData.clear();
        currentPayParams = null;
        currentAccount = null;
        YJState.get().reset();
        YJUser.getInstance().reset();
        if (clearSavedAccount) {
            YJSharePreferences.saveAccount(YJState.get().appContext, null);
        }
    }

    /**
     * When the user plugin lacks "exit", a new default user handles it; analytics exit runs in
     * both cases.
     */
    public void exit(Activity activity) {
        Log.d("exit");
        if (YJUser.getInstance().isSupport("exit")) {
            YJUser.getInstance().exit(activity);
        } else {
            YJDefaultUser defaultUser = new YJDefaultUser(this, this.mConnector, this.mCallBack);
            defaultUser.exit(activity);
        }
        YJAnalytics.getInstance().exit();
    }

    public AccountInfo getAccount() {
        return this.currentAccount;
    }

    public String getAgentId() {
        return this.mAgentId;
    }

    /**
     * Lazily caches the manifest value; an empty or missing value is looked up again on every
     * call.
     */
    public String getAppKey() {
        if (TextUtils.isEmpty(appKey)){
            appKey = getMetaData().getString("YJSDK_APP_KEY");
        }
        return appKey;
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so an unset channel becomes 67 and is cached from
     * then on.
     */
    public int getChannelId() {
        if (channelId == 0){
            channelId = getMetaData().getInt("YJSDK_CHANNELID");
            if (channelId == 0){
                channelId = 67;
            }
        }
        return channelId;
    }

    public String getChannelKey() {
        if (TextUtils.isEmpty(channelKey)){
            channelKey = getMetaData().getString("YJSDK_CHANNEL_KEY");
        }
        return channelKey;
    }

    public String getCorpsId() {
        return this.mCorpsId;
    }

    public String getDeviceId() {
        return this.mDeviceId;
    }

    /**
     * Cached only once nonzero, so a missing manifest entry is read again on every call and keeps
     * initGameInfo returning early.
     */
    public int getGameId() {
        if (gameId == 0) {
            gameId = getMetaData().getInt("YJSDK_GAME_ID");
        }
        return gameId;
    }

    /**
     * Falls back to "1.0.0" when the manifest has no usable value.
     */
    public String getGameVersion() {
        if (TextUtils.isEmpty(gameVersion)) {
            gameVersion = getMetaData().getString("YJSDK_GAME_VERSION");
            if (TextUtils.isEmpty(gameVersion)) {
                gameVersion = "1.0.0";
            }
        }
        return gameVersion;
    }

    public int getLoginType() {
        return this.loginType;
    }

    public Bundle getMetaData() {
        return sdkManager.getMetaData();
    }

    /**
     * Returns "0" when no login info is stored.
     */
    public String getRegTime() {
        return getUserInfo() == null ? String.valueOf(0) : getUserInfo().getReg_time();
    }

    public YJSDKParams getSDKConfig() {
        return sdkManager.getSDKConfig();
    }

    public String getSessionId() {
        return userData.getSessionId();
    }

    public String getSiteId() {
        return this.mSiteId;
    }

    public YJToken getToken() {
        return userData.getToken();
    }

    public LoginResultBean getUserInfo() {
        return userData.getInfo();
    }

    public void handleIntent(Activity activity) {
        if (this.mActivityListener != null) {
            this.mActivityListener.handleIntent(activity);
        }
    }

    public boolean hasPermission(String permission) {
        return this.permissionHelper.hasPermission(YJState.get().appContext, permission);
    }

    public boolean hideWindow(boolean defaultValue) {
        return this.hideWindow == null ? defaultValue : this.hideWindow.booleanValue();
    }


    /**
     * The callback and main activity go into YJState first, because later steps and callbacks read
     * them. The battery receiver is registered only once, even if init is called again. The
     * channelId log prints the field, which is still 0 if initGameInfo returned before calling
     * getChannelId. With an empty IMEI the permission request comes first; either way this object
     * receives the login-type reply.
     */
    public void init(Activity mainActivity, YJAPI.SDKCallBack callback) {
        this.mCallBack = callback;
        YJState.get().mainActivity = mainActivity;
        if (batteryReceiver == null) {
            batteryReceiver = new YJBatteryReceiver();
            mainActivity.getApplicationContext().registerReceiver(batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        }
        Log.e("application is already");
        initGameInfo(mainActivity);
        Log.d("channelId--->" + channelId);
        this.mAgentId = Utils.getAgentId(mainActivity);
        this.mSiteId = Utils.getSiteId(mainActivity);
        this.mCorpsId = Utils.getCorpsId(mainActivity);
        if (TextUtils.isEmpty(Utils.getIMEI(mainActivity))) {
            requestInitSDKPermission(mainActivity, true, this);
        } else {
            initSDK(mainActivity, true, this);
        }
    }

    /**
     * Logged in means a token exists and its userID is nonzero.
     */
    public boolean isLogged() {
        return getToken() == null || getToken().getUserID() == 0 ? false : true;
    }

    /**
     * Agent and site ids are set only by init, so calling login before init clears the busy flag
     * and returns. An already logged-in session is reported again through onLoginResult without
     * any request. If the login type or the float-window settings are still unknown, the handshake
     * is repeated first. For example, with loginType 1 but hideWindow null, only the float-window
     * request runs, and then checkUpdate follows.
     */
    public void login(final Activity activity) {
        if (this.mAgentId == null || this.mSiteId == null) {
            Log.e("must be init");
            YJState.get().isDoLogin = false;
            return;
        }
        if (YJState.get().isDoLogin) {
            Log.d("logging");
            return;
        }
        YJState.get().isDoLogin = true;
        if (isLogged()) {
            YJState.get().isDoLogin = false;
            ToastUtils.toastShow(activity, "当前已登录");
            if (this.mCallBack != null) {
                this.mCallBack.onLoginResult(getToken());
                return;
            }
            return;
        }
        if (this.loginType == TYPE_UNKNOWN || this.hideWindow == null) {
            showProgress(activity, "正在连接...");
            final boolean reqLoginType = this.loginType == TYPE_UNKNOWN;
            requestInitSDKPermission(activity, reqLoginType, new RequestCallback() {
                public void onRequestFinished(String flag, Object response) {
                    if (reqLoginType) {
                        if (onLoginTypeResponse(response) != TYPE_UNKNOWN) {
                            checkUpdate(activity);
                        } else {
                            // Clearing the flag here lets the game call login again after an
                            // unusable login-type reply; in every other branch checkUpdate clears
                            // it.
                            YJState.get().isDoLogin = false;
                        }
                    } else {
                        checkUpdate(activity);
                    }
                }
            });
            return;
        }
        checkUpdate(activity);
    }

    public void logout(Activity activity) {
        Log.i("sdk logout");
        YJUser.getInstance().logout(activity);
        YJAnalytics.getInstance().logout();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (this.mActivityListener != null) {
            this.mActivityListener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onBackPressed(Activity context) {
        if (this.mActivityListener != null) {
            this.mActivityListener.onBackPressed(context);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (this.mActivityListener != null) {
            this.mActivityListener.onConfigurationChanged(activity, newConfig);
        }
    }

    public void onCreate(Activity activity) {
        Log.w("onCreate");
        if (this.mActivityListener != null) {
            this.mActivityListener.onCreate(activity);
        }
        YJPush.getInstance().startPush();
    }

    public void onDestroy(Activity activity) {
        if (this.mActivityListener != null) {
            this.mActivityListener.onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (this.mActivityListener != null) {
            this.mActivityListener.onNewIntent(activity, intent);
        }
    }

    public void onPause(Activity activity) {
        if (this.mActivityListener != null) {
            this.mActivityListener.onPause(activity);
        }
    }

    /**
     * Responses whose flag is neither "getLoginType" nor "token" only dismiss the progress dialog.
     */
    public void onRequestFinished(String flag, Object response) {
        Log.d("onRequestFinished: flag==" + flag);
        dismissProgress();
        if (flag.equals("getLoginType")) {
            onLoginTypeResponse(response);
        } else if (flag.equals("token")) {
            onGetTokenResponse(response);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        this.permissionHelper.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onRestart(Activity activity) {
        if (this.mActivityListener != null) {
            this.mActivityListener.onRestart(activity);
        }
    }

    /**
     * The permission helper sees the resume before the plugin listener does.
     */
    public void onResume(Activity activity) {
        this.permissionHelper.onResume(activity);
        if (this.mActivityListener != null) {
            this.mActivityListener.onResume(activity);
        }
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (this.mActivityListener != null) {
            this.mActivityListener.onSaveInstanceState(activity, outState);
        }
    }

    public void onStart(Activity activity) {
        if (this.mActivityListener != null) {
            this.mActivityListener.onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        if (this.mActivityListener != null) {
            this.mActivityListener.onStop(activity);
        }
    }

    /**
     * A second pay call while an order is still being created returns silently, without any
     * callback. Without a login, the game gets a toast and -181.
     */
    public void pay(final Activity activity, YJPayParams params) {
        if (isLogged()) {
            if (!YJState.get().isCreateOrder) {
                YJState.get().isCreateOrder = true;
                showProgress(activity, "正在打开支付");
                this.currentPayParams = params;
                // The pay-type request carries the current loginType, and its reply feeds
                // onPayTypeResponse and then doPay, which run in that order.
                this.mConnector.getPayType(this.loginType, new RequestCallback() {
                    public void onRequestFinished(String flag, Object response) {
                        dismissProgress();
                        onPayTypeResponse(activity, response);
                        doPay(activity);
                    }
                });
                return;
            }
            return;
        }
        ToastUtils.toastShow(activity, "未登录");
        if (this.mCallBack != null) {
            this.mCallBack.onPayResult(-181);
        }
    }

    public void requestPermission(Activity activity, String tag, PermissionHelper.PermissionGrantedCallback callback, String... permissions) {
        permissionHelper.requestPermission(activity, tag, callback, permissions);
    }

    /**
     * Creates the account object on first use and persists name and password on every call.
     */
    public void setAccount(String account, String password) {
        if (this.currentAccount == null) {
            this.currentAccount = new AccountInfo();
        }
        this.currentAccount.setName(account);
        this.currentAccount.setPassword(password);
        YJSharePreferences.saveAccount(YJState.get().appContext, this.currentAccount);
    }

    /**
     * Maps 0 to 1, 1 to 0, and 2 or any other value to 4; YJState stores the mapped number.
     */
    public void setScreenOrientation(int screenOrientation) {
        int orientation = 1;
        switch (screenOrientation) {
            case 0:
                break;
            case 1:
                orientation = 0;
                break;
            case 2:
                orientation = 4;
                break;
            default:
                orientation = 4;
                break;
        }
        YJState.get().screenOrientation = orientation;
    }

    public void setSessionId(String sessionId) {
        this.userData.setSessionId(sessionId);
    }

    public void setToken(YJToken token) {
        this.userData.setToken(token);
    }

    public void setUserInfo(LoginResultBean info) {
        this.userData.setInfo(info);
    }

    /**
     * Stored in YJState and passed to the plugin when it supports "submitExtraData". It is always
     * sent to the server, with uid "nologin" when there is no token; a token with userID 0 sends
     * "0".
     */
    public void submitExtendData(final Activity activity, YJUserExtraData userExtraData) {
        Log.d("submitExtendData:" + userExtraData);
        YJState.get().userExtraData = userExtraData;
        if (YJUser.getInstance().isSupport("submitExtraData")) {
            YJUser.getInstance().submitExtraData(activity, userExtraData);
        }
        String uid = "nologin";
        if (getToken() != null) {
            uid = "" + getToken().getUserID();
        }
        this.mConnector.submitData2Server(userExtraData.getDataType(), userExtraData.getServerID(), userExtraData.getServerName(), uid, userExtraData.getRoleID(), userExtraData.getRoleName(), userExtraData.getRoleLevel(), userExtraData.getMoneyNum());
    }

    /**
     * Delegates entirely to the user plugin; no local state is cleared here.
     */
    public void switchAccount(Activity activity) {
        YJUser.getInstance().switchLogin(activity);
    }
}
