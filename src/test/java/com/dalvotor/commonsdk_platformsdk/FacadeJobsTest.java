/*
 * Runs the facade's jobs (CommonSdkManger) from the launcher through the demo game. Each test
 * checks the screens, toasts, dialogs and Backend records they leave, along with the advert
 * statics in TeaAgent and TalkingDataAppCpa. Most tests begin with startDemoWithoutNotice, which
 * clears Backend's notice and waits for initOnFinish with code 0, so no notice dialog catches
 * later clicks. Permission and real-name callbacks all append to one shared list, and tests read
 * it by index. Each step must therefore add exactly one answer before the next starts.
 */
package com.dalvotor.commonsdk_platformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;

import backend.Backend;
import backend.Platform;

import cn.dalvotor.commonsdk.CommonSdkManger;
import cn.dalvotor.commonsdk.api.CommonSdkPermissionCallBack;
import cn.dalvotor.commonsdk.api.CommonSdkRealNameCallBack;
import cn.dalvotor.commonsdk.entry.CommonBackLoginInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkClientConfigInfo;

import com.ss.android.common.applog.TeaAgent;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** The facade's jobs, run from the launcher through the demo game. */
public class FacadeJobsTest extends AppTestBase {
    /**
     * CAMERA and LOCATION are the pair the demo's camera button asks for, in that order.
     */
    static final String CAMERA = Manifest.permission.CAMERA, LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Thread-safe, because the test thread polls its size in waits while the SDK's callbacks
     * append to it.
     */
    final List<String> answers = new CopyOnWriteArrayList<String>();

    @Test
    public void appStartBuildsAdvertsAndOpensTheDemoAfterTheLogo() throws Exception {
        Activity welcome = launch(WELCOME);
        // The logo is the first child of the first view under the content frame.
        ImageView logo = (ImageView) ((ViewGroup) ((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // the logo's fade; Robolectric's view shadow plays it at once, then the demo opens
        assertEquals(1500, shadowOf(logo).getAnimations().get(0).getDuration());
        Activity game = waitForActivity(DEMO);
        assertTrue(welcome.isFinishing());
        assertEquals(game, TeaAgent.resumedContext);
        // Advert init must not run until the phone permission is answered; after the grant both
        // advert SDKs hold the app's configuration.
        assertNull("advert init waits for the phone permission", TalkingDataAppCpa.appId);
        waitForActivity(GRANT);
        answerPermissions(true);
        assertEquals("demo/official/100001", TeaAgent.config.appName + "/" + TeaAgent.config.channel + "/" + TeaAgent.config.aid);
        assertEquals("TD_DEMO_APPID/official", TalkingDataAppCpa.appId + "/" + TalkingDataAppCpa.channelId);
    }

    @Test
    public void permissions() throws Exception {
        Activity game = startDemoWithoutNotice();
        click("申请相机功能权限");
        Activity grant = waitForActivity(GRANT);
        // The demo button asks for camera and location in one request; denying both still finishes
        // the grant screen.
        assertEquals(Arrays.asList(CAMERA, LOCATION), Arrays.asList(shadowOf(grant).getLastRequestedPermission().requestedPermissions));
        answerPermissions(false);
        assertTrue(grant.isFinishing());

        askFor(game, CAMERA, true);
        // Answers read "granted denied"; once everything is allowed, denied comes as null and
        // prints "null".
        assertEquals("[android.permission.CAMERA] null", answers.get(0));
        // Camera is already granted, so the answer must arrive with no GRANT screen opened.
        CommonSdkManger.getInstance().dalvotorApiApplyforPermission(game, new String[] {CAMERA}, callback());
        assertWaits("already granted: answer without a screen", () -> answers.size() == 2);
        assertNull(find(GRANT));
        askFor(game, LOCATION, false);
        // Denied: granted is empty and denied lists the permission.
        assertEquals("[] [android.permission.ACCESS_FINE_LOCATION]", answers.get(2));

        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, true);
        assertTrue(CommonSdkManger.getInstance().shouldShowRequestPermissionRationaleCompat(game, LOCATION));
        assertFalse(CommonSdkManger.getInstance().shouldShowRequestPermissionRationaleCompat(game, CAMERA));

        // The settings dialog's "确定" starts an intent naming no activity of the app, so
        // AppTestBase files it in otherIntents instead of starting it.
        CommonSdkManger.getInstance().goToSetting(game);
        step();
        assertEquals("权限授权", dialogTexts().get(0));
        click("确定");
        Intent settings = otherIntents.get(otherIntents.size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app().getPackageName(), settings.getDataString());
    }

    @Test
    public void realName() throws Exception {
        Activity game = startDemoWithoutNotice();
        // Each answer is recorded as "code msg", e.g. "0 " for success with no message.
        CommonSdkRealNameCallBack cb = result -> answers.add(result.optInt("code") + " " + result.optString("msg"));
        CommonSdkManger.getInstance().showRealNameActivity(game, cb);
        Activity form = waitForActivity(REAL_NAME);
        // An empty form is checked field by field: the name first, then the ID card, each failing
        // with its own toast.
        clickId("realname_submit");
        assertEquals("请输入真实姓名", toast());
        type("realname_name", "张三");
        clickId("realname_submit");
        assertEquals("请输入身份证号码", toast());
        type("realname_id_card", "110101199001011234");
        clickId("realname_submit");
        assertWaits("the form's answer", () -> answers.size() == 1);
        // Not logged in, the server refuses with code 1, and the form closes anyway.
        assertEquals("not logged in: the server refuses", "1 用户不存在，请重新登录", answers.get(0));
        assertTrue(form.isFinishing());

        login(game, "facade03");
        CommonSdkManger.getInstance().showRealNameActivity(game, cb);
        form = waitForActivity(REAL_NAME);
        type("realname_name", "张三");
        type("realname_id_card", "110101199001011234");
        clickId("realname_submit");
        assertWaits("the form's answer", () -> answers.size() == 2);
        assertEquals("0 ", answers.get(1));
        // A successful submit marks the platform account verified (status 1).
        assertEquals(1, Platform.account("facade03").realNameStatus);
        // Once verified, the call answers straight away and opens no form.
        CommonSdkManger.getInstance().showRealNameActivity(game, cb);
        assertWaits("the verified answer", () -> answers.size() == 3);
        assertEquals("0 已经进行过实名认证，无需多次认证", answers.get(2));
        assertNull("no form the second time", find(REAL_NAME));
    }

    @Test
    public void gmPageAndSwitchEnvironment() throws Exception {
        Activity game = startDemoWithoutNotice();
        // An empty URL only toasts "url为空".
        CommonSdkManger.getInstance().openGmPage(game, "");
        step();
        assertEquals("url为空", toast());
        CommonSdkManger.getInstance().openGmPage(game, Backend.FILES + "gm.html");
        Activity gm = waitForActivity("cn.dalvotor.commonsdk.GmPageActivity");
        assertEquals(Backend.FILES + "gm.html", webUrl(gm));

        assertFalse(CommonSdkClientConfigInfo.getInstance(game).isTestEnvironment());
        CommonSdkManger.getInstance().go2SwitchEnvironment(game);
        step();
        AlertDialog d = (AlertDialog) dialog();
        assertEquals("切换环境", dialogTexts().get(0));
        // Picks the first list item, which after "确定" switches to the test environment and saves
        // that choice.
        d.getListView().performItemClick(d.getListView().getChildAt(0), 0, 0);
        click("确定");
        assertEquals("已切换到测试环境，重启游戏后生效", toast());
        assertTrue("saved for the next start", CommonSdkClientConfigInfo.getInstance(game).isTestEnvironment());
    }

    @Test
    public void getters() throws Exception {
        Activity game = startDemoWithoutNotice();
        CommonSdkManger m = CommonSdkManger.getInstance();
        // Before login the user id is "" and the order id is null; after a login and a "定额充值"
        // order both follow Backend.
        assertEquals(18, m.getUserAge());
        assertEquals(0, m.getChanleId(game));
        assertEquals("1001", m.getKKKChanleId(game));
        assertEquals("dalvotor", m.getPlatformChannelName());
        assertEquals("1.0", m.getCurrentVersionName());
        assertEquals("2.0.1", m.getCurrentCommonSdkVersionName());
        assertEquals("", m.getCurrentUserId(game));
        assertNull(m.getOrderId());
        login(game, "facade06");
        assertEquals(Backend.fusionUsers.get(Platform.account("facade06").oldId), m.getCurrentUserId(game));
        click("定额充值");
        assertWaits("the order", () -> m.getOrderId() != null);
        assertEquals(Backend.lastOrder().orderId, m.getOrderId());
    }

    @Test
    public void lifecycleReachesPlatformAndAdverts() throws Exception {
        Activity game = startDemoWithoutNotice();
        ActivityController<? extends Activity> ctl = null;
        // Finds the game's controller so the test can drive its lifecycle by hand.
        for (ActivityController<? extends Activity> c : controllers) {
            ctl = c.get() == game ? c : ctl;
        }
        // texts() shows the float icon by its resource name, so its presence marks the float view
        // as visible.
        String flo = "[图片 dalvotor_suspend_n]";
        assertTrue(screen().contains(flo));
        ctl.pause();
        assertEquals(game, TeaAgent.pausedContext);
        assertFalse("the float view hides", texts(game.getWindow().getDecorView()).contains(flo));
        // Cleared so the next check proves resume sets it again.
        TeaAgent.resumedContext = null;
        ctl.stop().restart().resume();
        step();
        assertEquals(game, TeaAgent.resumedContext);
        assertTrue(texts(game.getWindow().getDecorView()).contains(flo));
        // newIntent, onActivityResult and the configuration change must not throw; the landscape
        // change writes "MainActivity 横屏" to the log.
        ctl.newIntent(new Intent(game, MainActivity.class));
        ((MainActivity) game).onActivityResult(1, Activity.RESULT_OK, null);
        Configuration land = new Configuration(game.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        game.onConfigurationChanged(land);
        assertTrue(log("MainActivity 横屏") != null);

        // onDestroy's release, without its System.exit
        assertEquals(1, receivers());
        // Unregisters the user-change receiver, hides the float view and saves an empty
        // dalvotor_uid.
        CommonSdkManger.getInstance().DoRelease(game);
        assertEquals(0, receivers());
        assertFalse(texts(game.getWindow().getDecorView()).contains(flo));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(game).getString("dalvotor_uid", null));
    }

    @Test
    public void lifecycleOfAnotherGameActivityReachesAdverts() throws Exception {
        startDemoWithoutNotice();
        Activity host = launch(H5); // the H5 host's launcher, in the same process
        assertEquals("its own activity, not the first game's", host, TeaAgent.resumedContext);
    }

    /**
     * Counts registered receivers whose filter has the action cn.dalvotor.change.user.
     */
    private int receivers() {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers()) {
            n += w.getIntentFilter().hasAction("cn.dalvotor.change.user") ? 1 : 0;
        }
        return n;
    }

    /** From the launcher to the demo with the SDK initialised (phone permission granted, no notice). */
    private Activity startDemoWithoutNotice() throws Exception {
        Backend.platformNotice = null;
        Activity game = launchDemo();
        // initAnswer reads like "msg code:n"; code 0 is success.
        assertWaits("initOnFinish", () -> initAnswer() != null);
        assertTrue(initAnswer().endsWith("code:0"));
        return game;
    }

    /** Registers a new account on the login screen from the demo's login button. */
    private void login(Activity game, String name) throws Exception {
        register(name);
        // Done once the success toast shows and the login screen has closed, leaving the game on
        // top.
        assertWaits("loginOnFinish", () -> "登录成功！".equals(toast()) && top() == game);
        assertTrue(CommonBackLoginInfo.getInstance().userId.length() > 0);
    }

    private void askFor(Activity game, String permission, boolean allow) throws Exception {
        // The size is taken first so the check below proves this request added exactly one answer.
        int before = answers.size();
        CommonSdkManger.getInstance().dalvotorApiApplyforPermission(game, new String[] {permission}, callback());
        Activity grant = waitForActivity(GRANT);
        assertEquals(Arrays.asList(permission), Arrays.asList(shadowOf(grant).getLastRequestedPermission().requestedPermissions));
        answerPermissions(allow);
        assertEquals(before + 1, answers.size());
        assertTrue(grant.isFinishing());
    }

    private CommonSdkPermissionCallBack callback() {
        // Formats the answer as "[granted] [denied]", or "null" in place of a null denied array.
        return (granted, denied) -> answers.add(Arrays.toString(granted) + " " + (denied == null ? null : Arrays.toString(denied)));
    }
}
