/*
 * Forwards open-id login and payment submission to ApiRequester, wrapping the caller's
 * ApiExposeCallBack in a login adapter and a charge adapter.
 */
package cn.dalvotor.sdk;

import android.app.Activity;

import cn.dalvotor.sdk.api.ApiRequester;
import cn.dalvotor.sdk.api.ApiExposeCallBack;

import org.json.JSONObject;

/**
 * sdk提供的一些内部访问的方法。
 * */

public class SdkExposeApi {

    public void sdkLogin(Activity activity, String openId, String openToken, String openType, ApiExposeCallBack callBack){
        ApiRequester.getInstance(activity).loginWithOpenId(openId, openToken, openType, new LoginCallBackAdapter(this, callBack));
    }

    public void sdkCharge(Activity activity, JSONObject order, ApiExposeCallBack callBack){
        ApiRequester.getInstance(activity).submitPayment(order, new ChargeCallBackAdapter(this, callBack));
    }

}
