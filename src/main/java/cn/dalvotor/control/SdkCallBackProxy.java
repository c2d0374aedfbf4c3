/*
 * Wraps the game's CommonSdkCallBack and forwards each event unchanged, except login. For login,
 * the response JSON first goes to the advert module when one is set: setSDKRegister when
 * is_register is "1", then setSDKLogin.
 */
package cn.dalvotor.control;

import cn.dalvotor.commonsdk.api.CommonSdkCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class SdkCallBackProxy implements CommonSdkCallBack {
    final CommonSdkImpl sdk;
    final CommonSdkCallBack callback;

    SdkCallBackProxy(CommonSdkImpl sdk, CommonSdkCallBack callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void ReloginOnFinish(String content, int code) {
        callback.ReloginOnFinish(content, code);
    }

    @Override
    public void chargeOnFinish(String content, int code) {
        callback.chargeOnFinish(content, code);
    }

    @Override
    public void exitViewOnFinish(String content, int code) {
        callback.exitViewOnFinish(content, code);
    }

    @Override
    public void getAdultOnFinish(String content, int code) {
        callback.getAdultOnFinish(content, code);
    }

    @Override
    public void initOnFinish(String content, int code) {
        callback.initOnFinish(content, code);
    }

    @Override
    public void loginOnFinish(String content, int code) {
        try {
            // Content that is not valid JSON skips the advert calls, but the game callback below
            // still runs.
            JSONObject json = new JSONObject(content);
            // is_register defaults to "0" when absent. A new account triggers both the register
            // and login reports, in that order.
            if (json.optString("is_register", "0").equals("1") && sdk.advertImpl != null) {
                sdk.advertImpl.setSDKRegister(json);
            }
            if (sdk.advertImpl != null) {
                sdk.advertImpl.setSDKLogin(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.loginOnFinish(content, code);
    }

    @Override
    public void logoutOnFinish(String content, int code) {
        callback.logoutOnFinish(content, code);
    }

    @Override
    public void realNameOnFinish(int state) {
        callback.realNameOnFinish(state);
    }
}
