package cn.dalvotor.sdk;

import cn.dalvotor.sdk.api.ApiClient2;
import cn.dalvotor.sdk.api.ApiExposeCallBack;
import cn.dalvotor.sdk.api.ResultCallback;
import cn.dalvotor.sdk.util.Utils;

import org.json.JSONObject;

/**
 * openid 登录结果: 成功时保存会话并置为已登录
 */
class LoginCallBackAdapter implements ResultCallback {

    final SdkExposeApi owner;
    final ApiExposeCallBack callBack;

    LoginCallBackAdapter(SdkExposeApi owner, ApiExposeCallBack callBack) {
        this.owner = owner;
        this.callBack = callBack;
    }

    @Override
    public void onFinish(String result) {
        JSONObject json;
        try {
            json = new JSONObject(result);
        } catch (Exception e) {
            callBack.onFinish(-1, "网络异常");
            return;
        }
        int code = json.optInt("code", -1);
        if (code == 0) {
            ApiClient2.getInstance(null).saveSession(5, result);
            DalvotorService.loggedIn = true;
            callBack.onFinish(0, Utils.parseData(result));
        } else {
            callBack.onFinish(code, json.optString("msg"));
        }
    }
}
