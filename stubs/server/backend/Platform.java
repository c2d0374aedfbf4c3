// Stand-in for the platform server (ApiUrls api/pay hosts and the notice log host): encrypted `p`, accounts, codes, sessions.
package backend;

import cn.kkk.sdk.util.EncoderUtil;
import cn.kkk.sdk.util.Encryption;
import cn.kkk.sdk.util.StrUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** Requests are `?ct&ac&p=Encryption.encrypt(json, key(ts))&ts`; answers {"code","msg","data":{"d":cipher,"ts"}}. */
public class Platform {

    public static class Account {
        public int id;
        public String oldId = "";
        public String name, password, mobile = "", email = "", unionid = "", openid = "";
        public int realNameStatus, age, chargeLimit;
        public final Map<String, String> profile = new HashMap<String, String>();
        public final List<String[]> devices = new ArrayList<String[]>();
        String sign = "", timestamp = "";

        Account(String name, String password) {
            this.name = name;
            this.password = password;
        }
    }

    /** Accounts by user_id. */
    public static final Map<Integer, Account> accounts = new ConcurrentHashMap<Integer, Account>();
    /** Notice logs from the log host: user_id, notice_id, type. */
    public static final List<Map<String, String>> noticeLogs = new CopyOnWriteArrayList<Map<String, String>>();
    /** Mails the stand-in "sent" (password reset), as "address: text". */
    public static final List<String> mails = new CopyOnWriteArrayList<String>();
    static final Map<String, String[]> codeSigns = new HashMap<String, String[]>();
    static final String[] LIMITS = {"100", "200", "500", "1000", "-1"};

    public static Account account(String nameOrPhone) {
        for (Account a : accounts.values()) {
            if (a.name.equals(nameOrPhone) || a.mobile.equals(nameOrPhone)) {
                return a;
            }
        }
        return null;
    }

    static Account byOldId(String oldId) {
        for (Account a : accounts.values()) {
            if (a.oldId.equals(oldId)) {
                return a;
            }
        }
        return null;
    }

    /** True when uid/time/sign are those of the latest login this stand-in issued for that account. */
    static boolean sessionValid(String uid, String time, String sign) {
        Account a = byOldId(uid);
        return a != null && a.timestamp.length() > 0 && a.timestamp.equals(time) && a.sign.equals(sign);
    }

    static String key(String ts) {
        String m = EncoderUtil.encodeByMD5(ts);
        return StrUtil.getEvenStr(m + m);
    }

    static String reply(int code, String msg, Object data) throws Exception {
        String ts = String.valueOf(System.currentTimeMillis() / 1000L);
        JSONObject d = new JSONObject().put("d", Encryption.encrypt(data == null ? "{}" : data.toString(), key(ts))).put("ts", ts);
        return new JSONObject().put("code", code).put("msg", msg).put("data", d).toString();
    }

    static String handle(String host, String ct, String ac, Map<String, String> q) throws Exception {
        JSONObject p;
        try {
            p = new JSONObject(Encryption.decrypt(q.get("p"), key(q.get("ts"))));
        } catch (Exception e) {
            return reply(1, "参数解密失败", null);
        }
        String route = ct + "/" + ac;
        if (host.equals("log")) {
            if (!route.equals("log/notice_log")) {
                return reply(404, "未知接口", null);
            }
            noticeLogs.add(Backend.pick(strings(p), "user_id", "notice_id", "type"));
            return reply(0, "", null);
        }
        if (host.equals("pay")) {
            return route.equals("sdk/midas") ? midas(p) : reply(404, "未知接口", null);
        }
        if (route.equals("init/")) {
            return init(p);
        }
        if (route.equals("send_code/")) {
            return sendCode(p.optString("phone"), p.optInt("pos"));
        }
        if (route.equals("user/login") || route.equals("user/register")) {
            return login(route.equals("user/register"), p);
        }
        if (route.equals("cfg/occupation")) {
            return reply(0, "", new JSONArray().put("学生").put("上班族").put("自由职业").put("其他"));
        }
        if (route.equals("cfg/zone")) {
            return reply(0, "", new JSONArray()
                    .put(new JSONObject().put("province", "广东").put("cities", new JSONArray().put("广州").put("深圳")))
                    .put(new JSONObject().put("province", "北京").put("cities", new JSONArray().put("北京"))));
        }
        Account a = accounts.get(p.optInt("user_id", -1));
        if (a == null) {
            return reply(1, "用户不存在，请重新登录", null);
        }
        if (route.equals("user/user_info")) {
            return reply(0, "", userData(a));
        }
        if (route.equals("user/real_name")) {
            if (a.realNameStatus == 1) {
                return reply(1, "该账号已实名认证", null);
            }
            String err = setRealName(a, p.optString("real_name"), p.optString("id_number"));
            return err != null ? reply(1, err, null) : reply(0, "", new JSONObject().put("age", a.age));
        }
        if (route.equals("user/bind_mail")) {
            String mail = p.optString("email");
            if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return reply(1, "邮箱格式错误", null);
            }
            a.email = mail;
            return reply(0, "", null);
        }
        if (route.equals("user/unbind_mail")) {
            if (a.email.length() == 0) {
                return reply(1, "尚未绑定邮箱", null);
            }
            a.email = "";
            return reply(0, "", null);
        }
        if (route.equals("user/bind_phone") || route.equals("user/unbind_phone")) {
            String phone = p.optString("phone");
            boolean bind = ac.equals("bind_phone");
            if (bind && a.mobile.length() > 0) {
                return reply(1, "已绑定手机", null);
            }
            if (!bind && !a.mobile.equals(phone)) {
                return reply(1, "该手机号不是绑定的手机号", null);
            }
            String err = checkCode(phone, p.optString("code"), p.optString("code_sign"));
            if (err != null) {
                return reply(1, err, null);
            }
            a.mobile = bind ? phone : "";
            return reply(0, "", null);
        }
        if (route.equals("user/login_device")) {
            JSONArray list = new JSONArray();
            for (String[] d : a.devices) {
                list.put(new JSONObject().put("name", d[0]).put("time", d[1]));
            }
            return reply(0, "", list);
        }
        if (route.equals("cfg/charge_limit")) {
            return reply(0, "", new JSONArray(LIMITS));
        }
        if (route.equals("user/charge_limit")) {
            int count = p.optInt("count");
            if (count == 0 || count < -1) {
                return reply(1, "额度错误", null);
            }
            a.chargeLimit = count;
            return reply(0, "", null);
        }
        if (route.equals("user/password")) {
            return password(a, p);
        }
        if (route.equals("user/update_info")) {
            for (String k : new String[]{"province", "city", "birthday", "sex", "occupation"}) {
                a.profile.put(k, p.optString(k));
            }
            return reply(0, "", null);
        }
        return reply(404, "未知接口 " + route, null);
    }

    static String init(JSONObject p) throws Exception {
        if (p.optString("game_id").length() == 0) {
            return reply(1, "缺少game_id", null);
        }
        String img = Backend.FILES + "img/";
        JSONObject data = new JSONObject()
                .put("resources", new JSONArray().put(new JSONObject().put("portrait_url", img + "login_bg_p.png?w=90&h=160")
                        .put("landscape_url", img + "login_bg_l.png?w=160&h=90")))
                .put("extra_resource", new JSONObject().put("url", img + "extra.png"))
                .put("phone_login_cfg", Backend.phoneLoginCfg).put("reg_auto_passwd_cfg", Backend.regAutoPasswdCfg)
                .put("reg_ui_cfg", Backend.regUiCfg)
                .put("register_tip", "一键注册：输入账号和密码即可完成注册").put("quick_register_tip", "手机注册：用短信验证码完成注册")
                .put("agreement_url", Backend.FILES + "agreement.html").put("privacy_url", Backend.FILES + "privacy.html");
        Backend.Notice n = Backend.platformNotice;
        if (n != null) {
            data.put("notice", new JSONObject().put("id", String.valueOf(Math.abs(n.hashCode() % 10000))).put("title", n.title)
                    .put("content", n.content).put("link_url", n.url)
                    .put("portrait_image_url", n.image).put("landscape_image_url", n.image));
        }
        return reply(0, "", data);
    }

    static String sendCode(String phone, int pos) throws Exception {
        if (!phone.matches("1\\d{10}")) {
            return reply(1, "手机号格式错误", null);
        }
        Account owner = account(phone);
        if (pos == 3 && owner != null) {
            return reply(1, "该手机号已绑定其他账号", null);
        }
        if ((pos == 4 || pos == 5) && owner == null) {
            return reply(1, "该手机号未绑定账号", null);
        }
        String code = String.valueOf(100000 + Backend.random.nextInt(900000));
        String timeout = String.valueOf(System.currentTimeMillis() / 1000L + 300);
        String sign = Backend.md5(phone + code + timeout);
        codeSigns.put(sign, new String[]{phone, code, timeout});
        Backend.codes.put(phone, code);
        System.out.println("[stand-in] send_code phone=" + phone + " pos=" + pos + " code=" + code);
        return reply(0, "", new JSONObject().put("code_sign", sign).put("timeout", timeout));
    }

    /** null when the code sent to phone under that sign is right and not expired; it is then used up. */
    static String checkCode(String phone, String code, String sign) {
        String[] c = codeSigns.get(sign);
        if (c == null) {
            return "请先获取验证码";
        }
        if (!c[0].equals(phone)) {
            return "手机号与验证码不符";
        }
        if (System.currentTimeMillis() / 1000L > Long.parseLong(c[2])) {
            return "验证码已过期";
        }
        if (!c[1].equals(code)) {
            return "验证码错误";
        }
        codeSigns.remove(sign);
        return null;
    }

    static String login(boolean register, JSONObject p) throws Exception {
        String mode = p.optString("mode");
        String account = p.optString("account");
        Account a;
        if (mode.equals("1")) {
            String err = checkCode(account, p.optString("code"), p.optString("code_sign"));
            if (err != null) {
                return reply(1, err, null);
            }
            a = account(account);
            if (register && a != null) {
                return reply(1, "该手机号已注册", null);
            }
            if (a == null) {
                a = new Account(account, String.valueOf(10000000 + Backend.random.nextInt(90000000)));
                a.mobile = account;
            }
        } else if (mode.equals("4") || mode.equals("5")) {
            String union = p.optString("unionid");
            if (union.length() == 0) {
                return reply(1, "缺少unionid", null);
            }
            a = null;
            for (Account x : accounts.values()) {
                if (x.unionid.equals(union)) {
                    a = x;
                }
            }
            if (a == null) {
                String name = account.length() > 0 && account(account) == null ? account : "wx" + (accounts.size() + 1);
                a = new Account(name, p.optString("password").length() > 0 ? p.optString("password") : Backend.hex(4));
                a.unionid = union;
                a.openid = p.optString("openid");
            }
        } else if (register) {
            if (!account.matches("[A-Za-z0-9_]{4,20}")) {
                return reply(1, "账号需为4-20位字母、数字或下划线", null);
            }
            if (p.optString("password").length() < 6) {
                return reply(1, "密码至少6位", null);
            }
            if (account(account) != null) {
                return reply(1, "账号已存在", null);
            }
            a = new Account(account, p.optString("password"));
        } else {
            a = account(account);
            if (a == null) {
                return reply(1, "账号不存在", null);
            }
            if (!a.password.equals(p.optString("password"))) {
                return reply(1, "密码错误", null);
            }
        }
        if (register && p.has("real_name")) {
            String err = setRealName(a, p.optString("real_name"), p.optString("id_number"));
            if (err != null) {
                return reply(1, err, null);
            }
        }
        if (a.id == 0) {
            a.id = 10001 + accounts.size();
            a.oldId = "dv" + a.id;
            accounts.put(a.id, a);
        }
        a.timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        a.sign = Backend.md5(a.oldId + a.timestamp + p.optString("game_id"));
        a.devices.add(0, new String[]{p.optString("model"), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())});
        while (a.devices.size() > 5) {
            a.devices.remove(5);
        }
        return reply(0, "", userData(a));
    }

    /** The user object: login answers and user_info. */
    static JSONObject userData(Account a) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"province", "city", "birthday", "sex", "occupation"}) {
            o.put(k, a.profile.containsKey(k) ? a.profile.get(k) : "");
        }
        return o.put("user_id", a.id).put("old_id", a.oldId).put("user_name", a.name).put("account", a.name)
                .put("password", a.password).put("mobile", a.mobile).put("phone", a.mobile).put("email", a.email)
                .put("sign", a.sign).put("timestamp", a.timestamp).put("charge_limit", a.chargeLimit)
                .put("recharge_limit_status", Backend.rechargeLimitStatus).put("real_name_status", a.realNameStatus)
                .put("age", a.age).put("login_real_name_cfg", Backend.loginRealNameCfg)
                .put("charge_limit_view_cfg", Backend.chargeLimitViewCfg).put("gm_url", Backend.FILES + "gm.html");
    }

    /** Checks the name and the 18-character id number (with a real birth date); sets the age. */
    static String setRealName(Account a, String name, String id) {
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
            return "请输入真实姓名";
        }
        if (!id.matches("\\d{17}[\\dXx]")) {
            return "身份证号码格式错误";
        }
        Calendar birth = Calendar.getInstance();
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            f.setLenient(false);
            birth.setTime(f.parse(id.substring(6, 14)));
        } catch (Exception e) {
            return "身份证号码格式错误";
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        if (age < 0 || age > 120) {
            return "身份证号码格式错误";
        }
        a.realNameStatus = 1;
        a.age = age;
        return null;
    }

    static String password(Account a, JSONObject p) throws Exception {
        int mode = p.optInt("mode");
        if (mode == 2) {
            if (a.email.length() == 0) {
                return reply(1, "尚未绑定邮箱", null);
            }
            mails.add(a.email + ": 重置密码链接 " + Backend.FILES + "reset.html?u=" + a.id + "&t=" + Backend.hex(8));
            System.out.println("[stand-in] mail " + mails.get(mails.size() - 1));
            return reply(0, "", null);
        }
        String np = p.optString("new_password");
        if (np.length() < 6) {
            return reply(1, "新密码至少6位", null);
        }
        if (mode == 0 && !a.password.equals(p.optString("old_password"))) {
            return reply(1101, "原密码错误", null);
        }
        if (mode == 1) {
            String err = checkCode(a.mobile, p.optString("code"), p.optString("code_sign"));
            if (err != null) {
                return reply(1, err, null);
            }
        }
        a.password = np;
        return reply(0, "", null);
    }

    static String midas(JSONObject p) throws Exception {
        int fee = p.optInt("fee");
        if (fee <= 0 || p.optString("uid").length() == 0) {
            return reply(1, "订单参数错误", null);
        }
        String id = Backend.newOrderId("M");
        Backend.orders.put(id, new Backend.Order(id, p.optString("uid"), fee, Backend.pick(strings(p), "appid", "openid",
                "server_id", "server_name", "role_id", "callback_info", "notify_url", "zoneid")));
        return reply(0, "", new JSONObject().put("order_id", id).put("status", 0));
    }

    static Map<String, String> strings(JSONObject p) {
        Map<String, String> m = new HashMap<String, String>();
        for (Iterator<String> it = p.keys(); it.hasNext(); ) {
            String k = it.next();
            m.put(k, p.optString(k));
        }
        return m;
    }
}
