/*
 * Turns the platform's login result into the game's loginOnFinish call. On success, a new thread
 * sends the platform login JSON to the fusion server. When the server answers code 0, the returned
 * user_id, the platform channel id and is_register are added to that same JSON, and the user id is
 * stored in CommonBackLoginInfo for later requests. The JSON text then becomes the content passed
 * to the game. The advert SDK and the game callback are both called on the UI thread.
 */
package cn.dalvotor.control;

import android.app.Activity;
import android.text.TextUtils;

import cn.dalvotor.commonsdk.api.CommonInterface;
import cn.dalvotor.commonsdk.api.CommonSdkCallBack;
import cn.dalvotor.commonsdk.api.DalvotorAdvertInterface;
import cn.dalvotor.commonsdk.api.ImplCallback;
import cn.dalvotor.commonsdk.entry.CommonBackLoginInfo;
import cn.dalvotor.commonsdk.entry.ResultInfo;
import cn.dalvotor.control.api.ApiClient;
import cn.dalvotor.control.util.ChannelUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台登录结果 -> 融合服务端登录 -> 游戏的 loginOnFinish。
 * 服务端用平台的 uid/time/sign 换出融合用户id(user_id)和是否新注册(is_register)。
 */
class ChannelInitCallback implements ImplCallback {
    final Activity activity;
    final CommonSdkCallBack callback;
    final DalvotorAdvertInterface advertImpl;

    ChannelInitCallback(Activity activity, CommonSdkCallBack callback, CommonInterface platformImpl,
                        DalvotorAdvertInterface advertImpl) {
        this.activity = activity;
        this.callback = callback;
        this.advertImpl = advertImpl;
    }

    @Override
    public void onLoginSuccess(String uid, String token, final JSONObject loginJson, Object extra1, Object extra2) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fusionLogin(loginJson);
            }
        }).start();
    }

    @Override
    public void onLoginFail(int code) {
        // The game would read a zero code as success, so a zero failure code is sent as -1.
        callback.loginOnFinish("登录失败", code == 0 ? -1 : code);
    }

    void fusionLogin(JSONObject loginJson) {
        ResultInfo result = ApiClient.getInstance(activity).login(loginJson);
        // When the server fails, content is its msg (or "登录失败" when msg is empty) and code is its
        // own non-zero code. In that case loginJson is left unchanged.
        String content = TextUtils.isEmpty(result.msg) ? "登录失败" : result.msg;
        int code = result.code;
        String userId = null;
        if (code == 0) {
            try {
                JSONObject data = new JSONObject(result.data);
                userId = data.getString("user_id");
                loginJson.put("userId", userId);
                loginJson.put("user_id", userId);
                loginJson.put("platformChanleId", ChannelUtil.getPlatformChannelId(activity));
                loginJson.put("is_register", data.optString("is_register", "0"));
                CommonBackLoginInfo.getInstance().userId = userId;
                content = loginJson.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                content = "登录失败";
                code = -1;
            }
        }
        // The UI-thread Runnable is an anonymous class, so it can only capture final locals.
        final String finalContent = content;
        final int finalCode = code;
        final String finalUserId = userId;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The advert SDK receives the fusion user id only on success, and before the game
                // is told.
                if (finalCode == 0 && advertImpl != null) {
                    advertImpl.setUserUniqueID(finalUserId);
                }
                callback.loginOnFinish(finalContent, finalCode);
            }
        });
    }
}
