/*
 * Turns each IConnector call into a server call through LoginService or SDKService, run on one
 * background thread. Each method gathers its arguments, mostly the presenter's game id and app key
 * plus the user name or PHP session cookie, wraps the service call in an IRequest, and passes it
 * to request(). request runs prepare, which fills the shared ApplicationContext and creates the
 * services on first use, then runs the call and posts the result back with the method's tag. Calls
 * given no callback drop their result, and requestToken always answers to the default callback.
 */
package com.selvora.game.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;
import com.selvora.common.Log;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.HttpUtility;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.context.ApplicationContext;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.CoinInfoResultBean;
import com.selvora.game.sdk.net.model.CustomerServiceBean;
import com.selvora.game.sdk.net.model.HistoryLoginResultBean;
import com.selvora.game.sdk.net.service.LoginService;
import com.selvora.game.sdk.net.service.SDKService;
import com.selvora.game.sdk.net.service.YJBatteryReceiver;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;

import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The presenter's IConnector. Each request runs on one background thread; its result comes back on
 * the main thread to the callback, with a tag. A request that fails delivers null.
 */
class SDKConnectorImpl implements IConnector {

    /**
     * Sent with the token request as the SDK's version code.
     */
    private static final String SDK_VERSION_CODE = "1";
    /**
     * A single thread runs requests one at a time in submission order, so a slow request delays
     * every request queued after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Results are posted through the main looper, so every callback runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final IPresenter presenter;
    /**
     * Receives the token result from requestToken, which takes no callback of its own.
     */
    private final RequestCallback defaultCallback;
    /**
     * Made on the background thread at the first request: BaseService reads its URLs from YJState
     * when it loads, and the presenter sets YJState's domains after making this connector.
     */
    private LoginService loginService;
    /**
     * Created together with loginService in prepare, so both are non-null inside every request
     * body.
     */
    private SDKService sdkService;

    SDKConnectorImpl(IPresenter presenter, RequestCallback defaultCallback) {
        this.presenter = presenter;
        this.defaultCallback = defaultCallback;
    }

    private void request(final String tag, final RequestCallback callback, final IRequest<?> request) {
        executor.execute(() -> {
            Object result = null;
            try {
                // prepare runs before every request, so a bad RSA key or an empty device id
                // affects every call.
                prepare();
                result = request.execute();
            } catch (Exception e) {
                // Any exception, from prepare or the request, is only logged as a warning and
                // never rethrown.
                Log.w(tag + " failed: " + e);
            }
            // The result is copied into a final local so the posted lambda can capture it.
            final Object response = result;
            // A null callback makes the request fire-and-forget, and its result is dropped.
            if (callback != null) {
                mainHandler.post(() -> callback.onRequestFinished(tag, response));
            }
        });
    }

    /**
     * Sets what the requests share: the key that encrypts the device id (the SDK parameter
     * RSA_PRIVATE_KEY, base64 PKCS#8) and the device id.
     */
    private void prepare() throws Exception {
        ApplicationContext context = ApplicationContext.shareContext();
        // The key is parsed once and kept in the shared context; while the config value is empty
        // it stays null and is checked again on the next request.
        if (context.privateKey == null) {
            String key = presenter.getSDKConfig().getString("RSA_PRIVATE_KEY");
            if (!TextUtils.isEmpty(key)) {
                // A malformed key throws here, the request is abandoned, and its callback receives
                // null.
                context.privateKey = KeyFactory.getInstance("RSA")
                        .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
            }
        }
        // Only a non-empty device id overwrites UDID; an empty one leaves the previous value.
        if (!TextUtils.isEmpty(presenter.getDeviceId())) {
            context.UDID = presenter.getDeviceId();
        }
        // Only the executor thread reads or writes these fields, so creating them here needs no
        // locking.
        if (loginService == null) {
            loginService = new LoginService();
            sdkService = new SDKService();
        }
    }

    private int appId() {
        return presenter.getGameId();
    }

    private String key() {
        return presenter.getAppKey();
    }

    private static String phpSessionId() {
        // PHPSESSID held by the HTTP layer ties a verification code request to the call that
        // follows it.
        return HttpUtility.getCookie("PHPSESSID");
    }

    private static String uname() {
        // Read when the request runs, not when it is queued, so it reflects the user at that
        // moment.
        return YJPassportData.getData().getUname();
    }

    @Override
    public void checkVersionUpdate(RequestCallback requestCallback) {
        request("checkVersionUpdate", requestCallback, () -> sdkService.checkVersionUpdate(appId(), key(), presenter.getGameVersion()));
    }

    @Override
    public void findPassword(String account, String newPassword, RequestCallback requestCallback) {
        request("findPassword", requestCallback, () -> loginService.findPassword(account, newPassword, appId(), key(), phpSessionId()));
    }

    @Override
    public void verifyFindPasswordVerificationCode(String account, String phoneNumber, String verificationCode, RequestCallback requestCallback) {
        request("verifyFindPasswordVerificationCode", requestCallback,
                () -> loginService.findPasswordCodeCheck(account, phoneNumber, verificationCode, appId(), key(), phpSessionId()));
    }

    @Override
    public void modifyPassword(String oldPassword, String newPassword, RequestCallback requestCallback) {
        request("modifyPassword", requestCallback, () -> sdkService.modifyPassword(appId(), key(), uname(), oldPassword, newPassword));
    }

    @Override
    public void getFindPasswordVerificationCode(String account, String phoneNumber, RequestCallback requestCallback) {
        request("getFindPasswordVerificationCode", requestCallback, () -> loginService.findPasswordCode(account, phoneNumber, appId(), key()));
    }

    /**
     * Delivers the server's login type as text ("1", "0"...), tagged "getLoginType".
     */
    @Override
    public void getLoginChannelType(RequestCallback requestCallback) {
        // The channel id is sent as text, and the result is delivered under the tag
        // "getLoginType", not the method name.
        request("getLoginType", requestCallback, () -> loginService.getLoginPlatformFlag(appId(), String.valueOf(presenter.getChannelId()),
                presenter.getAgentId(), presenter.getSiteId(), key(), presenter.getGameVersion(), presenter.getDeviceId()));
    }

    @Override
    public void getPayType(int loginType, RequestCallback requestCallback) {
        request("getPayType", requestCallback, () -> sdkService.getPayType(appId(), key(), loginType, uname()));
    }

    /**
     * Sends the game's fields of the order, the user and the pay plug-in's open key; delivers the
     * server's JSON.
     */
    @Override
    public void createOrder(YJPayParams payParams, String openKey, RequestCallback requestCallback) {
        // The order is built on the calling thread, so its values are fixed at call time.
        final Map<String, Object> order = new HashMap<>();
        YJToken token = presenter.getToken();
        order.put("uname", uname());
        // With no token, uid is sent as an empty string instead of failing.
        order.put("uid", token == null ? "" : String.valueOf(token.getUserID()));
        order.put("money", payParams.getPrice());
        order.put("product_id", payParams.getProductId());
        order.put("product_name", payParams.getProductName());
        order.put("product_desc", payParams.getProductDesc());
        order.put("server_id", payParams.getServerId());
        order.put("server_name", payParams.getServerName());
        order.put("role_id", payParams.getRoleId());
        order.put("role_name", payParams.getRoleName());
        order.put("openkey", openKey);
        order.put("channelid", presenter.getChannelId());
        order.put("agentid", presenter.getAgentId());
        order.put("siteid", presenter.getSiteId());
        request("createOrder", requestCallback, () -> sdkService.createOrder(appId(), key(), order));
    }

    @Override
    public void activateGame(Context context) {
        // No callback, so the server's answer is discarded.
        request("activateGame", null, () -> sdkService.activateGame(appId(), key(), presenter.getDeviceId(), presenter.getAgentId(), presenter.getSiteId()));
    }

    @Override
    public void getRandomAccount(Context context, RequestCallback requestCallback) {
        request("getRandomAccount", requestCallback, () -> sdkService.getRandomAccount(appId(), key()));
    }

    @Override
    public void getMessageInfo(RequestCallback requestCallback) {
        request("getMessageInfo", requestCallback, () -> sdkService.getMessageInfo(appId(), key(), uname()));
    }

    /**
     * Keeps the game's coin info for the pay centre.
     */
    @Override
    public void getCoinInfo(final Context context) {
        request("getCoinInfo", null, () -> {
            CoinInfoResultBean coinInfo = sdkService.getCoinInfo(appId(), key());
            // Coin info is stored only when the server returned some; a failed call keeps the
            // previously saved value.
            if (coinInfo != null) {
                YJSharePreferences.saveCoinInfo(context, coinInfo);
            }
            return coinInfo;
        });
    }

    @Override
    public void updateMsgReadState(String msgId, RequestCallback requestCallback) {
        request("updateMsgReadState", requestCallback, () -> sdkService.updateMsgReadState(appId(), key(), msgId));
    }

    @Override
    public void getBindPhoneVerificationCode(String phoneNumber, RequestCallback requestCallback) {
        request("getBindPhoneVerificationCode", requestCallback,
                () -> loginService.bindPhoneCode(uname(), appId(), key(), phoneNumber, phpSessionId()));
    }

    @Override
    public void requestBindPhone(String verificationCode, RequestCallback requestCallback) {
        request("requestBindPhone", requestCallback, () -> loginService.bindPhone(appId(), key(), verificationCode, phpSessionId()));
    }

    @Override
    public void getOrderPayState(String orderId, RequestCallback requestCallback) {
        request("getOrderPayState", requestCallback, () -> sdkService.getOrderPayState(appId(), key(), orderId));
    }

    /**
     * The arguments come as SDKPresentImpl passes them: data type, server id and name, user id,
     * role id and name, role level and money.
     */
    @Override
    public void submitData2Server(int dataType, String serverId, String serverName, String uid, String roleId, String roleName, int roleLevel, String money) {
        // The role map is built now on the calling thread; the background call only sends it.
        final Map<String, Object> role = role(dataType, serverId, serverName, uid, roleId, roleName, roleLevel, money);
        request("submitData2Server", null, () -> sdkService.reportRole(appId(), key(), role));
    }

    private static Map<String, Object> role(int dataType, String serverId, String serverName, String uid, String roleId, String roleName, int roleLevel, String money) {
        Map<String, Object> role = new HashMap<>();
        role.put("type", dataType);
        role.put("server_id", serverId);
        role.put("server_name", serverName);
        role.put("uid", uid);
        role.put("role_id", roleId);
        role.put("role_name", roleName);
        role.put("role_level", roleLevel);
        role.put("money", money);
        return role;
    }

    /**
     * Keeps the customer-service phone for the pay dialog; delivers the contacts.
     */
    @Override
    public void getCustomerServiceContact(final Context context, String username, String roleId, String roleName, String serverId, RequestCallback requestCallback) {
        request("getCustomerServiceContact", requestCallback, () -> {
            BaseResultBean<CustomerServiceBean> contact = sdkService.getCustomerServiceContact(appId(), key(), username, roleId, roleName, serverId);
            // The phone is stored only when ret is 1 and data is present; otherwise the previously
            // saved number stays.
            if (contact != null && contact.ret == 1 && contact.data != null) {
                YJSharePreferences.save(context, "yj_customer_phonenum", contact.data.phone);
            }
            return contact;
        });
    }

    @Override
    public void getGiftInfo(RequestCallback requestCallback) {
        request("getGiftInfo", requestCallback, () -> sdkService.getGiftInfo(appId(), key(), uname()));
    }

    @Override
    public void getGiftCode(String giftId, RequestCallback requestCallback) {
        request("getGiftCode", requestCallback, () -> sdkService.getGiftCode(appId(), key(), giftId));
    }

    /**
     * Delivers the accounts used on this device as a List of AccountInfo, or null.
     */
    @Override
    public void getHistoryAccount(Context context, RequestCallback requestCallback) {
        request("getHistoryAccount", requestCallback, () -> {
            // Sends an empty extra-parameter map and the device model.
            HistoryLoginResultBean history = loginService.getHistoryAccount(appId(), key(), new HashMap<String, String>(), Build.MODEL);
            // Unwraps the bean's data, so the callback receives the list itself, or null when the
            // server call returned nothing.
            return history == null ? null : history.data;
        });
    }

    /**
     * extension is the login's JSON; the token goes to the default callback, tagged "token".
     */
    @Override
    public void requestToken(String extension) {
        // The raw response is parsed as BaseResultBean<YJToken>; the anonymous TypeToken subclass
        // keeps the generic type for Gson.
        request("token", defaultCallback, () -> Utils.fromJson(loginService.requestToken(String.valueOf(appId()),
                String.valueOf(presenter.getChannelId()), extension, SDK_VERSION_CODE, key()),
                new TypeToken<BaseResultBean<YJToken>>() {
                }.getType()));
    }

    @Override
    public void getShowPopImage(RequestCallback requestCallback) {
        request("getShowPopImage", requestCallback, () -> sdkService.getShowPopImage(appId(), key()));
    }

    @Override
    public void getHideFloatView(RequestCallback requestCallback) {
        request("getHideFloatView", requestCallback, () -> sdkService.getHideFloatView(appId(), key()));
    }

    /**
     * Reports the role that the game submitted last; null when there is none.
     */
    @Override
    public void requestReportLevel(RequestCallback requestCallback) {
        // The last submitted role is read on the calling thread, so a later submit does not change
        // this request.
        YJUserExtraData data = YJState.get().getUserExtraData();
        YJToken token = presenter.getToken();
        final Map<String, Object> role = data == null ? null : role(data.getDataType(), data.getServerID(), data.getServerName(),
                token == null ? "" : String.valueOf(token.getUserID()), data.getRoleID(), data.getRoleName(), data.getRoleLevel(), data.getMoneyNum());
        // With no submitted role, no server call is made, and the callback receives null under the
        // tag "requestReportLevel".
        request("requestReportLevel", requestCallback, () -> role == null ? null : sdkService.reportRole(appId(), key(), role));
    }

    @Override
    public void requestReportPay(RequestCallback requestCallback) {
        request("requestReportPay", requestCallback, () -> sdkService.reportPay(appId(), key(), uname()));
    }

    /**
     * The phone number went with the code's request; the server knows it by the PHP session.
     */
    @Override
    public void registerByPhone(String phoneNumber, String verificationCode, String password, RequestCallback requestCallback) {
        // The phone number argument is not sent.
        request("registerByPhone", requestCallback, () -> loginService.registerByPhone(appId(), key(), phpSessionId(), password, verificationCode));
    }

    @Override
    public void getRegisterVerificationCode(String phoneNumber, RequestCallback requestCallback) {
        request("getRegisterVerificationCode", requestCallback, () -> loginService.getRegisterVerificationCode(appId(), key(), phoneNumber));
    }

    /**
     * Runs request in the background and delivers its value under tag.
     */
    @Override
    public <T> void doRequest(String tag, IRequest<T> request, RequestCallback requestCallback) {
        // Any IRequest runs through the same queue, prepare step and main-thread delivery as the
        // built-in calls.
        request(tag, requestCallback, request);
    }

    @Override
    public void login(Context context, String account, String password, RequestCallback requestCallback) {
        request("login", requestCallback, () -> loginService.login(account, password, appId(), key(), presenter.getAgentId(),
                presenter.getSiteId(), presenter.getGameVersion()));
    }

    @Override
    public void logout(Context context, RequestCallback requestCallback) {
        request("logout", requestCallback, () -> loginService.logout(appId(), key()));
    }

    @Override
    public void thirdPartyAutoLogin(RequestCallback requestCallback) {
        request("thirdPartyAutoLogin", requestCallback, () -> loginService.thirdPartyAutoLogin(appId(), key(), presenter.getChannelId(), presenter.getDeviceId()));
    }

    @Override
    public void registerByAccount(Context context, String account, String password, RequestCallback requestCallback) {
        final HashMap<String, String> extra = new HashMap<>();
        // The app id travels inside the extra map as text, not as a separate argument.
        extra.put("appid", String.valueOf(appId()));
        request("registerByAccount", requestCallback, () -> loginService.register(account, password, extra, key(), presenter.getGameVersion(),
                presenter.getAgentId(), presenter.getSiteId()));
    }

    @Override
    public void uploadBaseInfo(Context context) {
        final Map<String, Object> info = new HashMap<>();
        info.put("deviceid", presenter.getDeviceId());
        info.put("model", Build.MODEL);
        info.put("brand", Build.BRAND);
        info.put("sysver", Build.VERSION.RELEASE);
        // The battery level and device fields are read on the calling thread when the call is
        // made.
        info.put("battery", YJBatteryReceiver.getBatteryLevel());
        info.put("agentid", presenter.getAgentId());
        info.put("siteid", presenter.getSiteId());
        request("uploadBaseInfo", null, () -> sdkService.uploadBaseInfo(appId(), key(), info));
    }

    /**
     * Delivers the server's JSON.
     */
    @Override
    public void realNameVerify(String realName, String idCard, RequestCallback requestCallback) {
        request("realNameVerify", requestCallback, () -> sdkService.realNameVerify(appId(), key(), uname(), realName, idCard));
    }

    /**
     * The three pay uploads get (server id, amount, user name, order id) from BaseSDK, and their
     * tags are the ones BaseSDK compares.
     */
    @Override
    public void uploadsWechatPayInfo(String serverId, String amount, String userName, String orderId, RequestCallback requestCallback) {
        // The three uploads differ only in the pay type passed to confirmPay ("wx", "alipay",
        // "upmp"); the WeChat tag is "uploadsWechatInfo", not the method name.
        request("uploadsWechatInfo", requestCallback, () -> sdkService.confirmPay(appId(), key(), "wx", serverId, amount, userName, orderId));
    }

    @Override
    public void uploadsAlipayInfo(String serverId, String amount, String userName, String orderId, RequestCallback requestCallback) {
        request("uploadsAlipayInfo", requestCallback, () -> sdkService.confirmPay(appId(), key(), "alipay", serverId, amount, userName, orderId));
    }

    @Override
    public void uploadsUpmpOrderInfo(String serverId, String amount, String userName, String orderId, RequestCallback requestCallback) {
        request("uploadsUpmpOrderInfo", requestCallback, () -> sdkService.confirmPay(appId(), key(), "upmp", serverId, amount, userName, orderId));
    }

    @Override
    public void getBBSAddress(RequestCallback requestCallback) {
        request("getBBSAddress", requestCallback, () -> sdkService.getBBSAddress(appId(), key()));
    }
}
