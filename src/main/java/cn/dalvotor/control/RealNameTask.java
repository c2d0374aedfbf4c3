/*
 * Queries real-name status on a background thread with mode "2". It posts the returned code to the
 * UI thread through RealNameResultPoster, which either reports the user as already verified or
 * opens verification.
 */
package cn.dalvotor.control;

import android.app.Activity;

import cn.dalvotor.commonsdk.api.CommonSdkRealNameCallBack;
import cn.dalvotor.commonsdk.entry.ResultInfo;
import cn.dalvotor.commonsdk.log.DebugLog;
import cn.dalvotor.control.api.ApiClient;

import java.util.HashMap;

class RealNameTask implements Runnable {
    final CommonSdkImpl sdk;
    final Activity activity;
    final CommonSdkRealNameCallBack callback;

    RealNameTask(CommonSdkImpl sdk, Activity activity, CommonSdkRealNameCallBack callback) {
        this.sdk = sdk;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        HashMap map = new HashMap<>();
        map.put("mode", "2");
        ResultInfo resultInfo = ApiClient.getInstance(activity).realNameApply(map);
        int state = resultInfo.code;
        DebugLog.log(resultInfo.toString());
        // Only the integer code reaches the UI thread. The rest of the response is only logged.
        activity.runOnUiThread(new RealNameResultPoster(this, state));
    }
}
