/*
 * Login screen for account and password, whose buttons are bound to command numbers that the
 * shared listener handles. selectAccount fills the fields from a saved Session picked in a dialog,
 * and accountLogin validates and sends the credentials. The WeChat path has two steps:
 * wxaccountLogin starts authorization and requests an access token, then wxResultLogin takes the
 * token and user info JSON and logs in by union id. Every login reply goes to BaseStackView's
 * LoginAnswer.
 */
package cn.dalvotor.sdk.ui.stackview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import cn.dalvotor.sdk.api.ApiRequester;
import cn.dalvotor.sdk.api.WxAccessToken;
import cn.dalvotor.sdk.entry.Session;
import cn.dalvotor.sdk.storage.SessionStore;
import cn.dalvotor.sdk.util.ToastUitl;
import cn.dalvotor.sdk.util.Utils;

import com.tencent.mm.opensdk.WeChatAuth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号登录界面
 */
public class AccountLoginView extends BaseStackView {

    public AccountLoginView(Activity activity, View.OnClickListener listener) {
        super(activity, listener, "dalvotor_login_account");
        bind("dalvotor_login_select", 3);
        bind("dalvotor_login_submit", 5);
        bind("dalvotor_login_to_phone", 2);
        bind("dalvotor_login_register_tip", 4);
        bind("dalvotor_login_quick_register_tip", 7);
        bind("dalvotor_login_wx", 24);
    }

    /**
     * 选择本地保存的账号
     */
    public void selectAccount(Activity activity) {
        // An empty store only toasts, so no empty dialog is shown.
        final Session[] sessions = SessionStore.getInstance(activity).getSessions();
        if (sessions.length == 0) {
            ToastUitl.ToastMessage(activity, "没有已保存的账号");
            return;
        }
        String[] names = new String[sessions.length];
        for (int i = 0; i < sessions.length; i++) {
            names[i] = sessions[i].userName;
        }
        new AlertDialog.Builder(activity).setTitle("选择账号").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row index, matching the order of names.
                accountEt.setText(sessions[which].userName);
                passwordEt.setText(sessions[which].password);
            }
        }).show();
    }

    public void accountLogin(Activity activity) {
        if (check(activity)) {
            showProgress(activity);
            // check only tests fields present in this layout; absent ones were looked up as null
            // and are skipped.
            ApiRequester.getInstance(activity).loginAccountAsync(text(accountEt), text(passwordEt), new LoginAnswer(0));
        }
    }

    /**
     * 微信授权，授权码换取的access_token和用户信息经LoginActivity.onNewIntent回到wxResultLogin
     */
    public void wxaccountLogin(final Activity activity) {
        // 设置 dalvotor_wx_params = "appid,secret"
        String params = Utils.getMeta(activity, "dalvotor_wx_params");
        // Missing parts become empty strings, e.g. a value without a comma gives an empty secret.
        String[] wx = TextUtils.isEmpty(params) ? new String[0] : params.split(",");
        final String appId = wx.length > 0 ? wx[0] : "";
        final String secret = wx.length > 1 ? wx[1] : "";
        WeChatAuth.sendAuth(appId, new WeChatAuth.Listener() {
            @Override
            public void onAuth(int errCode, String code) {
                // Any non-zero error code ends the flow with a toast, and no token request is
                // made.
                if (errCode != 0) {
                    ToastUitl.ToastMessage(activity, "微信授权失败");
                    return;
                }
                WxAccessToken.request(activity, appId, secret, code);
            }
        });
    }

    public void wxResultLogin(Activity activity, String accessTokenResult, String userInfoResult) {
        try {
            JSONObject token = new JSONObject(accessTokenResult);
            JSONObject user = new JSONObject(userInfoResult);
            // Prefers the union id in the user info and falls back to the one in the token reply.
            String unionId = user.optString("unionid", token.optString("unionid"));
            showProgress(activity);
            ApiRequester.getInstance(activity).loginWithUnionAsync(token.optString("openid"),
                    token.optString("access_token"), unionId, userInfoResult, new LoginAnswer(4));
        } catch (JSONException e) {
            ToastUitl.ToastMessage(activity, "微信登录失败");
        }
    }
}
