/*
 * Calls LoginService and SDKConnectorImpl directly, with no game activity, against a
 * PlatformServer on a free local port. The first setUp reads the RSA private key from the app's
 * plugin config asset, starts the server and points every YJState domain at it. Every setUp then
 * reinstalls the key and the device id in ApplicationContext, since some tests clear them. The
 * tests cover register, login, history and token; the phone-code password reset; signature and
 * argument failures; HTTP status mapping; and the connector's tagged callbacks on the main looper.
 */
package com.selvora.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.HttpCallResult;
import com.selvora.game.sdk.net.HttpUtility;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.context.ApplicationContext;
import com.selvora.game.sdk.net.exception.NetworkException;
import com.selvora.game.sdk.net.exception.TimeoutException;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.model.RechargeWebJavaBean;
import com.selvora.game.sdk.net.model.RegisterResultBean;
import com.selvora.game.sdk.net.model.YJLoginParamsBean;
import com.selvora.game.sdk.net.service.BaseService;
import com.selvora.game.sdk.net.service.LoginService;
import com.selvora.game.sdk.net.utils.MD5;
import com.selvora.mobile.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.PlatformServer;

/**
 * LoginService and the connector against the platform server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {
    /**
     * App id sent with the requests, through app() for register and as the presenter's game id for
     * the connector.
     */
    private static final int APP = 1001;
    /**
     * Key the requests are signed with; signatureDeviceKeyAndHttpFailures shows that any other key
     * is refused.
     */
    private static final String KEY = "yj7c2e9a41d5b8f0e3";
    /**
     * Base64 PKCS#8 key text taken from the config asset. It is static so it is read once per JVM,
     * and its being null is also what tells setUp to start the server.
     */
    private static String privateKey;

    @Before
    public void setUp() throws Exception {
        // Only the first setUp in the JVM reads the key and starts the server; later tests reuse
        // both.
        if (privateKey == null) {
            // The key is the value attribute of the RSA_PRIVATE_KEY entry in the plugin config
            // XML, read as UTF-8 from a path relative to the module directory.
            Matcher m = Pattern.compile("name=\"RSA_PRIVATE_KEY\" value=\"([^\"]+)\"").matcher(
                    new String(Files.readAllBytes(Paths.get("src/main/assets/yj_plugin_config.xml")), StandardCharsets.UTF_8));
            assertTrue(m.find());
            privateKey = m.group(1);
            int port;
            // Binding port 0 lets the OS choose a free port, which is kept once the probe socket
            // closes so the server can bind it.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            PlatformServer.start(port);
            String domain = "http://localhost:" + port;
            // Every domain the SDK builds URLs from is pointed at the local server; msdkDomain and
            // tjDomain keep their /msdk and /api paths on that root.
            YJState.get().domain = domain;
            YJState.get().domains = domain;
            YJState.get().payDomain = domain;
            YJState.get().msdkDomain = domain + "/msdk";
            YJState.get().tjDomain = domain + "/api";
        }
        // Reinstalled before each test because the failure and connector tests null it; the Base64
        // text is decoded into a PKCS#8 RSA private key.
        ApplicationContext.shareContext().privateKey = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
        // A non-empty device id; the failures test shows that an empty one makes login throw.
        ApplicationContext.shareContext().UDID = "device-test-1";
    }

    /**
     * Extra parameters for register, holding only the app id as a string.
     */
    private static HashMap<String, String> app() {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("appid", String.valueOf(APP));
        return extra;
    }

    @Test
    public void registerLoginHistoryAndToken() throws Exception {
        LoginService service = new LoginService();
        // Register answers ret 1 on success, and ret 0 with the server's message when the name is
        // already taken.
        assertEquals(1, service.register("player01", "secret1", app(), KEY, "1.0.0", "100", "200").ret);
        RegisterResultBean taken = service.register("player01", "other12", app(), KEY, "1.0.0", "100", "200");
        assertEquals(0, taken.ret);
        assertEquals("该账号已被注册", taken.msg);

        LoginResultBean wrong = service.login("player01", "wrong12", APP, KEY, "100", "200", "1.0.0");
        assertEquals(0, wrong.getRet());
        assertEquals("用户名或密码错误", wrong.msg);
        LoginResultBean login = service.login("player01", "secret1", APP, KEY, "100", "200", "1.0.0");
        assertEquals(1, login.getRet());
        // The session id in the login result equals the PHPSESSID cookie that HttpUtility kept
        // from the response.
        assertEquals(HttpUtility.getCookie("PHPSESSID"), login.getSessionid());

        // The history's first entry is the account just logged in. Its password is the MD5 of the
        // plain one, and login accepts that hash unchanged.
        AccountInfo last = service.getHistoryAccount(APP, KEY, new HashMap<String, String>(), "test").data.get(0);
        assertEquals("player01", last.getName());
        assertEquals(MD5.getMD5String("secret1"), last.getPassword());
        assertEquals(1, service.login(last.getName(), last.getPassword(), APP, KEY, "100", "200", "1.0.0").getRet());

        // The token request's extension is the JSON of a YJLoginParamsBean. It carries the name,
        // the session id from login and the device id, with the same 100, 200 and 12 values the
        // presenter reports.
        String extension = Utils.toJson(new YJLoginParamsBean("player01", login.getSessionid(), "device-test-1", "100", "200", "12"));
        // requestToken returns raw JSON, parsed here with a TypeToken so that the generic YJToken
        // data keeps its type.
        BaseResultBean<YJToken> token = Utils.fromJson(service.requestToken("1001", "12", extension, "1", KEY),
                new TypeToken<BaseResultBean<YJToken>>() {
                }.getType());
        assertEquals(1, token.ret);
        // The token's numeric user id is the login's uid string parsed as an int.
        assertEquals(Integer.parseInt(login.getUid()), token.data.getUserID());
        assertEquals("player01", token.data.getUsername());
    }

    @Test
    public void findPasswordWithTheCodeTheServerSent() throws Exception {
        LoginService service = new LoginService();
        String phone = "13800138000";
        // Registering by phone needs the code request first: it sets the session cookie, and the
        // server records the sent code in lastCodes.
        assertEquals(1, service.getRegisterVerificationCode(APP, KEY, phone).ret);
        String session = HttpUtility.getCookie("PHPSESSID");
        assertEquals(1, service.registerByPhone(APP, KEY, session, "first1", PlatformServer.lastCodes.get(phone)).ret);

        // The reset code replaces the registration code in lastCodes, so the code is read only
        // after this call.
        assertEquals(1, service.findPasswordCode(phone, phone, APP, KEY).ret);
        String code = PlatformServer.lastCodes.get(phone);
        // Appending a digit gives a wrong code, e.g. 123456 becomes 1234560, which the check
        // answers with ret 0.
        assertEquals(0, service.findPasswordCodeCheck(phone, phone, code + "0", APP, KEY, session).ret);
        assertEquals(1, service.findPasswordCodeCheck(phone, phone, code, APP, KEY, session).ret);
        assertEquals(1, service.findPassword(phone, "second2", APP, KEY, session).ret);
        // After the reset, the first password fails and the second succeeds.
        assertEquals(0, service.login(phone, "first1", APP, KEY, "100", "200", "1.0.0").getRet());
        assertEquals(1, service.login(phone, "second2", APP, KEY, "100", "200", "1.0.0").getRet());
    }

    @Test
    public void signatureDeviceKeyAndHttpFailures() throws Exception {
        LoginService service = new LoginService();
        // Signing with another key is refused by the server as a signature error, returned as ret
        // 0 rather than thrown.
        LoginResultBean forged = service.login("player01", "secret1", APP, "another-key", "100", "200", "1.0.0");
        assertEquals(0, forged.getRet());
        assertEquals("签名错误", forged.msg);

        ApplicationContext.shareContext().privateKey = null;
        // With no private key, login throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> service.login("player01", "secret1", APP, KEY, "100", "200", "1.0.0"));
        // setUp restores the key, so that only the empty UDID is wrong in the next check.
        setUp();
        ApplicationContext.shareContext().UDID = "";
        assertThrows(IllegalArgumentException.class, () -> service.login("player01", "secret1", APP, KEY, "100", "200", "1.0.0"));

        // BaseService turns HTTP state 408 into TimeoutException and 500 into NetworkException;
        // Probe reaches that mapping without sending a request.
        HttpCallResult result = new HttpCallResult();
        result.state = 408;
        assertThrows(TimeoutException.class, () -> new Probe().check(result));
        result.state = 500;
        assertThrows(NetworkException.class, () -> new Probe().check(result));
    }

    /**
     * A server that answers the code requests with an error page: the error, not a parsed result.
     */
    @Test
    public void codeRequestsReportAServerError() throws Exception {
        LoginService service = new LoginService();
        // The port is the text after the last colon of the domain, e.g. 8123 from a domain ending
        // in ":8123".
        int port = Integer.parseInt(YJState.get().domain.substring(YJState.get().domain.lastIndexOf(':') + 1));
        // PlatformServer is stopped so that another server can take its port while the YJState
        // domains stay unchanged.
        PlatformServer.stop();
        HttpServer busy = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        // Every path answers 503 with a plain-text body, which both code requests turn into
        // NetworkException.
        busy.createContext("/", exchange -> {
            byte[] body = "服务器繁忙".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        busy.start();
        try {
            assertThrows(NetworkException.class, () -> service.getRegisterVerificationCode(APP, KEY, "13800138001"));
            assertThrows(NetworkException.class, () -> service.bindPhoneCode("player01", APP, KEY, "13800138001", "session"));
        } finally {
            // PlatformServer is restarted on the same port even when an assertion fails, so later
            // tests still find it.
            busy.stop(0);
            PlatformServer.start(port);
        }
    }

    @Test
    public void connectorDeliversTaggedResultsOnTheMainThread() throws Exception {
        // With the context key cleared, login can still succeed here only through the key the
        // presenter's SDK config supplies to the connector.
        ApplicationContext.shareContext().privateKey = null;
        List<Object[]> results = new ArrayList<>();
        // Each result is stored with its tag and with whether the callback ran on the main looper.
        RequestCallback callback = (tag, result) -> results.add(new Object[]{tag, result, Looper.myLooper() == Looper.getMainLooper()});
        SDKConnectorImpl connector = new SDKConnectorImpl(presenter(), callback);
        // Four requests start at once. Their results are read by index, so the assertions expect
        // the order sent: register, login, login type, WeChat pay upload.
        connector.registerByAccount(null, "player03", "secret3", callback);
        connector.login(null, "player03", "secret3", callback);
        connector.getLoginChannelType(callback);
        connector.uploadsWechatPayInfo("s1", "6", "player03", "no-such-order", callback);
        await(results, 4);
        LoginResultBean login = (LoginResultBean) results.get(1)[1];
        assertEquals(1, login.getRet());
        assertEquals("getLoginType", results.get(2)[0]);
        // The login channel type comes back as the string "1".
        assertEquals("1", results.get(2)[1]);
        assertEquals("uploadsWechatInfo", results.get(3)[0]);
        // An order the server does not know yields its not-found message in the
        // RechargeWebJavaBean.
        assertEquals("订单不存在", ((RechargeWebJavaBean) results.get(3)[1]).msg);

        // requestToken takes no callback argument, so its result arrives through the constructor's
        // callback, tagged "token".
        connector.requestToken(Utils.toJson(new YJLoginParamsBean("player03", login.getSessionid(), "device-test-1", "100", "200", "12")));
        await(results, 5);
        assertEquals("token", results.get(4)[0]);
        @SuppressWarnings("unchecked")
        BaseResultBean<YJToken> token = (BaseResultBean<YJToken>) results.get(4)[1];
        assertEquals("player03", token.data.getUsername());
        // Every result, the constructor callback's included, was delivered on the main looper.
        for (Object[] result : results) {
            assertEquals(Boolean.TRUE, result[2]);
        }
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 seconds), idling the main looper each time so
     * that posted callbacks run. It fails unless exactly count results have arrived.
     */
    private static void await(List<Object[]> results, int count) throws InterruptedException {
        for (int i = 0; i < 500 && results.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, results.size());
    }

    /**
     * Dynamic-proxy IPresenter whose named getters return the test's app id, key, channel 12,
     * device id, agent, site and version, plus an SDK config holding the private key. Every other
     * method returns null.
     */
    private static IPresenter presenter() {
        final Map<String, String> config = new HashMap<>();
        config.put("RSA_PRIVATE_KEY", privateKey);
        return (IPresenter) Proxy.newProxyInstance(IPresenter.class.getClassLoader(), new Class[]{IPresenter.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getGameId":
                            return APP;
                        case "getAppKey":
                            return KEY;
                        case "getChannelId":
                            return 12;
                        case "getDeviceId":
                            return "device-test-1";
                        case "getAgentId":
                            return "100";
                        case "getSiteId":
                            return "200";
                        case "getGameVersion":
                            return "1.0.0";
                        case "getSDKConfig":
                            return new YJSDKParams(config);
                        default:
                            return null;
                    }
                });
    }

    /**
     * Gives the test access to BaseService's transformsException for the HTTP state checks.
     */
    private static class Probe extends BaseService {
        void check(HttpCallResult result) throws Exception {
            transformsException(result);
        }
    }
}
