/*
 * STAND-IN: not the platform's real server. It stands in for the platform server (accounts, sessions,
 * tokens, orders and their billing, messages, gifts, customer service, version update, notice, pages)
 * so that the SDK can run and be tested on this machine. Verification codes that a real server would
 * send by SMS are printed on the console. What the real server decides by itself are its Settings.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

/**
 * The platform server stand-in: {@code main} starts it (port from the first argument or the
 * settings), tests use {@link #start(int)} and {@link #stop()}.
 */
public final class PlatformServer {

    /**
     * What the real server decides by itself. Read from platform.properties beside this file (or the
     * file that -Dplatform.config names), then from system properties "platform.&lt;field&gt;"; a test
     * in the same JVM may change the fields.
     */
    public static final class Settings {
        public volatile String host = "localhost";
        public volatile int port = 18080;
        public volatile int appId = 1001;
        public volatile String appKey = "yj3d506643eae4c3b9";
        /** 1: the SDK's accounts, 0: the channel's login. */
        public volatile String loginType = "1";
        /** 1: the SDK's pay dialog, 0: the channel's pay; answered with the ratio and the hide flags. */
        public volatile int payType = 1;
        /** 1: the pay dialogs leave out that pay method. */
        public volatile int hideAlipay = 0;
        public volatile int hideWx = 0;
        public volatile int hideUnionPay = 0;
        public volatile int hidewindow = 0;
        public volatile int h5Version = 0;
        /** 1: a notice image before login, once per device. */
        public volatile int notice = 0;
        /** none, optional or forced: an update to newVersion for a game of another version. */
        public volatile String versionUpdate = "none";
        public volatile String newVersion = "1.0.1";
        /** 1: ask logged-in users without a real-name record for one. */
        public volatile int checkVerified = 0;
        /** Coins per yuan. */
        public volatile int ratio = 10;
        /** Percent of the price that an order costs: below 100 the order carries a discount. */
        public volatile int discount = 100;
        public volatile String coinName = "元宝";
        public volatile String coinBName = "绑定元宝";
        public volatile String kfPhone = "400-800-1234";
        public volatile String kfQQ = "800012345";
        /** The game's gift packs: id|name|content|count|deadline, separated by ';'. */
        public volatile String gifts = "1|新手礼包|元宝×100，金币×10000|100|2030-12-31;2|每日礼包|体力×50|500|2030-12-31";
        /** The message every new account gets. */
        public volatile String welcome = "欢迎来到游戏，祝您游戏愉快！";
    }

    public static final Settings settings = load();

    /** The last verification code sent to each phone (what the SMS would have carried). */
    public static final Map<String, String> lastCodes = new ConcurrentHashMap<>();

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom random = new SecureRandom();
    /** The public half of the SDK's key pair (X.509, base64): it decrypts the uuid the SDK sends. */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCjAUK386g8upfg0Kc9XqMHdcUgiCl57HeL0yWnm5yBiSvwaSPw3r+mHJ6DR7buOZLHrFz2tB"
            + "ktMcpZRX+3vdPvpLhdJIeUSVQ8VvffQI30ctRzGG5vKMwACaKEhZlot7cqSCp49xeXDHBucVHzR9ANMzSIataxUKyKl5Z5a4LvFwIDAQAB";

    private static final class Account {
        int id;
        String name, pwd, phone, email, realName, idCard, regTime, fcm = "0";
        final List<Map<String, Object>> messages = new ArrayList<>();
        final Map<String, String> giftCodes = new HashMap<>();
    }

    private static final class Session {
        String id, code, codePhone, codeFor, codeUser, resetUser;
        Account user;
    }

    private static final class Order {
        String id, uname, accessKey, paidAmount, discount;
        int price;
    }

    private record Reply(int status, String type, byte[] body) {
    }

    /**
     * Accounts, sessions, tokens, device histories, orders and gift stock live only in these
     * in-memory maps. They last as long as the JVM: stop() and a later start() keep them, and they
     * are gone when the process exits. Each new JVM starts over with no accounts, and ids begin
     * again at 10001.
     */
    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, Session> sessions = new HashMap<>();
    private static final Map<String, Account> tokens = new HashMap<>();
    private static final Map<String, LinkedList<String>> history = new HashMap<>();
    private static final Map<String, Order> orders = new HashMap<>();
    private static final Map<String, Integer> giftsLeft = new HashMap<>();
    private static final Set<String> noticeShown = new HashSet<>();
    /** The reports the SDK sent (activation, base info, role data, pay), each with its path. */
    public static final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    private static int nextId = 10001;
    private static HttpServer server;

    private PlatformServer() {
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : settings.port);
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(settings.host, port), 0);
        server.createContext("/", PlatformServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("platform server stand-in on http://" + settings.host + ":" + port);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static Settings load() {
        Settings s = new Settings();
        Properties p = new Properties();
        File file = new File(System.getProperty("platform.config", "stubs/standin/server/platform.properties"));
        if (file.isFile()) {
            try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                p.load(r);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            for (Field f : Settings.class.getFields()) {
                String v = System.getProperty("platform." + f.getName(), p.getProperty(f.getName()));
                if (v != null) {
                    f.set(s, f.getType() == int.class ? (Object) Integer.parseInt(v.trim()) : v.trim());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return s;
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Map<String, String> q = params(ex);
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            synchronized (PlatformServer.class) {
                reply = route(ex.getRequestURI().getPath(), q, session(ex, q), base);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body());
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> q = new HashMap<>();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    /** The PHP session of the request: the phpsessid sent, else the PHPSESSID cookie, else a new one. */
    private static synchronized Session session(HttpExchange ex, Map<String, String> q) {
        String id = q.get("phpsessid");
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if ((id == null || id.isEmpty()) && cookies != null) {
            for (String c : cookies.split(";")) {
                if (c.trim().startsWith("PHPSESSID=")) {
                    id = c.trim().substring(10);
                }
            }
        }
        Session s = id == null ? null : sessions.get(id);
        if (s == null) {
            s = new Session();
            s.id = randomText(26, "0123456789abcdefghijklmnopqrstuvwxyz");
            sessions.put(s.id, s);
            ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + s.id + "; path=/");
        }
        return s;
    }

    private static Reply route(String path, Map<String, String> q, Session s, String base) throws Exception {
        switch (path) {
            case "/member/state.php":
                boolean stateSigned = md5(q.get("appid") + q.get("time") + q.get("platform")).equals(q.get("sign"));
                return stateSigned && settings.appKey.equals(q.get("channelkey")) && game(q) ? text(settings.loginType) : fail("签名错误");
            case "/member/token/":
                return token(q);
            case "/member/token/autologin.php":
                return autoLogin(q);
            case "/api/vivo/order_query.php":
                return vivoOrder(q);
            case "/user_protocol.php":
                return md5(q.get("gameid") + q.get("gameversion")).equals(q.get("sign"))
                        ? page("用户协议", "欢迎使用本游戏平台。注册即表示您同意遵守平台的用户协议与隐私政策：请妥善保管账号和密码，"
                        + "不得转让、出借账号，不得利用账号从事违法活动。")
                        : new Reply(403, "text/plain; charset=utf-8", "签名错误".getBytes(StandardCharsets.UTF_8));
            case "/api/sdk/pay.php":
                Order order = orders.get(q.get("orderid"));
                return order == null ? page("支付", "订单不存在") : page("支付", "订单号：" + order.id + "<br>金额："
                        + order.paidAmount + " 元<br>支付方式：" + q.get("payway") + "<br>订单待支付。");
            // The forum pages are placeholders. Each one holds only the title and one heading
            // chosen by type: notice, exchange, or feedback for any other value, including a
            // missing type.
            case "/bbs.php":
                return page("游戏专区", "notice".equals(q.get("type")) ? "游戏攻略" : "exchange".equals(q.get("type")) ? "礼品兑换" : "意见反馈");
            case "/kf_online.php":
                return page("在线客服", "客服在线时间 9:00-21:00，电话 " + settings.kfPhone + "，QQ " + settings.kfQQ);
            case "/notice.png":
                return new Reply(200, "image/png", noticePng());
            case "/download/game.apk":
                return new Reply(200, "application/vnd.android.package-archive", apk());
            default:
                break;
        }
        if (!md5(settings.appKey + q.get("time")).equals(q.get("sign"))) {
            return fail("签名错误");
        }
        if (q.containsKey("appid") && !game(q)) {
            return fail("游戏不存在");
        }
        switch (path) {
            case "/member/passport.php":
                return passport(q.getOrDefault("do", ""), q, s, base);
            case "/api/get_hidewindow.php":
                return json("ret", 1, "h5Version", settings.h5Version, "hidewindow", settings.hidewindow);
            case "/member/version_update.php":
                String mode = settings.versionUpdate;
                int state = "none".equals(mode) || settings.newVersion.equals(q.get("version")) ? 0 : "forced".equals(mode) ? 2 : 1;
                return json("ret", 1, "update", state, "version", settings.newVersion,
                        "content", state == 0 ? "已是最新版本" : "发现新版本 " + settings.newVersion, "url", base + "/download/game.apk");
            case "/member/p_change.php":
                return json("result", settings.payType, "ratio", settings.ratio, "payInfo",
                        map("hideAlipay", settings.hideAlipay, "hideWx", settings.hideWx, "hideUnionPay", settings.hideUnionPay));
            case "/api/sdk/createOrder":
                return createOrder(q);
            case "/api/sdk/confirm":
                return confirm(q, base);
            case "/api/get_order_state.php":
                // A known order is always reported as unpaid (state 0), because no route here
                // settles an order. An unknown order id gets the failure reply.
                return orders.containsKey(q.get("orderid")) ? json("ret", 1, "state", 0, "msg", "订单未支付") : fail("订单不存在");
            case "/api/kf.php":
                return json("ret", 1, "msg", "", "data", map("phone", settings.kfPhone, "qq", settings.kfQQ, "online", base + "/kf_online.php"));
            // The four report paths are not processed. Each one is copied with its path into
            // reports for a test to inspect, and always answered ret 1.
            case "/api/tongji.php":
            case "/msdk/getUserInfo.php":
            case "/api/sbszkddm.php":
            case "/msdk/getreport_n.php":
                Map<String, String> report = new HashMap<>(q);
                report.put("path", path);
                reports.add(report);
                return json("ret", 1, "msg", "ok");
            default:
                return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Reply passport(String action, Map<String, String> q, Session s, String base) throws Exception {
        Account a = accounts.get(q.get("uname"));
        String phone = q.get("phone");
        switch (action) {
            case "login":
                String dev = device(q);
                String pwd = "2".equals(q.get("type")) ? q.get("pwd") : md5(q.get("pwd"));
                if (dev == null) {
                    return fail("设备信息错误");
                }
                if (a == null || a.pwd == null || !a.pwd.equals(pwd)) {
                    return fail("用户名或密码错误");
                }
                s.user = a;
                LinkedList<String> used = history.computeIfAbsent(dev, k -> new LinkedList<>());
                used.remove(a.name);
                used.addFirst(a.name);
                return json("ret", 1, "msg", "登录成功", "sessionid", s.id, "uname", a.name, "uid", String.valueOf(a.id),
                        "bindPhone", a.phone == null ? "0" : "1", "fcm", a.fcm, "check_verified", settings.checkVerified,
                        "reg_time", a.regTime);
            case "unlogin":
                s.user = null;
                return json("ret", 1, "msg", "已退出登录");
            case "reg":
                String bad = device(q) == null ? "设备信息错误" : checkNew(q.get("uname"), q.get("pwd"));
                if (bad != null) {
                    return fail(bad);
                }
                create(q.get("uname"), q.get("pwd"), null);
                return json("ret", 1, "msg", "注册成功");
            case "get_reg_phone_code":
                if (device(q) == null) {
                    return fail("设备信息错误");
                }
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return fail("手机号码格式不正确");
                }
                return accounts.containsKey(phone) || owner(phone) != null ? fail("该手机号已注册") : sendCode(s, "reg", phone, null);
            case "reg_phone":
                if (device(q) == null || !codeOk(s, "reg", q.get("code"))) {
                    return fail("验证码错误");
                }
                String badPhone = checkNew(s.codePhone, q.get("pwd"));
                if (badPhone != null) {
                    return fail(badPhone);
                }
                create(s.codePhone, q.get("pwd"), s.codePhone);
                s.code = null;
                return json("ret", 1, "msg", "注册成功");
            case "getuuid":
                String device = device(q);
                if (device == null) {
                    return fail("设备信息错误");
                }
                List<Map<String, Object>> list = new ArrayList<>();
                for (String name : history.getOrDefault(device, new LinkedList<>())) {
                    list.add(map("name", name, "password", accounts.get(name).pwd));
                }
                return json("ret", 1, "msg", "", "data", list);
            case "bind_phone_code":
                if (s.user == null || !s.user.name.equals(q.get("uname"))) {
                    return fail("请先登录");
                }
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return fail("手机号码格式不正确");
                }
                return owner(phone) != null ? fail("该手机号已被绑定") : sendCode(s, "bind", phone, s.user.name);
            case "bind_phone":
                if (s.user == null || !s.user.name.equals(s.codeUser) || !codeOk(s, "bind", q.get("code"))) {
                    return fail(s.user == null ? "请先登录" : "验证码错误");
                }
                s.user.phone = s.codePhone;
                s.code = null;
                return json("ret", 1, "msg", "绑定成功");
            case "getpwd_mobile_code":
                if (a == null || a.phone == null) {
                    return fail(a == null ? "账号不存在" : "该账号未绑定手机");
                }
                return a.phone.equals(phone) ? sendCode(s, "pwd", phone, a.name) : fail("手机号与账号绑定的手机号不一致");
            case "getpwd_mobile_check_back":
                if (a == null || !a.name.equals(s.codeUser) || !Objects.equals(phone, s.codePhone) || !codeOk(s, "pwd", q.get("code"))) {
                    return fail("验证码错误");
                }
                s.resetUser = a.name;
                s.code = null;
                return json("ret", 1, "msg", "验证成功");
            case "getpwd_mobile_reset":
                if (a == null || !a.name.equals(s.resetUser)) {
                    return fail("请先验证手机");
                }
                if (q.get("newpwd") == null || q.get("newpwd").length() < 6) {
                    return fail("密码不能少于6位");
                }
                a.pwd = md5(q.get("newpwd"));
                s.resetUser = null;
                return json("ret", 1, "msg", "密码重置成功");
            case "modify_pwd":
                if (s.user == null || s.user != a) {
                    return fail("请先登录");
                }
                if (!a.pwd.equals(md5(q.get("oldpwd")))) {
                    return fail("原密码错误");
                }
                if (q.get("newpwd") == null || q.get("newpwd").length() < 6) {
                    return fail("密码不能少于6位");
                }
                a.pwd = md5(q.get("newpwd"));
                return json("ret", 1, "msg", "修改密码成功");
            case "bindemail":
                boolean mailOk = a != null && a.pwd != null && a.pwd.equals(md5(q.get("pwd"))) && q.getOrDefault("email", "").contains("@");
                if (mailOk) {
                    a.email = q.get("email");
                }
                return text(mailOk ? "1" : "0");
            case "get_random_account":
                String name;
                do {
                    name = "yj" + randomText(8, "0123456789");
                } while (accounts.containsKey(name));
                String password = randomText(8, "abcdefghjkmnpqrstuvwxyz23456789");
                create(name, password, null);
                return json("ret", 1, "msg", "", "uname", name, "pwd", password);
            case "get_pop_image":
                String viewer = device(q);
                if (viewer == null) {
                    return fail("设备信息错误");
                }
                int show = settings.notice == 1 && noticeShown.add(viewer) ? 1 : 0;
                return json("ret", 1, "show", show, "img", base + "/notice.png");
            case "get_coin_info":
                return json("ret", 1, "name", settings.coinName, "bName", settings.coinBName, "exchangeRate", String.valueOf(settings.ratio));
            case "get_bbs":
                return json("ret", 1, "notice_url", base + "/bbs.php?type=notice", "exchange_url", base + "/bbs.php?type=exchange",
                        "feedback_url", base + "/bbs.php?type=feedback");
            default:
                break;
        }
        // The rest is for the logged-in user of the session.
        if (s.user == null) {
            return fail("请先登录");
        }
        switch (action) {
            case "get_msg":
                return json("ret", 1, "msg", "", "data", s.user.messages);
            case "read_msg":
                for (Map<String, Object> m : s.user.messages) {
                    if (m.get("id").equals(q.get("id"))) {
                        m.put("read", 1);
                        return json("ret", 1, "msg", "");
                    }
                }
                return fail("消息不存在");
            case "get_gift":
                List<Map<String, Object>> gifts = new ArrayList<>();
                for (String[] g : gifts()) {
                    gifts.add(gift(g, s.user));
                }
                return json("ret", 1, "msg", "", "data", gifts);
            case "get_gift_code":
                for (String[] g : gifts()) {
                    if (g[0].equals(q.get("id"))) {
                        if (!s.user.giftCodes.containsKey(g[0])) {
                            if (giftsLeft.get(g[0]) <= 0) {
                                return fail("礼包已领完");
                            }
                            giftsLeft.put(g[0], giftsLeft.get(g[0]) - 1);
                            s.user.giftCodes.put(g[0], randomText(12, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"));
                        }
                        return json("ret", 1, "msg", "领取成功", "data", gift(g, s.user));
                    }
                }
                return fail("礼包不存在");
            case "real_name":
                String realName = q.get("truename");
                if (realName == null || !realName.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
                    return fail("请输入正确的姓名");
                }
                if (!idCardOk(q.get("idcard"))) {
                    return fail("身份证号码不正确");
                }
                s.user.realName = realName;
                s.user.idCard = q.get("idcard");
                s.user.fcm = "1";
                return json("ret", 1, "msg", "实名认证成功");
            default:
                return fail("未知操作");
        }
    }

    private static Reply token(Map<String, String> q) {
        String ext = q.getOrDefault("extension", "");
        String source = "appID=" + q.get("appID") + "channelID=" + q.get("channelID") + (ext.isEmpty() ? "" : "extension=" + ext);
        if (!String.valueOf(settings.appId).equals(q.get("appID")) || !md5(source + settings.appKey).equals(q.get("sign"))) {
            return fail("签名错误");
        }
        Map<?, ?> e;
        try {
            e = gson.fromJson(ext, Map.class);
        } catch (RuntimeException ignored) {
            e = null;
        }
        Account a;
        if (e != null && e.get("openid2") != null && !"".equals(e.get("openid2"))) {
            String name = e.get("channelKey") + "_" + e.get("openid2");
            a = accounts.containsKey(name) ? accounts.get(name) : create(name, null, null);
        } else {
            Session s = e == null ? null : sessions.get(String.valueOf(e.get("sessionid")));
            if (s == null || s.user == null || !s.user.name.equals(e.get("uname"))) {
                return fail("登录已失效，请重新登录");
            }
            a = s.user;
        }
        return tokenOf(a);
    }

    private static Reply autoLogin(Map<String, String> q) {
        String source = "appID=" + q.get("appID") + "channelID=" + q.get("channelID") + settings.appKey;
        if (!String.valueOf(settings.appId).equals(q.get("appID")) || !md5(source).equals(q.get("sign"))) {
            return fail("签名错误");
        }
        LinkedList<String> used = history.get(q.get("imei"));
        return used == null || used.isEmpty() ? fail("没有可自动登录的账号") : tokenOf(accounts.get(used.getFirst()));
    }

    private static Reply tokenOf(Account a) {
        String token = randomText(32, "0123456789abcdef");
        tokens.put(token, a);
        return json("ret", 1, "msg", "", "data", map("userID", a.id, "username", a.name, "token", token));
    }

    private static Reply createOrder(Map<String, String> q) {
        if (!accounts.containsKey(q.get("uname"))) {
            return fail("用户不存在");
        }
        int price;
        try {
            price = Integer.parseInt(q.get("money"));
        } catch (NumberFormatException e) {
            price = 0;
        }
        if (price <= 0) {
            return fail("金额错误");
        }
        Order o = new Order();
        o.id = "YJ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (orders.size() + 1001);
        o.uname = q.get("uname");
        o.price = price;
        o.accessKey = randomText(32, "0123456789abcdef");
        o.paidAmount = String.format("%.2f", price * settings.discount / 100.0);
        o.discount = settings.discount < 100 ? "享" + new BigDecimal(settings.discount).movePointLeft(1).stripTrailingZeros().toPlainString() + "折" : "";
        orders.put(o.id, o);
        return json("ret", 1, "msg", "", "data", map("orderID", o.id, "paidAmount", o.paidAmount, "discount", o.discount,
                "productid", q.get("product_id")));
    }

    private static Reply confirm(Map<String, String> q, String base) {
        Order o = orders.get(q.get("orderid"));
        String way = q.get("payway");
        if (o == null || !o.uname.equals(q.get("uname"))) {
            return fail(o == null ? "订单不存在" : "订单与用户不符");
        }
        if (!String.valueOf(o.price).equals(q.get("money"))) {
            return fail("订单金额不一致");
        }
        if (!"wx".equals(way) && !"alipay".equals(way) && !"upmp".equals(way)) {
            return fail("不支持的支付方式");
        }
        return json("ret", 1, "msg", "ok", "orderid", o.id, "pay_url", base + "/api/sdk/pay.php?orderid=" + o.id + "&payway=" + way);
    }

    /** vivo's side of an order: the amount to pay in fen, the access key, vivo's order number. */
    private static Reply vivoOrder(Map<String, String> q) {
        Order o = orders.get(q.get("orderID"));
        return o == null ? fail("订单不存在")
                : json("ret", 1, "msg", "", "info", map("orderAmount", new BigDecimal(o.paidAmount).movePointRight(2).toBigInteger().toString(), "accessKey", o.accessKey, "orderNumber", "VIVO" + o.id));
    }

    private static Account create(String name, String pwd, String phone) {
        Account a = new Account();
        a.id = nextId++;
        a.name = name;
        a.pwd = pwd == null ? null : md5(pwd);
        a.phone = phone;
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        a.regTime = now;
        a.messages.add(map("id", "1", "title", "欢迎", "content", settings.welcome, "date", now, "from", "系统", "read", 0));
        accounts.put(name, a);
        return a;
    }

    private static String checkNew(String name, String pwd) {
        if (name == null || !name.matches("[A-Za-z0-9_]{6,20}")) {
            return "账号须为6-20位字母、数字或下划线";
        }
        if (accounts.containsKey(name)) {
            return "该账号已被注册";
        }
        return pwd == null || pwd.length() < 6 ? "密码不能少于6位" : null;
    }

    private static Account owner(String phone) {
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    private static Reply sendCode(Session s, String purpose, String phone, String user) {
        // The code is six random digits. It stays valid until a step that uses it clears it or the
        // next sendCode replaces it; there is no expiry time.
        s.code = randomText(6, "0123456789");
        s.codeFor = purpose;
        s.codePhone = phone;
        s.codeUser = user;
        lastCodes.put(phone, s.code);
        System.out.println("[SMS] to " + phone + ": 您的验证码是 " + s.code + " (PHPSESSID " + s.id + ")");
        return json("ret", 1, "msg", "验证码已发送");
    }

    private static boolean codeOk(Session s, String purpose, String code) {
        return s.code != null && purpose.equals(s.codeFor) && s.code.equals(code);
    }

    private static boolean game(Map<String, String> q) {
        return String.valueOf(settings.appId).equals(q.get("appid"));
    }

    private static List<String[]> gifts() {
        List<String[]> list = new ArrayList<>();
        for (String g : settings.gifts.split(";")) {
            String[] f = g.split("\\|");
            if (f.length == 5) {
                giftsLeft.putIfAbsent(f[0], Integer.parseInt(f[3].trim()));
                list.add(f);
            }
        }
        return list;
    }

    private static Map<String, Object> gift(String[] g, Account user) {
        return map("id", g[0], "name", g[1], "content", g[2], "surplus", giftsLeft.get(g[0]), "deadline", g[4], "code", user.giftCodes.get(g[0]));
    }

    /** The 18-character ID number with its check digit (GB 11643). */
    private static boolean idCardOk(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** The device id that the client encrypted with the SDK's private key, or null. */
    private static String device(Map<String, String> q) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(q.get("uuid"))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomText(int length, String chars) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Reply json(Object... kv) {
        return new Reply(200, "application/json; charset=utf-8", gson.toJson(map(kv)).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply fail(String msg) {
        return json("ret", 0, "msg", msg);
    }

    private static Reply text(String text) {
        return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + body + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A 320x180 PNG: the notice image. */
    private static byte[] noticePng() throws IOException {
        int w = 320, h = 180;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    boolean border = x < 6 || y < 6 || x >= w - 6 || y >= h - 6;
                    z.write(border ? 200 : 40 + y / 2);
                    z.write(border ? 160 : 90 + x / 4);
                    z.write(border ? 60 : 160);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        new DataOutputStream(ihdr).write(new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /** The update's download: a zip (as an APK is) holding a note, since no real build is served. */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Stand-in download of version " + settings.newVersion + " from the platform server stand-in.\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
