package com.dalvotor.commonsdk_platformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Button;

import backend.Backend;
import backend.Platform;

import cn.dalvotor.commonsdk.CommonSdkManger;
import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.api.ApiRequester;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screens, each job from the demo's login button ("登陆") through LoginActivity's
 * stack views and the platform stand-in to the game's loginOnFinish.
 */
public class LoginJobsTest extends AppTestBase {

    static final String ID = "11010519491231002X";
    /** loginOnFinish calls the game has had so far in this test. */
    private int seen;
    /** Requests the stand-in had before this test started the app. */
    private int base;

    /** Account login: empty field, wrong password, then login. */
    @Test
    public void accountLogin() throws Exception {
        registerByRequest("player01", "secret1");
        openLogin();
        type("dalvotor_login_account_et", "player01");
        clickId("dalvotor_login_submit");
        assertEquals("请输入密码", toast());
        type("dalvotor_login_password_et", "wrong1");
        clickId("dalvotor_login_submit");
        assertWaits("the server's message", () -> "密码错误".equals(toast()));
        assertEquals(0, logins());
        type("dalvotor_login_password_et", "secret1");
        clickId("dalvotor_login_submit");
        assertGameLogin("player01");
    }

    /** Auto login with the saved session; back cancels it; switch account; the saved-account picker. */
    @Test
    public void autoLoginAndPicker() throws Exception {
        registerByRequest("player02", "secret2");
        openLogin();
        click("历史账号");
        assertEquals("没有已保存的账号", toast());
        login("player02", "secret2");
        assertGameLogin("player02");
        click("登陆");
        waitForActivity(LOGIN);
        assertTrue(screen().contains("player02 正在登录..."));
        assertGameLogin("player02");

        click("登陆");
        waitForActivity(LOGIN).onBackPressed();
        step();
        assertTrue(screen().contains("已取消自动登录"));
        idle(3000);
        assertEquals(seen, logins());
        click("切换账号");
        click("历史账号");
        AlertDialog picker = (AlertDialog) dialog();
        assertEquals("player02", shadowOf(picker).getItems()[0].toString());
        shadowOf(picker).clickOnItem(0);
        assertEquals("player02", textOf("dalvotor_login_account_et"));
        assertEquals("secret2", textOf("dalvotor_login_password_et"));
        clickId("dalvotor_login_submit");
        assertGameLogin("player02");
    }

    /** Phone code login; a bad phone is refused, the get-code button counts down and sends once. */
    @Test
    public void phoneLogin() throws Exception {
        openLogin();
        click("手机快捷登录");
        type("dalvotor_login_phone_et", "12345");
        clickId("dalvotor_login_phone_get_code");
        assertEquals("手机号码不正确", toast());
        String phone = "13800000003";
        type("dalvotor_login_phone_et", phone);
        Button code = (Button) byId(top().getWindow().getDecorView(), "dalvotor_login_phone_get_code");
        click(code);
        assertWaits("the countdown", () -> code.getText().toString().matches("\\d+秒") && !code.isEnabled());
        assertWaits("one second less", () -> !code.getText().toString().equals("60秒"));
        click(code);
        idle(300);
        assertEquals(1, count("send_code/"));
        type("dalvotor_login_code_et", Backend.codes.get(phone));
        clickId("dalvotor_login_submit");
        assertGameLogin(phone);
    }

    /** Account register, then (after switching away from the auto login) phone register. */
    @Test
    public void registers() throws Exception {
        openLogin();
        click("账号注册");
        type("dalvotor_login_account_et", "newbie04");
        type("dalvotor_login_password_et", "secret4");
        click("注册");
        assertGameLogin("newbie04");

        click("登陆");
        waitForActivity(LOGIN);
        click("切换账号");
        click("手机注册");
        registerPhone("13800000004", "dalvotor_register_phone_get_code");
        assertEquals(0, Platform.account("13800000004").realNameStatus);
    }

    /** The real-name register screens (reg_ui_cfg 1): account and phone, with name and id. */
    @Test
    public void realNameRegisters() throws Exception {
        Backend.regUiCfg = 1;
        try {
            openLogin();
            click("账号注册");
            type("dalvotor_login_account_et", "newbie05");
            type("dalvotor_login_password_et", "secret5");
            type("dalvotor_login_name_et", "张三");
            type("dalvotor_login_id_et", "12345");
            click("实名注册");
            assertEquals("身份证号不正确", toast());
            type("dalvotor_login_id_et", ID);
            click("实名注册");
            assertGameLogin("newbie05");
            assertEquals(1, Platform.account("newbie05").realNameStatus);

            click("登陆");
            waitForActivity(LOGIN);
            click("切换账号");
            click("手机注册");
            type("dalvotor_login_name_et", "李四");
            type("dalvotor_login_id_et", ID);
            registerPhone("13800000005", "dalvotor_register_real_name_phone_get_code");
            assertEquals(1, Platform.account("13800000005").realNameStatus);
            assertNotLogged(ID);
        } finally {
            Backend.regUiCfg = 0;
        }
    }

    /** The two register tips, the agreement and privacy pages in WebviewPageActivity. */
    @Test
    public void tipsAndPages() throws Exception {
        openLogin();
        click("一键注册");
        assertEquals("一键注册：输入账号和密码即可完成注册", toast());
        click("快速注册");
        assertEquals("手机注册：用短信验证码完成注册", toast());
        assertPage("《用户协议》", "agreement.html");
        assertPage("《隐私政策》", "privacy.html");
        assertTrue(screen().contains("微信登录"));
    }

    /** WeChat login (WeChat app stand-in, the WeChat web API over TLS, then the union login). */
    @Test
    public void weChatLogin() throws Exception {
        openLogin();
        click("微信登录");
        assertWaits("the union login", () -> count("/sns/userinfo") == 1 && weChatAccount() != null);
        assertGameLogin(weChatAccount().name);
    }

    /** The login real-name gate: the in-stack form, "skip" to the notice, the account centre's page. */
    @Test
    public void realNameGate() throws Exception {
        registerByRequest("player07", "secret7");
        registerByRequest("player08", "secret8");
        Backend.loginRealNameCfg = 2;
        try {
            openLogin();
            login("player07", "secret7");
            assertWaits("the real-name prompt", () -> screen().contains("立即认证"));
            assertTrue(screen().contains("暂不认证"));
            assertEquals(0, logins());
            click("立即认证");
            type("dalvotor_login_name_et", "abc");
            type("dalvotor_login_id_et", ID);
            click("提交认证");
            assertWaits("the server's message", () -> "请输入真实姓名".equals(toast()));
            type("dalvotor_login_name_et", "王五");
            click("提交认证");
            assertGameLogin("player07");
            assertEquals(1, Platform.account("player07").realNameStatus);
            assertNotLogged("王五");
            click("登陆"); // verified now: the auto login passes the gate
            assertGameLogin("player07");

            click("登陆");
            waitForActivity(LOGIN);
            click("切换账号");
            login("player08", "secret8");
            assertWaits("the real-name prompt", () -> screen().contains("暂不认证"));
            click("暂不认证");
            assertTrue(screen().contains("温馨提示"));
            click("进入游戏");
            assertGameLogin("player08");

            Backend.loginRealNameCfg = 1;
            click("登陆");
            Activity login = waitForActivity(LOGIN);
            assertWaits("the real-name prompt", () -> screen().contains("前往个人中心认证"));
            assertFalse(screen().contains("暂不认证"));
            click("前往个人中心认证");
            Activity left = waitForActivity(ACCOUNT);
            left.finish(); // back without verifying: no result, the prompt comes again
            returnResult(left, login);
            assertTrue(screen().contains("前往个人中心认证"));
            click("前往个人中心认证");
            Activity centre = waitForActivity(ACCOUNT);
            assertWaits("the real-name form", () -> byId(centre.getWindow().getDecorView(), "dalvotor_et_real_name") != null);
            type("dalvotor_et_real_name", "赵六");
            type("dalvotor_et_card", ID);
            click("提交");
            assertWaits("the success panel", () -> screen().contains("您已完成实名认证"));
            click("确定");
            assertTrue(centre.isFinishing());
            returnResult(centre, login);
            assertGameLogin("player08");
            assertEquals(1, Platform.account("player08").realNameStatus);
        } finally {
            Backend.loginRealNameCfg = 0;
        }
    }

    /** The game's re-login opens account login even with a saved session. */
    @Test
    public void reLogin() throws Exception {
        registerByRequest("player09", "secret9");
        registerByRequest("player10", "secret10");
        Activity game = openLogin();
        login("player09", "secret9");
        assertGameLogin("player09");
        CommonSdkManger.getInstance().showReLogionView(game, null);
        step();
        waitForActivity(LOGIN);
        idle(2500);
        assertEquals(seen, logins());
        assertTrue(screen().contains("历史账号"));
        login("player10", "secret10");
        assertGameLogin("player10");
    }

    // ---- helpers ----

    /** Starts the app from its launcher (no platform notice) and presses the demo's login button; returns the demo game. */
    private Activity openLogin() throws Exception {
        Backend.platformNotice = null;
        base = Backend.requests.size();
        Activity game = startDemo();
        click("登陆");
        waitForActivity(LOGIN);
        return game;
    }

    private void login(String account, String password) {
        type("dalvotor_login_account_et", account);
        type("dalvotor_login_password_et", password);
        clickId("dalvotor_login_submit");
    }

    /** Gets a code on the phone register screen shown (with that get-code button), registers, checks the game got in. */
    private void registerPhone(String phone, String codeButton) throws Exception {
        type("dalvotor_login_phone_et", phone);
        Button code = (Button) byId(top().getWindow().getDecorView(), codeButton);
        click(code);
        assertWaits("the code", () -> code.getText().toString().endsWith("秒"));
        type("dalvotor_login_code_et", Backend.codes.get(phone));
        clickId("dalvotor_login_submit");
        assertGameLogin(phone);
    }

    /** No log line shows the value (a real name or ID number). */
    private static void assertNotLogged(String value) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, String.valueOf(item.msg).contains(value));
        }
    }

    private static Platform.Account weChatAccount() {
        for (Platform.Account a : Platform.accounts.values()) {
            if (a.unionid.length() > 0) {
                return a;
            }
        }
        return null;
    }

    private void assertPage(String link, String file) throws Exception {
        click(link);
        Activity page = waitForActivity(WEB);
        assertEquals(Backend.FILES + file, webUrl(page));
        page.finish();
        step();
    }

    /** How many times the game's loginOnFinish read a userId (the demo logs "uid: <userId>"). */
    private static int logins() {
        return logs("uid: ").size();
    }

    /** Requests of this test that reached the stand-in with that ct/ac or path. */
    private int count(String route) {
        int n = 0;
        for (String r : Backend.requests.subList(base, Backend.requests.size())) {
            n += r.split(" ")[1].equals(route) ? 1 : 0;
        }
        return n;
    }

    /**
     * The game's next loginOnFinish got the fusion user id that the stand-in gave that platform account's
     * session, as "userId" with an int "platformChanleId" (the demo toasts only then), and the login screen closed.
     */
    private void assertGameLogin(String account) throws Exception {
        assertWaits("loginOnFinish", () -> logins() == seen + 1);
        seen++;
        assertTrue(ShadowToast.showedToast("登录成功！"));
        String platformUid = Platform.account(account).oldId;
        assertEquals("uid: " + Backend.fusionUsers.get(platformUid), log("uid: "));
        assertEquals(platformUid, DalvotorService.session.oldId);
        assertNull(find(LOGIN));
    }

    /** An account made through the app's own register request, before the app starts. */
    private void registerByRequest(String name, String password) throws Exception {
        ApiRequester.getInstance(app()).registerByAccount(name, password, r -> { });
        assertWaits("account " + name, () -> Platform.account(name) != null);
    }
}
