// Stand-in for the game's backends (fusion server, platform server, pay pages, file host, WeChat web API): one JDK HTTP server for tests.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * Listens on port 80 (and 443 for api.weixin.qq.com, the fusion server and its pay page) of the address
 * the code's host names resolve to (-Djdk.net.hosts.file=stubs/hosts). State is in memory and public,
 * so that tests read it and, where the rules allow, change it (an order's status is only ever set to
 * paid by a test).
 */
public class Backend {

    /** A notice the fusion init (or the platform init) answer carries. */
    public static class Notice {
        /**
         * url and image default to empty; with an empty url the fusion init answer sends url_type
         * "0", otherwise "1", and image fills both image and image_land.
         */
        public String title, content, url = "", image = "";
        /**
         * Sent to the game as the string "true" or "false" in isban.
         */
        public boolean ban;

        /**
         * Leaves ban false and url and image empty, so a test sets them afterwards if it needs
         * them.
         */
        public Notice(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }

    /** An order: made by the fusion make_order (or the platform's midas request). Status 0 unpaid, 1 paid. */
    public static class Order {
        /**
         * The form fields picked when the order was made; every picked key is present, with ""
         * where the request lacked it.
         */
        public final Map<String, String> fields;
        /**
         * orderId is a prefix plus a timestamp plus a four-digit sequence from newOrderId; uid is
         * the fusion user id that made the order, and payPage and order_recharge_status both
         * require it to match.
         */
        public final String orderId, uid;
        /**
         * In the smallest unit: make_order refuses less than 100, and the pay page shows amount /
         * 100.0, so 600 reads "6.0 元".
         */
        public final int amount;
        /**
         * volatile because a test thread sets it while the server threads read it for the pay page
         * and order_recharge_status.
         */
        public volatile int status;

        /**
         * status starts at 0, unpaid.
         */
        Order(String orderId, String uid, int amount, Map<String, String> fields) {
            this.orderId = orderId;
            this.uid = uid;
            this.amount = amount;
            this.fields = fields;
        }
    }

    // ---- switches a test may set ----
    /** The next fusion init answer carries this notice (then it is cleared). null: no init_notice. */
    public static volatile Notice initNotice;
    /** Every platform init answer carries this notice; null: none. */
    public static volatile Notice platformNotice = new Notice("公告", "欢迎来到演示服，祝您游戏愉快！");
    /** true: the maintenance window of the notice file covers now. */
    public static volatile boolean maintenance;
    /** true: fusion orders answer cut_pay "true" (pay on the H5 page instead of the channel's pay). */
    public static volatile boolean cutPay;
    /** Login config the platform init and login answers carry. */
    public static volatile int phoneLoginCfg = 1, regAutoPasswdCfg = 0, regUiCfg = 0, loginRealNameCfg = 0,
            chargeLimitViewCfg = 0, rechargeLimitStatus = 1;

    // ---- state a test reads ----
    /** Verification codes: phone -> latest code sent to it. */
    public static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    /**
     * Keyed by order id; lastOrder scans the values.
     */
    public static final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
    /** Fusion role reports: fields plus "ac" (add, login, level). */
    public static final List<Map<String, String>> roleReports = new CopyOnWriteArrayList<Map<String, String>>();
    /** Fusion error reports (code, msg, exception, extra) and advert data ("ac" add_info). */
    public static final List<Map<String, String>> errorReports = new CopyOnWriteArrayList<Map<String, String>>();
    /**
     * One map per spread/add_info request, with its "ac" added; unknown uids are accepted here
     * too.
     */
    public static final List<Map<String, String>> adverts = new CopyOnWriteArrayList<Map<String, String>>();
    /** Fusion users: platform uid -> fusion user id. */
    public static final Map<String, String> fusionUsers = new ConcurrentHashMap<String, String>();
    /** Every request answered: "host ct/ac -> code". */
    public static final List<String> requests = new CopyOnWriteArrayList<String>();

    /** The file host: pages, the notice file, and generated PNGs at img/NAME.png?w=W&h=H. */
    public static final String FILES = "http://files.host.example/";
    /**
     * Source of the WeChat access tokens made by hex.
     */
    static final SecureRandom random = new SecureRandom();
    /**
     * Non-null once start has bound port 80; that is the only check that makes start run once.
     */
    private static HttpServer http;
    /**
     * Counts orders for the whole JVM and is never reset; it stays four digits wide only up to
     * 9999.
     */
    private static int orderSeq;

    /** Starts the stand-in once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        // start is static synchronized, so the check and the assignment below share the
        // Backend.class lock and two racing callers cannot both bind port 80.
        if (http != null) {
            return;
        }
        InetAddress address;
        try {
            address = InetAddress.getByName("api.game-sdk.example");
        } catch (IOException e) {
            throw new IllegalStateException("the JVM needs -Djdk.net.hosts.file=stubs/hosts", e);
        }
        // Both servers share this handler, so a request over TLS is routed exactly like one on
        // port 80.
        HttpHandler handler = Backend::serve;
        // Daemon threads, so open servers do not keep the JVM alive after the tests finish.
        ThreadFactory daemons = r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        };
        try {
            // Binding fails without the privilege to use port 80; the cause is kept in the
            // rethrown exception.
            http = HttpServer.create(new InetSocketAddress(address, 80), 50);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on " + address.getHostAddress() + ":80 (port 80 needs root)", e);
        }
        http.createContext("/", handler);
        // A cached pool gives each request a thread, while serve still funnels every state change
        // through one lock.
        http.setExecutor(Executors.newCachedThreadPool(daemons));
        http.start();
        // the key the build makes (pom: standin.keystore); only the test JVM trusts its certificate
        char[] pass = "standin".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        // The path comes from the standin.keystore system property, which the JVM must be given.
        InputStream in = new FileInputStream(System.getProperty("standin.keystore"));
        store.load(in, pass);
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass);
        // The default provider: under Robolectric that is Conscrypt, which SunJSSE cannot run beside.
        SSLContext ssl = SSLContext.getInstance("TLS");
        // null trust managers and random make SSLContext use its defaults; only the server key
        // matters here.
        ssl.init(kmf.getKeyManagers(), null, null);
        // The TLS server binds to port 443 of the address api.weixin.qq.com resolves to.
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.weixin.qq.com"), 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", handler);
        https.setExecutor(Executors.newCachedThreadPool(daemons));
        https.start();
        System.out.println("[stand-in] listening on " + address.getHostAddress() + ":80 and :443");
    }

    /**
     * Strips the one-letter prefix and compares the rest as text, so the timestamp and then the
     * sequence decide regardless of prefix; with no orders it gives null.
     */
    public static Order lastOrder() {
        Order last = null;
        for (Order o : orders.values()) {
            if (last == null || o.orderId.substring(1).compareTo(last.orderId.substring(1)) > 0) {
                last = o;
            }
        }
        return last;
    }

    // ---- HTTP ----

    static void serve(HttpExchange ex) throws IOException {
        // Lower-cases the Host header and drops any port, so "API.weixin.qq.com:443" becomes
        // "api.weixin.qq.com"; a missing header becomes "null", which route matches to nothing and
        // so answers 404.
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).toLowerCase().replaceAll(":\\d+$", "");
        Map<String, String> q = new HashMap<String, String>();
        // Query parameters go in first and body fields second, so a body field with the same name
        // replaces the query's value.
        parseForm(ex.getRequestURI().getRawQuery(), q);
        parseForm(new String(readAll(ex.getRequestBody()), "UTF-8").trim(), q);
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Object reply;
            // Held on Backend.class, the same lock as start and newOrderId, so the plain HashMaps
            // for WeChat and the checks followed by updates in fusion never run concurrently.
            synchronized (Backend.class) {
                reply = route(host, path, q);
            }
            // Only png produces a byte array.
            if (reply instanceof byte[]) {
                type = "image/png";
                out = (byte[]) reply;
            } else if (reply == null) {
                // A null reply means no route matched or the request was refused, as with
                // payPage's checks.
                status = 404;
                type = "text/html; charset=utf-8";
                out = page("404", "没有这个页面: " + path).getBytes("UTF-8");
            } else {
                String text = reply.toString();
                // Any text starting with "<" is sent as HTML; everything else keeps the JSON type.
                if (text.startsWith("<")) {
                    type = "text/html; charset=utf-8";
                }
                out = text.getBytes("UTF-8");
            }
        } catch (Exception e) {
            // Any exception from routing or encoding becomes HTTP 500 with the exception's text as
            // the body.
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    static Object route(String host, String path, Map<String, String> q) throws Exception {
        // Absent ct or ac become "", so a fusion init with only ct=init has the route "init/".
        String ct = q.containsKey("ct") ? q.get("ct") : "";
        String ac = q.containsKey("ac") ? q.get("ac") : "";
        Object reply;
        // The fusion server answers any host starting with "sdk-api."; a host containing
        // "test-host" makes init report is_debug 1.
        if (host.startsWith("sdk-api.")) {
            reply = fusion(host.contains("test-host"), ct, ac, q);
        } else if (host.equals("pay.host.example") || host.equals("pay.test-host.example")) {
            reply = payPage(q);
        } else if (host.equals("files.host.example")) {
            reply = file(path, q);
        } else if (host.startsWith("api.game-sdk") || host.startsWith("pay.game-sdk") || host.equals("log.sdk-stats.example")) {
            // The platform gets only the first label of the host, such as "api", "pay" or "log".
            reply = Platform.handle(host.substring(0, host.indexOf('.')), ct, ac, q);
        } else if (host.equals("api.weixin.qq.com")) {
            reply = wechat(path, q);
        } else {
            reply = null;
        }
        // With ct the line reads "host ct/ac", otherwise "host path", such as "files.host.example
        // /privacy.html"; LoginJobsTest counts requests by the second space-separated token.
        String line = host + " " + (ct.length() > 0 ? ct + "/" + ac : path);
        if (reply instanceof String && reply.toString().startsWith("{")) {
            JSONObject j = new JSONObject(reply.toString());
            // A JSON reply appends its code, or WeChat's errcode, or "ok" when it has neither, so
            // a token answer logs "-> ok".
            line += " -> " + j.optString("code", j.optString("errcode", "ok"));
        }
        // Logged even when the reply is null, so refused and unknown requests still count.
        requests.add(line);
        System.out.println("[stand-in] " + line);
        return reply;
    }

    // ---- fusion server (ServerUrls): plain form fields, answers {"code","msg","data"} ----

    static String fusion(boolean test, String ct, String ac, Map<String, String> q) throws Exception {
        String route = ct + "/" + ac;
        // Every fusion route, init included, is refused with code 1 without both ids.
        if (empty(q.get("game_id")) || empty(q.get("package_id"))) {
            return answer(1, "缺少game_id或package_id", null);
        }
        if (route.equals("init/")) {
            JSONObject data = new JSONObject().put("is_debug", test ? 1 : 0);
            Notice n = initNotice;
            // Read and then cleared, so only the next init answer carries the notice.
            initNotice = null;
            if (n != null) {
                // The id comes from the Notice object's hashCode, so answers carrying the same
                // object give the same id.
                data.put("init_notice", new JSONObject().put("id", String.valueOf(n.hashCode())).put("title", n.title)
                        .put("content", n.content).put("url", n.url).put("url_type", empty(n.url) ? "0" : "1")
                        .put("image", n.image).put("image_land", n.image).put("align", "left").put("isban", String.valueOf(n.ban)));
            }
            return answer(0, "", data);
        }
        if (route.equals("user/login")) {
            String uid = q.get("platform_uid");
            // The platform decides whether platform_uid, time and sign form a valid session; the
            // fusion login only maps the uid.
            if (!Platform.sessionValid(uid, q.get("time"), q.get("sign"))) {
                return answer(1, "登录校验失败", null);
            }
            boolean isNew = !fusionUsers.containsKey(uid);
            if (isNew) {
                // Ids are handed out in order of first login: the first platform uid gets 2000001
                // and the next 2000002; entries are never removed, so the size gives a fresh
                // number each time.
                fusionUsers.put(uid, String.valueOf(2000001 + fusionUsers.size()));
            }
            return answer(0, "", new JSONObject().put("user_id", fusionUsers.get(uid)).put("is_register", isNew ? "1" : "0"));
        }
        // From here uid means the fusion user id, so known checks the map's values, not its keys.
        String uid = q.get("uid");
        boolean known = uid != null && fusionUsers.containsValue(uid);
        // Error reports and advert data are taken before the known check, so they are accepted
        // from any uid, even a missing one.
        if (route.equals("monitor/error")) {
            errorReports.add(pick(q, "code", "msg", "exception", "extra"));
            return answer(0, "", null);
        }
        if (route.equals("spread/add_info")) {
            Map<String, String> advert = pick(q, "type", "platform_type", "empower", "uid");
            advert.put("ac", ac);
            adverts.add(advert);
            return answer(0, "", null);
        }
        if (!known) {
            return answer(1, "用户不存在，请重新登录", null);
        }
        if (ct.equals("role")) {
            if (empty(q.get("role_id")) || empty(q.get("server_id"))) {
                return answer(1, "缺少角色信息", null);
            }
            Map<String, String> role = pick(q, "uid", "role_id", "role_name", "role_level", "server_id", "server_name",
                    "vip_level", "user_money", "role_ctime", "role_level_mtime");
            role.put("ac", ac);
            // Only "add" checks for duplicates: the same uid, role_id and server_id already added
            // gives "角色已存在"; login and level reports are always appended.
            if (ac.equals("add")) {
                for (Map<String, String> r : roleReports) {
                    if (r.get("ac").equals("add") && r.get("uid").equals(uid) && r.get("role_id").equals(role.get("role_id"))
                            && r.get("server_id").equals(role.get("server_id"))) {
                        return answer(1, "角色已存在", null);
                    }
                }
            }
            roleReports.add(role);
            return answer(0, "", null);
        }
        if (route.equals("pay/make_order")) {
            // A missing or non-numeric amount becomes 0 and, like anything below 100, is refused.
            int amount = toInt(q.get("amount"), 0);
            if (amount < 100) {
                return answer(1, "充值金额错误", null);
            }
            if (empty(q.get("product_name")) || empty(q.get("role_id")) || empty(q.get("server_id"))) {
                return answer(1, "订单信息不完整", null);
            }
            String id = newOrderId("D");
            // order_sign is the MD5 of order id, uid, amount and game_id concatenated; ext wraps
            // it with game_sign, the MD5 of that sign.
            String sign = md5(id + uid + amount + q.get("game_id"));
            orders.put(id, new Order(id, uid, amount, pick(q, "product_id", "product_name", "rate", "server_id", "server_name",
                    "role_id", "role_name", "role_level", "callback_info", "callback_url", "cp_order_id", "charge_mount")));
            return answer(0, "", new JSONObject().put("order_id", id).put("order_sign", sign).put("cut_pay", String.valueOf(cutPay))
                    .put("ext", new JSONObject().put("sign", sign).put("game_sign", md5(sign)).toString()));
        }
        if (route.equals("ad/order_recharge_status")) {
            Order o = orders.get(String.valueOf(q.get("order_id")));
            // An order that another user made is reported as missing, not as forbidden.
            if (o == null || !o.uid.equals(uid)) {
                return answer(1, "订单不存在", null);
            }
            return answer(0, "", new JSONObject().put("status", o.status));
        }
        if (route.equals("user/real_name")) {
            String platformUid = null;
            // Reverse lookup from fusion id to platform uid; fusion ids are unique, so at most one
            // entry matches.
            for (Map.Entry<String, String> e : fusionUsers.entrySet()) {
                if (e.getValue().equals(uid)) {
                    platformUid = e.getKey();
                }
            }
            Platform.Account a = Platform.byOldId(platformUid);
            // mode "1" submits a name and ID only for an account not yet verified; any other mode,
            // or an account already verified, is a status query answering code 0 or 1.
            if (a != null && "1".equals(q.get("mode")) && a.realNameStatus != 1) {
                String err = Platform.setRealName(a, String.valueOf(q.get("name")), String.valueOf(q.get("id_card")));
                return err != null ? answer(1, err, null) : answer(0, "", null);
            }
            return a != null && a.realNameStatus == 1 ? answer(0, "已经实名认证", null) : answer(1, "未实名认证", null);
        }
        // An unknown route still gets HTTP 200, with 404 as the JSON code.
        return answer(404, "未知接口 " + route, null);
    }

    static String answer(int code, String msg, JSONObject data) throws Exception {
        // data is left out entirely when null rather than sent as null.
        JSONObject o = new JSONObject().put("code", code).put("msg", msg);
        if (data != null) {
            o.put("data", data);
        }
        return o.toString();
    }

    static Object payPage(Map<String, String> q) {
        Order o = orders.get(String.valueOf(q.get("order_id")));
        // The page needs ct=wap and an order owned by the given uid; amount is checked only when
        // the request sends it. Any mismatch gives null and so HTTP 404.
        if (!"wap".equals(q.get("ct")) || o == null || !o.uid.equals(q.get("uid"))
                || (q.containsKey("amount") && toInt(q.get("amount"), -1) != o.amount)) {
            return null;
        }
        return page("订单支付", "订单号：" + o.orderId + "<br>商品：" + o.fields.get("product_name") + "<br>金额："
                + (o.amount / 100.0) + " 元<br>状态：" + (o.status == 1 ? "已支付" : "未支付"));
    }

    static Object file(String path, Map<String, String> q) throws Exception {
        if (path.equals("/sdk/notice.json")) {
            // 维护时段: planned for tomorrow unless a test says now
            long now = System.currentTimeMillis();
            // With maintenance set the window starts an hour ago and lasts two hours, so now falls
            // inside it; otherwise it starts a day from now.
            long start = maintenance ? now - 3600000L : now + 86400000L;
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return new JSONObject().put("start_time", f.format(new Date(start))).put("end_time", f.format(new Date(start + 7200000L)))
                    .put("content", maintenance ? "服务器维护中，预计" + f.format(new Date(start + 7200000L)) + "恢复。"
                            : "服务器将于" + f.format(new Date(start)) + "停机维护两小时，请提前下线。").toString();
        }
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            // The same path always gives the same colour; masking with 0x7f7f7f and then setting
            // 0x404040 keeps each channel between 0x40 and 0x7f. Missing or bad sizes default to
            // 64.
            return png(toInt(q.get("w"), 64), toInt(q.get("h"), 64), path.hashCode() & 0x7f7f7f | 0x404040);
        }
        if (path.equals("/h5/index.html")) {
            // the page of the H5 host (meta-data dalvotor_h5_url): native methods 1 login, 3 role data, 2 charge
            String role = "{\"dataType\":3,\"roleId\":\"1\",\"roleName\":\"侠客\",\"serverId\":\"1\",\"userMoney\":\"0\"}";
            String pay = "{\"amount\":100,\"productName\":\"元宝\",\"cpProductId\":\"1\",\"roleId\":\"1\",\"serverId\":\"1\"}";
            // Each button calls the host's JsBridge.commonNativeMethod with a method id, JSON data
            // and a callback name such as "t1"; jsBridge shows whatever result the host passes
            // back in the log element.
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>H5 演示游戏</title><script>"
                    + "function call(id,data){window.JsBridge.commonNativeMethod(id,data,'t'+id);}"
                    + "function jsBridge(r){document.getElementById('log').innerText=JSON.stringify(r);}"
                    + "</script></head><body><h1>H5 演示游戏</h1><button onclick='call(\"1\",\"\")'>登录</button>"
                    + "<button onclick='call(\"3\",JSON.stringify(" + role + "))'>进入游戏</button>"
                    + "<button onclick='call(\"2\",JSON.stringify(" + pay + "))'>充值</button>"
                    + "<pre id=\"log\"></pre></body></html>";
        }
        // Path, title and text of each static page; any other path falls through to null and a
        // 404.
        String[][] pages = {{"/agreement.html", "用户协议", "使用本游戏即表示同意本协议。"},
                {"/privacy.html", "隐私政策", "我们只收集游戏运行所需的设备信息。"},
                {"/gm.html", "联系客服", "客服在线时间 9:00-21:00。"}};
        for (String[] p : pages) {
            if (p[0].equals(path)) {
                return page(p[1], p[2]);
            }
        }
        return null;
    }

    static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p></body></html>";
    }

    // ---- WeChat web API ----

    static final Map<String, String> wechatCodes = new HashMap<String, String>(), wechatTokens = new HashMap<String, String>();

    static String wechat(String path, Map<String, String> q) throws Exception {
        if (path.equals("/sns/oauth2/access_token")) {
            String code = q.get("code");
            // The checks run in order: app parameters (40013), code shape (40029), then reuse
            // (40163).
            if (empty(q.get("appid")) || empty(q.get("secret")) || !"authorization_code".equals(q.get("grant_type"))) {
                return new JSONObject().put("errcode", 40013).put("errmsg", "invalid appid").toString();
            }
            // the WeChat app stand-in's one-time codes read "<WeChat user>.<nonce>"
            if (empty(code) || code.lastIndexOf('.') < 1) {
                return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code").toString();
            }
            // wechatCodes remembers every exchanged code, so a second exchange of the same code is
            // refused.
            if (wechatCodes.containsKey(code)) {
                return new JSONObject().put("errcode", 40163).put("errmsg", "code been used").toString();
            }
            String user = code.substring(0, code.lastIndexOf('.'));
            // "o" plus 27 hex digits of the MD5 of appid and user: stable for one app and user,
            // different across apps.
            String openid = "o" + md5(q.get("appid") + user).substring(0, 27);
            String token = hex(16);
            wechatCodes.put(code, openid);
            // The token maps to "openid user", so userinfo can check the openid and recover the
            // user.
            wechatTokens.put(token, openid + " " + user);
            return new JSONObject().put("access_token", token).put("openid", openid).put("unionid", unionid(user)).toString();
        }
        if (path.equals("/sns/userinfo")) {
            String owner = wechatTokens.get(String.valueOf(q.get("access_token")));
            // The token must exist and belong to the openid sent with it.
            if (owner == null || !owner.startsWith(q.get("openid") + " ")) {
                return new JSONObject().put("errcode", 40001).put("errmsg", "invalid credential, access_token is invalid").toString();
            }
            String user = owner.substring(owner.indexOf(' ') + 1);
            return new JSONObject().put("openid", q.get("openid")).put("nickname", "微信用户" + user)
                    .put("unionid", unionid(user)).toString();
        }
        return null;
    }

    /**
     * Derived from the user alone, so one WeChat user has one unionid whatever the appid.
     */
    static String unionid(String user) {
        return "u" + md5("union:" + user).substring(0, 27);
    }

    // ---- helpers ----

    static synchronized String newOrderId(String prefix) {
        // The prefix, a 14-digit local timestamp, then the sequence zero-padded to four digits, as
        // in "D" + 14 digits + "0001".
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq);
    }

    static Map<String, String> pick(Map<String, String> q, String... keys) {
        Map<String, String> m = new HashMap<String, String>();
        for (String k : keys) {
            // Keys the request lacks become "", never null, so later equals calls on them do not
            // fail.
            m.put(k, q.containsKey(k) ? q.get(k) : "");
        }
        return m;
    }

    static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    static int toInt(String s, int fallback) {
        try {
            // null input throws inside the try and gives the fallback, as does text that is not an
            // int; surrounding spaces are trimmed first, so " 100 " gives 100.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            // Gives 32 lower-case hex digits; the & 0xff stops negative bytes from printing with a
            // sign.
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        // Two hex digits per byte, so hex(16) is 32 characters.
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }

    static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.length() == 0) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            // A pair without "=" becomes a key with an empty value; a key seen again replaces its
            // earlier value.
            into.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Stops at end of stream (-1) and also at a zero-length read.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A one-colour RGB PNG of w x h. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        // Width and height are clamped to 1..1024, so a w of 0 gives 1 and 5000 gives 1024.
        w = Math.max(1, Math.min(w, 1024));
        h = Math.max(1, Math.min(h, 1024));
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(pixels);
        for (int y = 0; y < h; y++) {
            // Each scanline starts with PNG filter type 0 (none), followed by w RGB triples.
            z.write(0);
            for (int x = 0; x < w; x++) {
                // write(int) keeps only the low 8 bits, so shifting by 16 and 8 picks out red and
                // green.
                z.write(rgb >> 16);
                z.write(rgb >> 8);
                z.write(rgb);
            }
        }
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(header);
        d.writeInt(w);
        d.writeInt(h);
        // Bit depth 8 and colour type 2 (truecolour RGB), with default compression, filter and
        // interlace.
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        // The CRC covers the type and the data but not the length, as PNG requires; the int cast
        // keeps all 32 bits.
        d.writeInt((int) crc.getValue());
    }
}
