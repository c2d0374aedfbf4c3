/*
 * Login result adapter: on code 0 it saves the reply through ApiRequester.saveSession and marks
 * the user as logged in, before the parent reports the result to the caller.
 */
package cn.dalvotor.sdk;

import cn.dalvotor.sdk.api.ApiRequester;
import cn.dalvotor.sdk.api.ApiExposeCallBack;

/**
 * openid 登录结果: 成功时保存会话并置为已登录, 其余同支付结果
 */
class LoginCallBackAdapter extends ChargeCallBackAdapter {

    LoginCallBackAdapter(SdkExposeApi owner, ApiExposeCallBack callBack) {
        super(owner, callBack);
    }

    @Override
    void onSuccess(String result) {
        ApiRequester.getInstance(null).saveSession(5, result);
        DalvotorService.loggedIn = true;
    }
}
