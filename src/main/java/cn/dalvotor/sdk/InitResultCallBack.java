/*
 * Handles the init request reply. Code 0 saves the reply through DeviceIdStore, then must yield a
 * login config, or the code is lowered to -1. The game's callback is invoked only for asynchronous
 * init, with a success or failure message chosen from the final code.
 */
package cn.dalvotor.sdk;

import android.app.Activity;

import cn.dalvotor.sdk.api.InitCallBack;
import cn.dalvotor.sdk.api.ResultCallback;
import cn.dalvotor.sdk.util.DeviceIdStore;
import cn.dalvotor.sdk.util.Logger;

import org.json.JSONObject;

/**
 * 初始化接口结果: 保存配置, 加载配置(公告、资源、本地账号), 再回调游戏
 */
class InitResultCallBack implements ResultCallback {

    final boolean asyncInit;
    final Activity activity;
    final InitCallBack initCallBack;

    InitResultCallBack(boolean asyncInit, Activity activity, InitCallBack initCallBack) {
        this.asyncInit = asyncInit;
        this.activity = activity;
        this.initCallBack = initCallBack;
    }

    @Override
    public void onFinish(String result) {
        int code = -1;
        try {
            // A parse failure or a missing code leaves the code at -1.
            code = new JSONObject(result).optInt("code", -1);
        } catch (Exception e) {
            Logger.d("init result error: " + result);
        }
        if (code == 0) {
            DeviceIdStore.saveConfig(activity, result);
            // The reply is saved before the config is loaded; a null config turns success into
            // failure, so code 0 with an unusable config reports -1.
            if (DalvotorService.loadLoginConfig(activity) == null) {
                code = -1;
            }
        }
        if (asyncInit) {
            initCallBack.callback(code, code == 0 ? "初始化成功" : "初始化失败");
        }
    }
}
