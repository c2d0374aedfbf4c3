/*
 * Robolectric tests that launch the demo game, press its buttons and check what the Backend class
 * recorded (error reports by code, orders, role reports, a request log) along with dialogs,
 * toasts, logs and the login JSON the demo prints. capture swaps System.out for a PrintStream that
 * also appends each println(String) to printed, and reset restores it and turns off the Backend
 * switches maintenance, cutPay and initNotice. UI driving and waiting come from inherited helpers
 * such as launchDemo, click, assertWaits and toast; the private helpers below filter Backend's
 * lists by uid or error code and find the last printed login JSON.
 */
package cn.dalvotor.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import backend.Backend;
import backend.Platform;

import cn.dalvotor.commonsdk.CommonSdkManger;
import cn.dalvotor.commonsdk.entry.CommonBackLoginInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;

import com.dalvotor.commonsdk_platformsdk.AppTestBase;
import com.ss.android.common.lib.EventUtils;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The fusion layer's jobs, each run from the demo game's launcher against the backend stand-in. */
public class FusionJobsTest extends AppTestBase {
    /** What the demo prints: its loginOnFinish prints the JSON it got. */
    final List<String> printed = new CopyOnWriteArrayList<String>();
    PrintStream stdout;

    @Before
    public void capture() {
        stdout = System.out;
        // The wrapper writes through to the real stdout with autoflush; only println(String) is
        // overridden, so print calls and println of other types are not captured.
        System.setOut(new PrintStream(stdout, true) {
            @Override
            public void println(String s) {
                printed.add(String.valueOf(s));
                super.println(s);
            }
        });
    }

    @After
    public void reset() {
        System.setOut(stdout);
        // These switches are static and are reset after each test; Backend's recorded lists are
        // not cleared here.
        Backend.maintenance = false;
        Backend.cutPay = false;
        Backend.initNotice = null;
    }

    @Test
    public void maintenanceWindowStopsInitAndIsReported() throws Exception {
        Backend.maintenance = true;
        // With maintenance on, init answers failure with code -1, the notice dialog shows the
        // maintenance text and report 1003 carries start_time in its extra.
        startDemo("服务器维护 code:-1");
        assertEquals("公告", dialogTexts().get(0));
        assertTrue(dialogTexts().get(1).startsWith("服务器维护中"));
        assertTrue(report(1003).get("extra").contains("start_time"));
        // A charge after the failed init is refused on the client with a toast and report 5000.
        click("定额充值");
        assertEquals("初始化失败，停止充值", toast());
        assertEquals("客户端检测初始化失败", report(5000).get("msg"));
    }

    @Test
    public void initNoticeShowsThenPlatformInitAnswers() throws Exception {
        Backend.initNotice = new Backend.Notice("开服公告", "新服今日10点开启");
        startDemo("初始化成功 code:0");
        // The custom notice shows its title, content and confirm button, and init still answers
        // success afterwards.
        assertEquals("[开服公告, 新服今日10点开启, 确定]", shown("开服公告").toString());
        assertEquals("公告", dialogTexts().get(0)); // the platform's own notice came after
    }

    @Test
    public void banNoticeStopsInitAndLogin() throws Exception {
        Backend.initNotice = new Backend.Notice("封禁通知", "您的设备已被封禁");
        Backend.initNotice.ban = true;
        // launchDemo rather than startDemo, since the ban stops init before initOnFinish.
        launchDemo();
        assertWaits("the ban dialog", () -> dialogTexts().contains("封禁通知"));
        // The content text arrives with two leading tabs.
        assertEquals("[封禁通知, \t\t您的设备已被封禁, 确定]", dialogTexts().toString());
        click("登陆"); // asks the servers again, and stops again
        assertWaits("the second stop", () -> logs("isban is true,不再继续").size() == 2);
        // Half a second later there is still no login screen and init never answered.
        idle(500);
        assertNull(find(LOGIN));
        assertNull(initAnswer());
    }

    @Test
    public void loginResultCarriesFusionUser() throws Exception {
        Backend.initNotice = new Backend.Notice("活动", "");
        Backend.initNotice.image = Backend.FILES + "img/n.png?w=320&h=180";
        startDemo("初始化成功 code:0");
        // A notice with an image and empty content shows the image in place of text.
        assertEquals("[活动, [图片], 关闭]", String.valueOf(shown("活动"))); // the image from the notice's url
        JSONObject first = registerAndLogin("fusion_login");
        // The fusion id is what Backend mapped from the platform account's oldId; the login JSON
        // carries it as both userId and user_id, with channel 0 and is_register 1 for the new
        // account.
        String fusionId = Backend.fusionUsers.get(Platform.account("fusion_login").oldId);
        assertEquals(fusionId, first.getString("userId"));
        assertEquals(fusionId, first.getString("user_id"));
        assertEquals(0, first.getInt("platformChanleId"));
        assertEquals("1", first.getString("is_register"));
        assertEquals(fusionId, CommonBackLoginInfo.getInstance().userId);
        assertEquals(fusionId, TalkingDataAppCpa.registerUid);
        // Cleared so loginJson finds only the answer to the second login.
        printed.clear();
        click("登陆"); // the login screen again: the saved account logs in by itself
        assertWaits("loginOnFinish", () -> loginJson() != null);
        // A repeat login of the same account reports is_register 0 with the same id.
        assertEquals("0", loginJson().getString("is_register"));
        assertEquals(fusionId, loginJson().getString("userId"));
    }

    @Test
    public void fixedChargeMakesOrderForPlatformPayView() throws Exception {
        Activity game = startDemo("初始化成功 code:0");
        registerAndLogin("fusion_pay");
        click("角色登录");
        // A charge with only an amount and an empty callback info, no product set.
        CommonSdkChargeInfo noProduct = new CommonSdkChargeInfo();
        noProduct.setAmount(100);
        noProduct.setCallBackInfo("");
        CommonSdkManger.getInstance().showChargeView(game, noProduct); // the server refuses the order: its message shows
        assertWaits("the refusal", () -> "订单信息不完整".equals(toast()));
        assertTrue(report(5005).get("extra").contains("订单信息不完整"));
        int before = Backend.orders.size();
        click("定额充值");
        Activity pay = waitForActivity(WEB);
        // Each fixed charge makes exactly one order, and the pay web view's URL carries its id,
        // uid and amount.
        assertEquals(before + 1, Backend.orders.size());
        Backend.Order order = Backend.lastOrder();
        assertEquals(CommonBackLoginInfo.getInstance().userId, order.uid);
        assertEquals(100, order.amount);
        assertEquals("元宝", order.fields.get("product_name"));
        assertEquals("123", order.fields.get("role_id")); // from the role login, not the demo's charge info ("11")
        assertEquals("333", order.fields.get("server_id"));
        String url = pay.getIntent().getStringExtra("webview_url");
        assertEquals("https://pay.host.example/?ct=wap&order_id=" + order.orderId + "&uid=" + order.uid + "&amount=100", url);
        assertTrue(fetch(url).contains("订单号：" + order.orderId));
        // Marking the order paid leads to onPayFinish, which reports to TalkingDataAppCpa and the
        // EventUtils purchase event.
        order.status = 1;
        assertWaits("onPayFinish", () -> TalkingDataAppCpa.pay != null && EventUtils.purchase != null);
        assertEquals(order.orderId, TalkingDataAppCpa.pay[1]);
        assertEquals("元宝", EventUtils.purchase[1]);
        assertEquals(1, EventUtils.purchase[7]);
        // The advert report threads must have ended before the test returns.
        assertWaits("the advert reports' threads end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> Arrays.toString(t.getStackTrace()).contains("TouTiaoAdvertApi")));
    }

    @Test
    public void chargeChecksAnswerWithToasts() throws Exception {
        startDemo("初始化成功 code:0");
        click("非定额充值");
        // A non-fixed charge below the minimum is stopped with a toast.
        assertEquals("最小充值金额为1元！~", toast());
        click("定额充值"); // no role data and nobody logged in
        assertTrue(ShadowToast.showedToast("角色登录、切换后请发送运营统计数据！~"));
        // The missing login then shows a toast and is reported as 5002.
        assertWaits("the login toast", () -> "用户信息过期，请重新登录".equals(toast()));
        assertEquals("用户登录信息过期,uerId 为空", report(5002).get("msg"));
        // With no active network the charge stops with a network toast and report 5001.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click("定额充值");
        assertEquals("请检查您的网络配置，稍后重试！", toast());
        assertEquals("客户端检测网络错误", report(5001).get("msg"));
    }

    @Test
    public void cutPayOpensH5PayOnAnotherChannel() throws Exception {
        // a package built for channel 7 (channel 0 always pays through the platform's pay view)
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData
                .putInt("DALVOTOR_Platform_ChanleId", 7);
        Backend.cutPay = true;
        Activity game = startDemo("初始化成功 code:0");
        assertEquals(7, registerAndLogin("fusion_cut").getInt("platformChanleId"));
        click("角色登录");
        click("定额充值");
        // With cutPay on, the fixed charge opens the H5 activity with the same pay URL under the
        // extra url and reports 5008 with the order id.
        Activity h5 = waitForActivity("cn.dalvotor.commonsdk.util.DalvotorActivity");
        Backend.Order order = Backend.lastOrder();
        assertEquals("https://pay.host.example/?ct=wap&order_id=" + order.orderId + "&uid=" + order.uid + "&amount=100",
                h5.getIntent().getStringExtra("url"));
        assertTrue(report(5008).get("extra").contains(order.orderId));
        Backend.cutPay = false;
        // The button is looked up in the game's own window, since the H5 activity is now in front;
        // with cutPay off the channel's own pay is reported as 5009.
        click(withText(game.getWindow().getDecorView(), "定额充值"));
        assertTrue(report(5009).get("extra").contains(Backend.lastOrder().orderId)); // the channel's own pay
    }

    @Test
    public void roleReportsReachServer() throws Exception {
        Activity game = startDemo("初始化成功 code:0");
        String uid = registerAndLogin("fusion_role").getString("userId");
        CommonSdkExtendData noMoney = new CommonSdkExtendData();
        noMoney.setRoleId("123");
        noMoney.setServceId("333");
        noMoney.setVipLevel("1");
        // Extend data without money, names and level is rejected on the client with a toast.
        CommonSdkManger.getInstance().sendExtendData(game, noMoney);
        step();
        assertEquals("缺少必要参数，请参考运营统计接口文档", toast());
        click("角色等创建");
        // Creating a role sends add followed by login; each report carries the demo's role fields.
        assertWaits("add, login", () -> roleActs(uid).equals("[add, login]"));
        click("角色等级变化");
        assertWaits("level", () -> roleActs(uid).equals("[add, login, level]"));
        click("角色登录");
        assertWaits("login", () -> roleActs(uid).equals("[add, login, level, login]"));
        for (Map<String, String> r : roleReports(uid)) {
            assertEquals("123/角色名/33/333/所在服名/1/100", r.get("role_id") + "/" + r.get("role_name") + "/" + r.get("role_level")
                    + "/" + r.get("server_id") + "/" + r.get("server_name") + "/" + r.get("vip_level") + "/" + r.get("user_money"));
        }
        assertFalse(roleReports(uid).get(0).get("role_ctime").isEmpty());
        click("角色等创建"); // the same role again: the server refuses it, so no role login follows
        assertWaits("the refused add", () -> Backend.requests.contains("sdk-api.host.example role/add -> 1"));
        // A second of idle time confirms no further role report was sent.
        idle(1000);
        assertEquals("[add, login, level, login]", roleActs(uid));
    }

    // ---- helpers ----

    /** The role reports the stand-in kept for that fusion user. */
    private static List<Map<String, String>> roleReports(String uid) {
        // Keeps Backend's reports in arrival order, filtered by uid.
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : Backend.roleReports) {
            if (uid.equals(r.get("uid"))) {
                out.add(r);
            }
        }
        return out;
    }

    /** The "ac" of each, e.g. "[add, login]". */
    private static String roleActs(String uid) {
        List<String> acts = new ArrayList<String>();
        for (Map<String, String> r : roleReports(uid)) {
            acts.add(r.get("ac"));
        }
        return acts.toString();
    }

    /** Registers (and so logs in) an account on the platform's login screen; returns the game's login JSON. */
    private JSONObject registerAndLogin(String account) throws Exception {
        // register is expected to log the new account in, so this waits for the printed login
        // JSON.
        register(account);
        assertWaits("loginOnFinish", () -> loginJson() != null);
        return loginJson();
    }

    /** The JSON the demo's loginOnFinish printed last, or null. */
    private JSONObject loginJson() throws Exception {
        // Walks backwards so the latest printed JSON with a userId key wins; lines that are not
        // JSON objects fail the leading-brace test.
        for (int i = printed.size() - 1; i >= 0; i--) {
            if (printed.get(i).startsWith("{") && printed.get(i).contains("\"userId\"")) {
                return new JSONObject(printed.get(i));
            }
        }
        return null;
    }

    /** Launches the demo, allows the phone permission and waits for initOnFinish("msg code:n"). */
    private Activity startDemo(String initAnswer) throws Exception {
        Activity game = launchDemo();
        assertWaits("initOnFinish", () -> initAnswer() != null);
        // The whole answer text must match, e.g. "初始化成功 code:0".
        assertEquals(initAnswer, initAnswer());
        return game;
    }

    /** The texts of the dialog shown so far that shows text, or null. */
    private static List<String> shown(String text) {
        // Dialogs are checked in the order shown; the first whose text views contain the exact
        // text wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            List<String> texts = texts(d.getWindow().getDecorView());
            if (texts.contains(text)) {
                return texts;
            }
        }
        return null;
    }

    /** The error report with that code the stand-in got (waits for it). */
    private Map<String, String> report(int code) throws Exception {
        // Waits until the report exists, then looks it up again for the return value.
        assertWaits("error report " + code, () -> reported(code) != null);
        return reported(code);
    }

    private static Map<String, String> reported(int code) {
        for (Map<String, String> r : Backend.errorReports) {
            // Codes are compared as strings, so 5000 matches a recorded "5000"; the first report
            // with that code is returned.
            if (String.valueOf(code).equals(r.get("code"))) {
                return r;
            }
        }
        return null;
    }
}
