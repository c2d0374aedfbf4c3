/*
 * Runs each account-centre page end to end: a test logs in through the register screen, opens the
 * centre from the float icon and then drives its rows, dialogs and list pickers with the helpers
 * below. Server state is read and changed through the static Platform accounts and mails and
 * Backend's verification codes, so a test can alter an account behind the centre's back and check
 * what the centre posted. Network loss is made by clearing the active network through the shadow
 * ConnectivityManager; codeFailsOffline gives it back by calling startBackend. Results are checked
 * through toasts, dialog texts, screen contents and the server account's fields.
 */
package com.dalvotor.commonsdk_platformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import backend.Platform;

import cn.dalvotor.sdk.DalvotorService;

import java.util.Arrays;
import java.util.TreeMap;

import org.junit.Test;

/** The account centre's jobs: each after a login through the login screen, the centre opened from the float icon. */
public class AccountCentreJobsTest extends AppTestBase {
    /** Starts the demo, registers name (password secret1) on the login screen and waits for the game's loginOnFinish; returns the game. */
    private Activity login(String name) throws Exception {
        Activity game = play();
        register(name);
        // The success toast marks the end of the login, so tests open the centre only after it
        // shows.
        assertWaits("loginOnFinish", () -> "登录成功！".equals(toast()));
        return game;
    }

    /** Taps the float icon on the game and waits for the centre's home page. */
    private Activity open(Activity game) throws Exception {
        click(floatIcon(game));
        Activity centre = waitForActivity(ACCOUNT);
        // Waiting for the password row's text makes sure the home page's content, not just the
        // activity, is up before a caller taps a row.
        assertWaits("home page", () -> screen().contains("修改密码"));
        return centre;
    }

    /** Taps the row showing text on the top activity (the touch reaches the nearest clickable parent). */
    private void row(String text) {
        View v = withText(top().getWindow().getDecorView(), text);
        // Climbs from the matched text view to the first ancestor with a click listener, so a
        // label inside a clickable row still reaches the row's listener.
        while (v != null && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        // Null here means the text was not found or no ancestor is clickable; the message lists
        // the screen to show what was there.
        if (v == null) {
            throw new AssertionError("no row " + text + " on " + screen());
        }
        click(v);
    }

    /** Waits for a dialog showing text, then taps its button. */
    private void answer(String text, String button) throws Exception {
        // The dialog may appear only after a server answer, so its text is awaited before the
        // button is clicked.
        assertWaits("dialog " + text, () -> dialogTexts().contains(text));
        click(button);
    }

    /** Taps the view idName until its list shows (the choices may still be loading), then taps the row showing item. */
    private void choose(String idName, String item) throws Exception {
        // The picker's list is found by resource name at run time, through the app's package.
        int listId = app().getResources().getIdentifier("listview", "id", app().getPackageName());
        assertWaits("list", () -> {
            // The field is clicked only while no dialog is open, so retries don't stack pickers;
            // the condition holds once a dialog containing the list is up.
            if (dialog() == null) {
                clickId(idName);
            }
            return dialog() != null && dialog().findViewById(listId) != null;
        });
        ListView list = (ListView) dialog().findViewById(listId);
        // Items are matched with equals against the adapter's items, so the text must match
        // exactly, e.g. "当前额度：不限额" for the current-limit entry; performItemClick gets a null view
        // and the position as id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                step();
                return;
            }
        }
        throw new AssertionError("no row " + item);
    }

    private void toastWaits(String text) throws Exception {
        assertWaits("toast " + text, () -> text.equals(toast()));
    }

    /** With no network, tapping the code button idName says the request failed; the network then comes back (startBackend). */
    private void codeFailsOffline(String idName) throws Exception {
        // The network stays off until startBackend, so this must run before the real code request
        // in each test.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        clickId(idName);
        toastWaits("获取验证码失败，请稍后重试");
        startBackend();
    }

    @Test
    public void homePageShowsAccountIdAndRows() throws Exception {
        Activity game = login("centre01");
        Platform.Account a = Platform.account("centre01");
        // the server no longer knows the account: the centre says so and closes
        Platform.accounts.remove(a.id);
        // With the account gone, the tap must give the user-not-found toast and no account
        // activity; putting it back under the same id lets the centre open again.
        click(floatIcon(game));
        toastWaits("用户不存在，请重新登录");
        assertNull(find(ACCOUNT));
        Platform.accounts.put(a.id, a);
        open(game);
        // Image views appear in the screen list as bracketed names, so the icon rows are checked
        // by name along with the texts.
        assertTrue(screen().containsAll(Arrays.asList("账户中心", "关闭", "Gowan账号:centre01", "ID:" + a.id, "完善信息",
                "修改密码", "绑定手机", "绑定邮箱", "实名认证", "充值限额", "提醒通知", "联系客服", "登录设备", "切换账号",
                "[图片 dalvotor_icon_updatepwd]", "[图片 dalvotor_icon_switch]")));
    }

    @Test
    public void changePasswordByPhoneOldPasswordAndMail() throws Exception {
        Activity game = login("centre02");
        Platform.Account a = Platform.account("centre02");
        // A phone and mail bound on the server account make the password page offer the phone-code
        // and mail routes.
        a.mobile = "13900000002";
        a.email = "pw02@example.com";
        open(game);
        row("修改密码");
        // with a phone code
        assertWaits("phone panel", () -> screen().contains("13900000002"));
        // The first code request is made offline and must fail; the second, online, starts the
        // countdown shown as digits followed by 秒.
        codeFailsOffline("dalvotor_get_code");
        clickId("dalvotor_get_code");
        assertWaits("countdown", () -> textOf("dalvotor_get_code").matches("\\d+秒"));
        // The code Backend issued for that number is typed back so the server accepts it.
        type("dalvotor_et_code", Backend.codes.get("13900000002"));
        type("dalvotor_et_newpwd", "secret2");
        click("确认修改");
        answer("密码修改成功，请牢记新密码", "确定");
        // Both the server account and the saved session must take the new password.
        assertEquals("secret2", a.password);
        assertEquals("secret2", DalvotorService.session.password);
        assertTrue(screen().contains("切换账号"));
        // with the old password: equal and short new passwords are refused
        row("修改密码");
        click("旧密码修改");
        // The old-password field is prefilled from the session's saved password.
        assertEquals("secret2", textOf("dalvotor_et_oldPassword"));
        type("dalvotor_et_newPassword", "secret2");
        click("确认修改");
        // An equal new password is refused by toast and a short one ("abc", under 6) by dialog,
        // before "secret3" is accepted.
        assertEquals("新密码与旧密码不能一致", toast());
        type("dalvotor_et_newPassword", "abc");
        click("确认修改");
        answer("密码长度不能少于6位", "确定");
        type("dalvotor_et_newPassword", "secret3");
        click("确认修改");
        answer("密码修改成功，请牢记新密码", "确定");
        assertEquals("secret3", a.password);
        // a saved password that the server no longer takes
        a.password = "changed9";
        row("修改密码");
        click("旧密码修改");
        type("dalvotor_et_newPassword", "secret4");
        click("确认修改");
        answer("您当前填写的密码有误\n请确认后重新填写", "确定");
        assertEquals("changed9", a.password);
        // by e-mail: a mail is sent, the saved password stays
        click("邮箱找回");
        click("发送重置密码邮件");
        answer("重置密码的邮件已发送到您绑定的邮箱，请查收", "确定");
        // The newest recorded mail must be addressed to the bound mail.
        assertTrue(Platform.mails.get(Platform.mails.size() - 1).startsWith("pw02@example.com: "));
        assertEquals("secret3", DalvotorService.session.password);
    }

    @Test
    public void bindThenUnbindPhone() throws Exception {
        open(login("centre03"));
        Platform.Account a = Platform.account("centre03");
        row("修改密码");
        // Without a bound phone the password page shows only the bind-first message.
        assertTrue(screen().contains("您的账号还未绑定手机，请先在账户中心绑定手机"));
        click("返回");
        row("绑定手机");
        // A 7-digit number is refused with a toast; the 11-digit one goes on to the offline and
        // then online code requests.
        type("dalvotor_phone_number", "1380000");
        clickId("dalvotor_get_code");
        assertEquals("手机号码不正确", toast());
        type("dalvotor_phone_number", "13800000003");
        codeFailsOffline("dalvotor_get_code");
        clickId("dalvotor_get_code");
        assertWaits("countdown", () -> textOf("dalvotor_get_code").matches("\\d+秒"));
        // A wrong code gives the code-error toast and binds nothing; the right code stops the
        // countdown, resetting the button text, before the success dialog.
        type("dalvotor_et_code", "000000");
        clickId("dalvotor_btn_bind");
        toastWaits("验证码错误");
        type("dalvotor_et_code", Backend.codes.get("13800000003"));
        clickId("dalvotor_btn_bind");
        assertWaits("countdown stopped", () -> textOf("dalvotor_get_code").equals("获取验证码"));
        answer("手机绑定成功", "确定");
        assertEquals("13800000003", a.mobile);
        assertTrue(screen().contains("解绑手机"));
        // the password page, shown again, offers the bound phone
        row("修改密码");
        assertTrue(screen().contains("13800000003"));
        click("返回");
        row("解绑手机");
        assertEquals("解绑手机", textOf("dalvotor_title_text"));
        assertEquals("13800000003", textOf("dalvotor_phone_number"));
        // Unbinding asks for confirmation before sending a code to the bound number; after success
        // the centre is back on its home page with the bind row shown.
        clickId("dalvotor_get_code_unbind");
        assertTrue(dialogTexts().contains("确认解绑"));
        click("确认解绑");
        assertWaits("countdown", () -> textOf("dalvotor_get_code_unbind").matches("\\d+秒"));
        type("dalvotor_et_code", Backend.codes.get("13800000003"));
        click("解除绑定");
        answer("手机已解除绑定", "确定");
        // The server stores the cleared phone as an empty string, not null.
        assertEquals("", a.mobile);
        assertTrue(screen().contains("绑定手机"));
        assertEquals("账户中心", textOf("dalvotor_title_text"));
    }

    @Test
    public void bindThenUnbindMail() throws Exception {
        open(login("centre04"));
        Platform.Account a = Platform.account("centre04");
        row("绑定邮箱");
        // An address with no dot after the @ is refused with a format toast, while the full
        // address binds.
        type("dalvotor_et_email", "centre04@example");
        clickId("dalvotor_btn_bind_email");
        assertEquals("邮箱格式不正确", toast());
        type("dalvotor_et_email", "centre04@example.com");
        clickId("dalvotor_btn_bind_email");
        answer("邮箱绑定成功", "确定");
        assertEquals("centre04@example.com", a.email);
        // The same button switches between bind and unbind, its text following the account's
        // state.
        assertEquals("解除绑定", textOf("dalvotor_btn_bind_email"));
        click("解除绑定");
        answer("邮箱已解除绑定", "确定");
        assertEquals("", a.email);
        assertEquals("绑定邮箱", textOf("dalvotor_btn_bind_email"));
    }

    @Test
    public void realNameForm() throws Exception {
        open(login("centre05"));
        Platform.Account a = Platform.account("centre05");
        row("实名认证");
        // The first two toasts (empty name, 14-digit card) are read at once; the third, for a
        // non-Chinese name, is awaited because it comes later.
        click("提交");
        assertEquals("姓名不能为空", toast());
        type("dalvotor_et_real_name", "张三");
        type("dalvotor_et_card", "11010119900307");
        click("提交");
        assertEquals("身份证号不正确", toast());
        type("dalvotor_et_real_name", "Tom");
        type("dalvotor_et_card", "110101199003071234");
        click("提交");
        toastWaits("请输入真实姓名");
        type("dalvotor_et_real_name", "张三");
        click("提交");
        assertWaits("success panel", () -> screen().contains("您已完成实名认证"));
        // Success sets status 1 on the server account and copies the account's age into the
        // session.
        assertEquals(1, a.realNameStatus);
        assertEquals(a.age, DalvotorService.session.age);
        click("确定");
        assertTrue(screen().contains("切换账号"));
    }

    @Test
    public void rechargeLimit() throws Exception {
        Activity game = login("centre06");
        open(game);
        Platform.Account a = Platform.account("centre06");
        row("充值限额");
        // "未设置" shows when no limit has been saved yet.
        assertWaits("limit", () -> "未设置".equals(textOf("dalvotor_sp_money")));
        click("提交");
        assertEquals("请选择额度", toast());
        choose("dalvotor_rl_money", "500");
        click("提交");
        answer("充值限额设置成功", "确定");
        // Picking "500" posts 500; "不限额" posts -1, which the page then shows as the no-limit text.
        assertEquals(500, a.chargeLimit);
        assertEquals("当前额度：500", textOf("dalvotor_sp_money"));
        choose("dalvotor_rl_money", "不限额");
        click("提交");
        answer("充值限额设置成功", "确定");
        assertEquals(-1, a.chargeLimit);
        assertEquals("当前额度：不限额", textOf("dalvotor_sp_money"));
        // The custom entry opens an input dialog; confirming it empty gives a toast, while 350 is
        // kept and posted on submit.
        choose("dalvotor_rl_money", "自定义");
        click("确定");
        assertEquals("请输入正确的额度", toast());
        ((TextView) dialog().findViewById(app().getResources().getIdentifier("dalvotor_limit_input", "id", app().getPackageName()))).setText("350");
        click("确定");
        click("提交");
        answer("充值限额设置成功", "确定");
        assertEquals(350, a.chargeLimit);
        assertEquals("当前额度：350", textOf("dalvotor_sp_money"));
        // leaving the page with the switch off posts "no limit"
        clickId("dalvotor_ib_switch");
        click("返回");
        // The post is sent on leaving the page, so chargeLimit is awaited rather than read at
        // once.
        assertWaits("posted -1", () -> a.chargeLimit == -1);
        // opened again: the current limit heads the list, and picking it keeps it
        click("关闭");
        open(game);
        row("充值限额");
        assertWaits("limit", () -> "当前额度：不限额".equals(textOf("dalvotor_sp_money")));
        choose("dalvotor_rl_money", "当前额度：不限额");
        click("提交");
        answer("充值限额设置成功", "确定");
        assertEquals(-1, a.chargeLimit);
    }

    @Test
    public void noticesServiceDevicesAndProfile() throws Exception {
        Activity centre = open(login("centre07"));
        Platform.Account a = Platform.account("centre07");
        row("提醒通知");
        // The notices page lists the default notice's title and body.
        assertTrue(screen().containsAll(Arrays.asList("提醒通知", "公告", "欢迎来到演示服，祝您游戏愉快！")));
        click("返回");
        row("联系客服");
        Activity web = waitForActivity(WEB);
        // Customer service opens the web activity on FILES + "gm.html"; finishing it returns to
        // the centre.
        assertEquals(Backend.FILES + "gm.html", webUrl(web));
        web.finish();
        step();
        row("登录设备");
        // Each device entry is an array: entry [1] is awaited, then entry [0] and the Android
        // device image must be on screen too.
        assertWaits("devices", () -> screen().contains(a.devices.get(0)[1]));
        assertTrue(screen().contains(a.devices.get(0)[0]));
        assertTrue(screen().contains("[图片 dalvotor_login_device_android]"));
        click("返回");
        click("完善信息");
        clickId("dalvotor_info_save");
        // Saving with empty fields is refused; the four pickers and the birthday must be filled,
        // and the birthday must use dashes (1990-03-07, not slashes).
        assertEquals("请填写完整信息", toast());
        choose("dalvotor_info_province", "广东");
        choose("dalvotor_info_city", "深圳");
        choose("dalvotor_info_sex", "男");
        choose("dalvotor_info_occupation", "学生");
        type("dalvotor_info_birthday", "1990/03/07");
        clickId("dalvotor_info_save");
        assertEquals("生日格式不正确", toast());
        type("dalvotor_info_birthday", "1990-03-07");
        clickId("dalvotor_info_save");
        answer("您的个人信息已保存", "确定");
        // TreeMap sorts the profile keys so the string compares in a fixed order; the sex chosen
        // as 男 is stored as 1.
        assertEquals("{birthday=1990-03-07, city=深圳, occupation=学生, province=广东, sex=1}", new TreeMap<>(a.profile).toString());
    }

    @Test
    public void switchAccount() throws Exception {
        open(login("centre08"));
        row("切换账号");
        // Cancelling keeps the centre open; confirming closes it, broadcasts the change-user
        // action and leads to the game's relogin log line.
        answer("切换账号提示", "取消");
        assertTrue(find(ACCOUNT) != null);
        row("切换账号");
        answer("切换账号提示", "确定");
        assertNull(find(ACCOUNT));
        boolean sent = false;
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            // Any recorded broadcast with the action counts; |= keeps sent true once one is seen.
            sent |= "cn.dalvotor.change.user".equals(i.getAction());
        }
        assertTrue(sent);
        assertWaits("ReloginOnFinish", () -> log("收到回调，立即退出游戏回到登陆页面") != null);
    }
}
