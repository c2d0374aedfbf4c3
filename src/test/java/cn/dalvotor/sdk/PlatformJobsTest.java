/*
 * Runs the platform SDK's game-facing jobs end to end under Robolectric: init with its notice
 * dialog and downloads, the exit view, charge gates, the float icon, the splash, role data,
 * release and the exposed login and charge API. Each test drives the demo through the AppTestBase
 * helpers, sets server behaviour through static fields of Backend and Platform, and checks results
 * through DalvotorService's static session, login flag, login config and role data. Tests that
 * change a static Backend setting put it back in a finally block, so the tests after them see the
 * default notice and gate settings. The private helpers at the end log in through the register
 * screen, post charges and read the account centre's page title.
 */
package cn.dalvotor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;
import backend.Platform;

import cn.dalvotor.commonsdk.CommonSdkManger;
import cn.dalvotor.sdk.api.ApiExposeCallBack;
import cn.dalvotor.sdk.api.ExitCallBack;
import cn.dalvotor.sdk.api.InitCallBack;
import cn.dalvotor.sdk.entry.DalvotorPayInfo;
import cn.dalvotor.sdk.entry.GowaninitInfo;
import cn.dalvotor.sdk.entry.Session;
import cn.dalvotor.sdk.storage.SessionStore;
import cn.dalvotor.sdk.util.DeviceIdStore;

import com.dalvotor.commonsdk_platformsdk.AppTestBase;
import com.dalvotor.commonsdk_platformsdk.present.platformApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The platform SDK's jobs, each run from the demo game against the stand-in.
 */
public class PlatformJobsTest extends AppTestBase {
    @Test
    public void initShowsNoticeDownloadsAndLoadsSession() throws Exception {
        // A session saved before start lets the check after init show that init loads the stored
        // session rather than starting empty.
        Session saved = new Session();
        saved.userName = "saved01";
        saved.password = "secret1";
        SessionStore.getInstance(app()).saveSession(saved);
        startDemo();
        // The dialog texts come in order: notice title, body, then the confirm button; the latest
        // entry of Platform.noticeLogs must carry type "0".
        assertEquals("[公告, 欢迎来到演示服，祝您游戏愉快！, " + NOTICE_OK + "]", dialogTexts().toString());
        assertEquals("0", Platform.noticeLogs.get(Platform.noticeLogs.size() - 1).get("type"));
        click(NOTICE_OK);
        assertNull(dialog());
        // The init callback is checked only after the notice is dismissed, and must report code 0
        // with the success text.
        assertWaits("initOnFinish", () -> log("initOnFinish:初始化成功 code:0") != null);
        assertEquals("saved01", DalvotorService.session.userName);
        // Slot 1 holds the first login-config resource in both orientations and slot 0 the extra
        // resource; a file counts as downloaded once it is nonempty (see resource).
        assertWaits("resources downloaded", () -> resource(1, DalvotorService.loginConfig.getResources().get(0).getPortraitUrl())
                && resource(1, DalvotorService.loginConfig.getResources().get(0).getLandscapeUrl()) && extraResource());
    }

    @Test
    public void imageNoticeOpensItsLink() throws Exception {
        // An empty body with an image set makes this an image notice, and its url is where a tap
        // on the image must lead.
        Backend.Notice notice = new Backend.Notice("活动", "");
        notice.image = Backend.FILES + "img/n.png?w=320&h=180";
        notice.url = Backend.FILES + "agreement.html";
        Backend.platformNotice = notice;
        try {
            startDemo();
        } finally {
            // Restored even if startDemo throws, since Backend.platformNotice is static and later
            // tests expect the default text notice.
            Backend.platformNotice = new Backend.Notice("公告", "欢迎来到演示服，祝您游戏愉快！");
        }
        ImageView image = (ImageView) byId(dialog().getWindow().getDecorView(), "dalvotor_notice_ad_image");
        assertTrue(dialogTexts().contains("活动"));
        assertWaits("the notice image", () -> image.getDrawable() != null);
        // A tap on the image must close the notice dialog and open the web activity on notice.url.
        click(image);
        assertNull(dialog());
        assertEquals(notice.url, webUrl(waitForActivity(WEB)));
    }

    @Test
    public void imageNoticeWithoutNetworkShowsTheNoDataImage() throws Exception {
        Backend.Notice notice = new Backend.Notice("活动", "");
        notice.image = Backend.FILES + "img/n.png?w=320&h=180";
        Backend.platformNotice = notice;
        // Only requests made after this index are scanned, so an init answer logged by an earlier
        // test can't trigger the switch too early.
        int base = Backend.requests.size();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        Thread offline = new Thread(() -> { // the network goes away as the platform's init is answered
            // Spins until the request log shows init answered with 0, then clears the active
            // network so the notice image is loaded without a network.
            while (!Backend.requests.subList(base, Backend.requests.size()).contains("api.game-sdk.example init/ -> 0")) {
                Thread.yield();
            }
            shadowOf(cm).setActiveNetworkInfo(null);
        });
        offline.start();
        try {
            startDemo();
        } finally {
            Backend.platformNotice = new Backend.Notice("公告", "欢迎来到演示服，祝您游戏愉快！");
        }
        ImageView image = (ImageView) byId(dialog().getWindow().getDecorView(), "dalvotor_notice_ad_image");
        // A drawable must still be set: without a network the view shows the no-data image instead
        // of staying empty.
        assertWaits("the no-data image", () -> image.getDrawable() != null);
    }

    @Test
    public void failedInitKeepsTheSavedConfig() throws Exception {
        Activity game = play();
        // The config stored before the failing init is read now so the failed init can be shown to
        // leave it unchanged.
        String config = DeviceIdStore.readConfig(game);
        final List<String> answers = new ArrayList<String>();
        GowaninitInfo info = new GowaninitInfo();
        info.setFromId("1001");
        info.setGameId(""); // the server refuses an init without game id
        SdkCenterManger.getInstance().init(game, info, new InitCallBack() {
            @Override
            public void callback(int code, String desc) {
                answers.add(code + " " + desc);
            }
        });
        assertWaits("InitCallBack", () -> answers.size() == 1);
        // Exactly one callback is expected, with code 1 and the failure text.
        assertEquals("1 初始化失败", answers.get(0));
        assertEquals(config, DeviceIdStore.readConfig(game));
    }

    @Test
    public void exitViewConfirmAndCancel() throws Exception {
        Activity game = play();
        // The back key opens the exit dialog; cancelling it from there must leave the game
        // running.
        backKey(game);
        assertEquals("[退出游戏, 确定要退出游戏吗？, 取消, 退出]", dialogTexts().toString());
        click("取消");
        assertNull(dialog());
        assertFalse(game.isFinishing());
        final List<Integer> codes = new ArrayList<Integer>();
        ExitCallBack cb = new ExitCallBack() {
            @Override
            public void onFinish(String desc, int code) {
                codes.add(code);
            }
        };
        // Called directly, cancel reports code 2 and confirm reports code 0 to the callback,
        // giving "[2, 0]".
        SdkCenterManger.getInstance().showExitView(game, cb);
        click("取消");
        SdkCenterManger.getInstance().showExitView(game, cb);
        click("退出");
        assertEquals("[2, 0]", codes.toString());
        // Through the back key, confirming must finish the game activity.
        backKey(game);
        click("退出"); // exitViewOnFinish(.., 0): the demo finishes (the harness never destroys it)
        assertTrue(game.isFinishing());
    }

    @Test
    public void chargeGatesLeadToTheAccountCentreOrOnToPay() throws Exception {
        // Value 2 on both gates makes each dialog offer a continue button as well as a link to the
        // account centre, unlike value 1 in chargeGateRules; both fields are reset in finally
        // because they are static.
        Backend.loginRealNameCfg = 2;
        Backend.chargeLimitViewCfg = 2;
        try {
            play();
            login("gated01");
        } finally {
            Backend.loginRealNameCfg = 0;
            Backend.chargeLimitViewCfg = 0;
        }
        // First pass: the real-name gate's fill-in button opens the real-name page.
        click("定额充值");
        assertWaits("real-name gate", () -> dialogTexts().contains("请完善您的个人信息"));
        click("填写信息");
        assertEquals("实名认证", accountPage());
        // Second pass: continuing past the real-name gate reaches the charge-limit gate, whose
        // button opens the limit page.
        click("定额充值");
        assertWaits("real-name gate", () -> dialogTexts().contains("继续充值"));
        click("继续充值");
        assertTrue(dialogTexts().contains("请设置每日充值限额"));
        click("前往设置");
        assertEquals("充值限额", accountPage());
        // Third pass: continuing past both gates closes the dialogs and opens the pay page, whose
        // URL carries the server's latest order id.
        click("定额充值");
        assertWaits("real-name gate", () -> dialogTexts().contains("继续充值"));
        click("继续充值");
        click("继续充值");
        assertNull(dialog());
        assertTrue(webUrl(waitForActivity(WEB)).contains("order_id=" + Backend.lastOrder().orderId));
    }

    @Test
    public void chargeGateRules() throws Exception {
        Activity game = play();
        login("ruled01");
        Session s = DalvotorService.session;
        s.loginRealNameCfg = 1; // may only fill in
        // With config 1 the real-name dialog has only the fill-in button and no way to continue.
        charge(game, 300);
        assertEquals("[请完善您的个人信息, 根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息, 填写我的实名信息]",
                dialogTexts().toString());
        click("填写我的实名信息");
        assertEquals("实名认证", accountPage());
        s.realNameStatus = 1; // verified: no real-name gate
        s.chargeLimitViewCfg = 1;
        s.chargeLimit = 200;
        charge(game, 300); // over the limit
        assertTrue(dialogTexts().contains("超过充值限额"));
        click("调整充值限额");
        assertEquals("充值限额", accountPage());
        charge(game, 200); // within the limit
        assertNull(dialog());
        // The pay page loads the charge URL that charge() built from the amount, here FILES +
        // "pay200".
        assertEquals(Backend.FILES + "pay200", webUrl(waitForActivity(WEB)));
    }

    @Test
    public void floatIconShowsHidesDragsAndOpensTheAccountCentre() throws Exception {
        Activity game = play();
        View icon = floatIcon(game);
        android.util.DisplayMetrics dm = game.getResources().getDisplayMetrics();
        assertEquals(dm.widthPixels - icon.getLayoutParams().width, icon.getX(), 0.1); // the demo's location 4: right, middle
        // The demo's location puts the icon's top at half the screen height.
        assertEquals(dm.heightPixels / 2, icon.getY(), 0.1);
        CommonSdkManger.getInstance().controlFlowView(game, false);
        assertEquals(View.GONE, icon.getVisibility());
        CommonSdkManger.getInstance().controlFlowView(game, true);
        assertEquals(View.VISIBLE, icon.getVisibility());
        float x = icon.getX(), y = icon.getY();
        // A drag from (100,100) to (60,150) must move the icon by the same delta: -40 in x and +50
        // in y.
        touch(icon, MotionEvent.ACTION_DOWN, 100, 100);
        touch(icon, MotionEvent.ACTION_MOVE, 60, 150);
        touch(icon, MotionEvent.ACTION_UP, 60, 150);
        assertEquals(x - 40, icon.getX(), 0.1);
        assertEquals(y + 50, icon.getY(), 0.1);
        assertNull(find(ACCOUNT)); // a drag is no tap
        // Before login a tap only shows the please-log-in toast and opens nothing; after login a
        // tap opens the account centre.
        tap(icon);
        assertEquals("请先登录", toast());
        assertNull(find(ACCOUNT));
        login("floater01");
        tap(floatIcon(game));
        waitForActivity(ACCOUNT);
    }

    @Test
    public void splashAnimatesThenCallsBack() throws Exception {
        Activity game = play();
        // The splash shows the extra resource image, so the test first waits until that file is
        // downloaded.
        assertWaits("extra resource", () -> extraResource());
        final boolean[] done = new boolean[1];
        List<String> before = screen();
        platformApi.initSplash(game, () -> done[0] = true);
        assertEquals(before.size() + 1, screen().size()); // the extra resource image on top
        // The callback has not run when initSplash returns; once it runs and the looper idles, the
        // added view is gone and the screen matches the earlier list.
        assertFalse(done[0]);
        assertWaits("AnimationCallBack", () -> done[0]);
        idle(100);
        assertEquals(before, screen());
    }

    @Test
    public void roleCreateAndRoleLoginAreKept() throws Exception {
        play();
        login("roler01");
        // The create button must leave roleData with role id 123 and server id 333; serverId is
        // read by reflection.
        click("角色等创建");
        assertEquals("123", DalvotorService.roleData.getRoleId());
        assertEquals("333", ReflectionHelpers.getField(DalvotorService.roleData, "serverId"));
        // Cleared so the check below shows that the role-login button sets roleData again.
        DalvotorService.roleData = null;
        click("角色登录");
        assertWaits("role login kept", () -> DalvotorService.roleData != null);
        assertEquals("33", ReflectionHelpers.getField(DalvotorService.roleData, "roleLevel"));
    }

    @Test
    public void releaseLetsGoOfIconAndSession() throws Exception {
        Activity game = play();
        login("leaver01");
        View icon = floatIcon(game);
        // DoRelease must detach the icon from its parent and clear both the session and the login
        // flag.
        CommonSdkManger.getInstance().DoRelease(game);
        assertNull(icon.getParent());
        assertNull(DalvotorService.session);
        assertFalse(DalvotorService.loggedIn);
        click("定额充值"); // the platform's login check
        assertWaits("login check", () -> "请先登录".equals(toast()));
        // No pay page may open once the SDK is released.
        assertNull(find(WEB));
    }

    @Test
    public void exposeApiLoginAndCharge() throws Exception {
        Activity game = play();
        final List<String> answers = new ArrayList<String>();
        SdkExposeApi api = new SdkExposeApi();
        // Each answer is recorded as "code data"; substring(2) drops the leading "0 " to leave the
        // JSON, whose old_id must match the account the server made for the token.
        api.sdkLogin(game, "open01", "token01", "qq", answer(answers));
        assertWaits("sdkLogin", () -> answers.size() == 1);
        Platform.Account a = Platform.account("token01");
        assertEquals("open01", a.openid);
        assertEquals(a.oldId, new JSONObject(answers.get(0).substring(2)).getString("old_id"));
        assertEquals(a.oldId, DalvotorService.session.oldId);
        assertTrue(DalvotorService.loggedIn);
        // The charge uses the logged-in account's old id and fee "6"; the answer must carry the
        // new order id with status 0, and the server order records amount 6 for that uid.
        api.sdkCharge(game, new JSONObject().put("uid", a.oldId).put("fee", "6").put("server_id", "1"), answer(answers));
        assertWaits("sdkCharge", () -> answers.size() == 2);
        assertEquals("0 {\"order_id\":\"" + Backend.lastOrder().orderId + "\",\"status\":0}", answers.get(1));
        assertEquals(6, Backend.lastOrder().amount);
        assertEquals(a.oldId, Backend.lastOrder().uid);
    }

    @Test
    public void exposeApiErrors() throws Exception {
        Activity game = play();
        final List<String> answers = new ArrayList<String>();
        SdkExposeApi api = new SdkExposeApi();
        // Fee "0" with no server_id is answered with code 1 and the order-parameter error.
        api.sdkCharge(game, new JSONObject().put("uid", "dv1").put("fee", "0"), answer(answers));
        assertWaits("sdkCharge", () -> answers.size() == 1);
        assertEquals("1 订单参数错误", answers.get(0));
        // With no active network, sdkLogin answers -1 with the network-error text, the server
        // holds no account for the token and no session is set.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        api.sdkLogin(game, "open02", "token02", "qq", answer(answers));
        assertWaits("sdkLogin", () -> answers.size() == 2);
        assertEquals("-1 网络异常", answers.get(1));
        assertNull(Platform.account("token02"));
        assertNull(DalvotorService.session);
    }

    @Test
    public void setDebuggableTurnsSdkLogsOnAndOff() throws Exception {
        Activity game = play();
        // With debugging off, a charge with empty parameters must add no log under the SDK tag;
        // the count is compared after idle(300).
        SdkCenterManger.getInstance().setDebuggable(false);
        int n = ShadowLog.getLogsForTag("dalvotor_sdk").size();
        new SdkExposeApi().sdkCharge(game, new JSONObject(), answer(new ArrayList<String>()));
        idle(300);
        assertEquals(n, ShadowLog.getLogsForTag("dalvotor_sdk").size());
        SdkCenterManger.getInstance().setDebuggable(true);
        // With debugging back on, the same call must log its charge URL.
        new SdkExposeApi().sdkCharge(game, new JSONObject(), answer(new ArrayList<String>()));
        assertWaits("sdk log", () -> log("charge url: ") != null);
    }

    // ---- helpers ----

    /** Registers name on the real login screen (account register logs it in), skipping a real-name prompt. */
    private void login(String name) throws Exception {
        // register leaves the login screen up; the condition below ends on the success toast or on
        // a visible skip view, which appears when the server's answer asked for the real-name
        // prompt.
        Activity login = register(name);
        View[] skip = new View[1]; // the prompt's view exists once the server's answer asked for it
        // The assignment inside the condition keeps the last skip view found for the check below;
        // the || short-circuits, so skip stays null when the toast came first.
        assertWaits("login", () -> "登录成功！".equals(toast())
                || (skip[0] = byId(login.getWindow().getDecorView(), "dalvotor_login_notice_skip")) != null && skip[0].isShown());
        // Skipping the prompt and pressing enter completes the login, after which the success
        // toast is awaited.
        if (skip[0] != null && skip[0].isShown()) {
            click(skip[0]);
            click(byId(login.getWindow().getDecorView(), "dalvotor_login_notice_enter"));
            assertWaits("loginOnFinish", () -> "登录成功！".equals(toast()));
        }
    }

    /**
     * Posts a charge for the logged-in account; the URL encodes the amount, so 200 gives FILES +
     * "pay200", which chargeGateRules checks on the pay page.
     */
    private void charge(Activity game, int amount) {
        DalvotorPayInfo pay = new DalvotorPayInfo();
        // Requires a logged-in session: with DalvotorService.session null this line throws.
        pay.setUid(DalvotorService.session.oldId);
        pay.setAmount(amount);
        pay.setChargeUrl(Backend.FILES + "pay" + amount);
        SdkCenterManger.getInstance().showChargeView(game, pay);
        step();
    }

    /** The account centre's page title; then leaves the account centre. */
    private String accountPage() throws Exception {
        Activity account = waitForActivity(ACCOUNT);
        TextView title = (TextView) byId(account.getWindow().getDecorView(), "dalvotor_title_text");
        // The title starts as the centre's home title and changes once the requested page opens;
        // the dialog must be gone by then, and the title is read after finish().
        assertWaits("account page", () -> !"账户中心".equals(title.getText().toString()));
        assertNull(dialog());
        account.finish();
        step();
        return title.getText().toString();
    }

    private void touch(View v, int action, float x, float y) {
        // downTime and eventTime are 0 with no meta state; x and y are in the view's own
        // coordinates, as dispatchTouchEvent receives them.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        step();
    }

    /**
     * Down and up at one point with no move in between, so the icon sees a tap rather than a drag.
     */
    private void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 10, 10);
        touch(v, MotionEvent.ACTION_UP, 10, 10);
    }

    /**
     * Records each answer as "code data", the form the expose-API tests compare and parse.
     */
    private static ApiExposeCallBack answer(final List<String> answers) {
        return (code, data) -> answers.add(code + " " + data);
    }

    /**
     * A resource counts as present only when its file is nonempty; a null file means nothing is
     * stored for that slot and URL.
     */
    private static boolean resource(int index, String url) {
        File f = DeviceIdStore.getResourceFile(index, url);
        return f != null && f.length() > 0;
    }

    /**
     * Slot 0 is where the login config's extra resource is kept.
     */
    private static boolean extraResource() {
        return resource(0, DalvotorService.loginConfig.getExtraResource().getUrl());
    }
}
