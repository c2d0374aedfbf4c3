/*
 * Hosts the H5 game in a WebView and connects it to the common SDK. onCreate enables JavaScript
 * and DOM storage, exposes the JsBridge, starts SDK init with sdkCallBack and loads the page;
 * sdkCallBack updates the static uid on login, relogin and logout and posts its forwards to the
 * page on the UI thread under method ids 0 (init), 1 (login), 2 (charge) and 4 (relogin, logout).
 * The back key, new intents, lifecycle changes, configuration changes and activity results are
 * passed on to CommonSdkManger.
 */
package com.dalvotor.gameclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dalvotor.commonsdk.CommonSdkManger;
import cn.dalvotor.commonsdk.api.CommonSdkCallBack;
import cn.dalvotor.commonsdk.entry.CommonSdkInitInfo;
import cn.dalvotor.commonsdk.util.PhoneInfoUtil;

import com.dalvotor.commonsdk_platformsdk.components.JsBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the H5 game (meta-data dalvotor_h5_url). The page calls window.JsBridge.commonNativeMethod,
 * and gets each SDK answer through its global function jsBridge(param).
 */
public class MainActivity extends Activity {
    /** The logged-in user id; JsBridge empties it on logout. */
    public static String uid = "";
    private WebView webView;
    private JsBridge jsBridge;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android refuses window features once content has been
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // DOM storage lets the page use localStorage and sessionStorage.
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        jsBridge = JsBridge.GetIntances(this, webView);
        // Added before loadUrl so window.JsBridge exists when the first page loads.
        webView.addJavascriptInterface(jsBridge, "JsBridge");
        setContentView(webView);

        CommonSdkInitInfo initInfo = new CommonSdkInitInfo();
        initInfo.setLandScape(false);
        initInfo.setLocation(4);
        // Init starts before the page loads; its answer goes through jsBridge whenever it arrives.
        CommonSdkManger.getInstance().initCommonSdk(this, initInfo, sdkCallBack);
        webView.loadUrl(PhoneInfoUtil.getMetaString(this, "dalvotor_h5_url"));
    }

    /**
     * Successes go to the page with the token of its request (commonJsMethod with the native
     * method id as the JS callback id); other results go as a status message.
     */
    private CommonSdkCallBack sdkCallBack = new CommonSdkCallBack() {
        @Override
        public void initOnFinish(String msg, int code) {
            // Init is no native method of the page: "0" only marks it in the log.
            runOnUiThread(() -> jsBridge.commonJsMethod("0", code, msg, null));
        }

        @Override
        public void loginOnFinish(String json, int code) {
            // Failures forward the error code and the raw json through the four-argument overload;
            // only code 0 goes on to read the user id.
            if (code != 0) {
                runOnUiThread(() -> jsBridge.commonJsMethod("1", code, json, null));
                return;
            }
            try {
                // optString gives "" when userId is absent; unparsable json is only logged and
                // still forwarded below, leaving uid unchanged.
                uid = new JSONObject(json).optString("userId");
            } catch (JSONException e) {
                Log.d("commonsdkH5Client", e.toString());
            }
            // WebView work belongs on the UI thread, so every forward here is posted with
            // runOnUiThread.
            runOnUiThread(() -> jsBridge.commonJsMethod("1", "1", json));
        }

        @Override
        public void ReloginOnFinish(String msg, int code) {
            // The player switched account: the page must log in again.
            uid = "";
            // Relogin and logout both report under method id 4.
            runOnUiThread(() -> jsBridge.commonJsMethod("4", code, msg, null));
        }

        @Override
        public void chargeOnFinish(String json, int code) {
            if (code == 0) {
                runOnUiThread(() -> jsBridge.commonJsMethod("2", "2", json));
            } else {
                runOnUiThread(() -> jsBridge.commonJsMethod("2", code, json, null));
            }
        }

        @Override
        public void exitViewOnFinish(String msg, int code) {
            // Only code 0 closes the game; other codes leave it running.
            if (code == 0) {
                finish();
            }
        }

        // Adult status and real-name age are not forwarded to the page.
        @Override
        public void getAdultOnFinish(String msg, int code) {
        }

        @Override
        public void logoutOnFinish(String msg, int code) {
            // uid is cleared before the page hears of the logout.
            uid = "";
            runOnUiThread(() -> jsBridge.commonJsMethod("4", "4", msg));
        }

        @Override
        public void realNameOnFinish(int age) {
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the SDK has an exit view it decides, and its exitViewOnFinish with code 0
            // finishes; returning true keeps the default back handling from finishing as well.
            if (CommonSdkManger.getInstance().hasExitView(this)) {
                CommonSdkManger.getInstance().ShowExitView(this);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CommonSdkManger.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CommonSdkManger.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CommonSdkManger.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonSdkManger.getInstance().controlFlowView(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonSdkManger.getInstance().controlFlowView(this, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CommonSdkManger.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK is released before the WebView is destroyed.
        CommonSdkManger.getInstance().DoRelease(this);
        webView.destroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CommonSdkManger.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CommonSdkManger.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
