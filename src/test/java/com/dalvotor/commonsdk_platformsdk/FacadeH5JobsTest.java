/*
 * Drives the H5 host's JsBridge directly, as its page would, and checks two things: what Backend
 * recorded, and the JSON the host hands back through javascript:jsBridge(...). startHost launches
 * the host from its launcher, grants the permission, waits for the init answer and then fills the
 * host, web and bridge fields that every test uses. js() parses the last script the WebView
 * evaluated, so each assertion reads only the host's latest callback. The login must come first,
 * since the role reports and the order are matched by the uid it creates.
 */
package com.dalvotor.commonsdk_platformsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.webkit.WebView;

import backend.Backend;
import backend.Platform;

import cn.dalvotor.commonsdk.CommonSdkManger;
import cn.dalvotor.commonsdk.api.CommonSdkCallBack;
import cn.dalvotor.commonsdk.entry.CommonBackLoginInfo;
import cn.dalvotor.control.CommonSdkMangerImpl;

import com.dalvotor.commonsdk_platformsdk.components.JsBridge;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The H5 host's bridge: the page's native calls, called as the page calls them, and its JS callbacks. */
public class FacadeH5JobsTest extends AppTestBase {
    /**
     * Set by startHost and null until it has run; the bridge is built on this WebView, so its
     * callbacks can be read back through js().
     */
    private Activity host;
    private WebView web;
    private JsBridge bridge;

    @Test
    public void loginRolesChargeLogoutWithTheirTokens() throws Exception {
        startHost();
        // Method id "1" opens the login screen; the host echoes the token "tL" in its callback,
        // which is what the wait below keys on.
        bridge.commonNativeMethod("1", "", "tL");
        submitRegister("h5player1");
        assertWaits("the login callback", () -> js().optString("token").equals("tL"));
        // The SDK's user id is the fusion id Backend mapped from the platform account's oldId; the
        // callback and the host's static uid must both carry it.
        String uid = Backend.fusionUsers.get(Platform.account("h5player1").oldId);
        assertEquals("1", js().getString("callback"));
        assertEquals(uid, new JSONObject(js().getString("param")).getString("userId"));
        assertEquals(uid, com.dalvotor.gameclient.MainActivity.uid);

        // dataType 2, 3 and 4 with roleLevel type+3 give levels 5, 6 and 7, so reports() must
        // contain "add 5", "login 6" and "level 7".
        for (int type = 2; type <= 4; type++) {
            bridge.commonNativeMethod("3", "{\"dataType\":" + type + ",\"roleId\":\"7\",\"roleName\":\"侠客\",\"roleLevel\":\"" + (type + 3)
                    + "\",\"serverId\":\"1\",\"serverName\":\"一区\"}", null);
        }
        assertWaits("role create, login and level reports", () -> reports(uid).containsAll(java.util.Arrays.asList("add 5", "login 6", "level 7")));

        String pay = "{\"amount\":600,\"productName\":\"元宝\",\"cpProductId\":\"p6\",\"roleId\":\"7\",\"serverId\":\"1\",\"callbackInfo\":\"cp\"}";
        bridge.commonNativeMethod("2", pay, "tC");
        assertWaits("the order", () -> Backend.lastOrder() != null && uid.equals(Backend.lastOrder().uid));
        assertEquals(600, Backend.lastOrder().amount);
        assertEquals("元宝", Backend.lastOrder().fields.get("product_name"));
        // The order id must be stored before the callback is fired, because the host's charge
        // answer copies it into orderId.
        assertWaits("the order id", () -> CommonSdkManger.getInstance().getOrderId() != null);
        // Nothing in the SDK produces chargeOnFinish: give the host's callback the answer the platform would give.
        Object impl = ReflectionHelpers.getField(CommonSdkMangerImpl.getInstance(), "impl");
        ((CommonSdkCallBack) ReflectionHelpers.getField(impl, "sdkCallBack")).chargeOnFinish("{}", 0);
        // Expected: the token, callback id "2", the unchanged pay JSON and the backend's order id,
        // joined by spaces.
        assertEquals("tC 2 " + pay + " " + Backend.lastOrder().orderId,
                js().getString("token") + " " + js().getString("callback") + " " + js().getString("param") + " " + js().getString("orderId"));

        // Id "4" logs out; after one step both the host's uid and CommonBackLoginInfo's userId
        // must be empty.
        bridge.commonNativeMethod("4", "", "tO");
        step();
        assertEquals("tO 4", js().getString("token") + " " + js().getString("callback"));
        assertEquals("", com.dalvotor.gameclient.MainActivity.uid);
        assertEquals("", CommonBackLoginInfo.getInstance().userId);
    }

    @Test
    public void localCallsAndExit() throws Exception {
        startHost();
        bridge.commonNativeMethod("9", "", "t9");
        step();
        assertEquals("不支持的本地方法id:9", toast());
        bridge.toast("来自页面");
        step();
        assertEquals("来自页面", toast());
        // Kept so that the check after id "5" can show the host ran no script for it and showed no
        // new toast.
        String before = shadowOf(web).getLastEvaluatedJavascript();
        bridge.commonNativeMethod("5", "", "t5");
        step();
        assertEquals("来自页面", toast());
        assertEquals("no answer to the page", before, shadowOf(web).getLastEvaluatedJavascript());
        JSONObject phone = new JSONObject(bridge.getPhoneParam());
        // screen must look like 1080x1920 or 1080*1920.
        assertEquals("1 " + Build.BRAND + " " + Build.MODEL, phone.getString("os") + " " + phone.getString("brand") + " " + phone.getString("model"));
        assertTrue(phone.getString("screen").matches("\\d+[x*]\\d+"));

        // without an exit view the bridge calls System.exit, which would end this JVM
        assertTrue(CommonSdkManger.getInstance().hasExitView(host));
        // Id "7" opens the exit view: "取消" leaves the host running, "退出" finishes it.
        bridge.commonNativeMethod("7", "", "t7");
        step();
        click("取消");
        assertTrue(!host.isFinishing());
        bridge.commonNativeMethod("7", "", "t7");
        step();
        click("退出");
        assertTrue("exitViewOnFinish 0 closes the host", host.isFinishing());
    }

    /**
     * Builds "ac role_level" strings for this uid's role 7 rows; a Set, so repeated reports
     * collapse and their order does not matter.
     */
    private Set<String> reports(String uid) {
        Set<String> out = new HashSet<String>();
        for (Map<String, String> r : Backend.roleReports) {
            if (uid.equals(r.get("uid")) && "7".equals(r.get("role_id"))) {
                out.add(r.get("ac") + " " + r.get("role_level"));
            }
        }
        return out;
    }

    /** The argument of the latest jsBridge(...) the host asked the WebView to run. */
    private JSONObject js() throws Exception {
        String s = shadowOf(web).getLastEvaluatedJavascript();
        // Strips the "javascript:jsBridge(" prefix and the final ")", e.g.
        // javascript:jsBridge({"a":1}) gives {"a":1}; throws if no script ran yet.
        return new JSONObject(s.substring("javascript:jsBridge(".length(), s.length() - 1));
    }

    private void startHost() throws Exception {
        // With no platform notice, no dialog covers the host.
        Backend.platformNotice = null;
        host = launch(H5);
        waitForActivity(GRANT);
        answerPermissions(true);
        assertWaits("the init answer", () -> log("nativeMethodId:0 ") != null);
        assertTrue(log("nativeMethodId:0 ").startsWith("nativeMethodId:0 jsMethodId:0 "));
        web = webView(host.getWindow().getDecorView());
        bridge = JsBridge.GetIntances(host, web);
        // The init callback must report statusCode 0 with the success message.
        assertEquals("{\"statusCode\":0,\"msg\":\"初始化成功\"}", shadowOf(web).getLastEvaluatedJavascript().replaceAll("^javascript:jsBridge\\(|\\)$", ""));
    }
}
