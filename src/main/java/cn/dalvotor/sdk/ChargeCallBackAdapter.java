/*
 * Passes a raw payment response on to the caller's callback. Unparseable JSON reports -1 with a
 * network error message. Code 0 first runs the onSuccess hook, then reports the parsed data. Any
 * other code reports the server's msg.
 */
package cn.dalvotor.sdk;

import cn.dalvotor.sdk.api.ApiExposeCallBack;
import cn.dalvotor.sdk.api.ResultCallback;
import cn.dalvotor.sdk.util.Utils;

import org.json.JSONObject;

/**
 * 支付请求结果, 原样转给调用方
 */
class ChargeCallBackAdapter implements ResultCallback {

    final ApiExposeCallBack callBack;

    ChargeCallBackAdapter(SdkExposeApi owner, ApiExposeCallBack callBack) {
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
        // A missing code counts as failure with -1.
        int code = json.optInt("code", -1);
        if (code == 0) {
            onSuccess(result);
        }
        // The callback gets Utils.parseData output only on success; on failure it gets msg, which
        // is empty when the server sent none.
        callBack.onFinish(code, code == 0 ? Utils.parseData(result) : json.optString("msg"));
    }

    /**
     * 成功时在回调之前执行
     */
    void onSuccess(String result) {
    }
}
