/*
 * Runs SDK start-up on a background thread that gets its own Looper. It first fetches the
 * maintenance window. If the current time falls inside it, a notice dialog whose confirm button
 * exits the app is shown, init is reported with code -1, and no init request is made. Otherwise it
 * sends the init request, adding extra data when the platform implementation also implements
 * IDataShare. It applies the returned notice and debug flag, and posts message 1 to
 * sdk.mainHandler unless the ban state is "true" or the SDK is already initialized.
 */
package cn.dalvotor.control;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.dalvotor.commonsdk.api.IDataShare;
import cn.dalvotor.commonsdk.entry.ResultInfo;
import cn.dalvotor.commonsdk.log.DebugLog;
import cn.dalvotor.commonsdk.util.NoticeDialogUtil;
import cn.dalvotor.commonsdk.util.Utils;
import cn.dalvotor.commonsdk.util.ToastUtil;
import cn.dalvotor.control.api.ApiClient;
import cn.dalvotor.control.reporter.core.ReportEvent;
import cn.dalvotor.control.reporter.core.ReportManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class InitTask implements Runnable {
    final CommonSdkImpl sdk;

    InitTask(CommonSdkImpl sdk) {
        this.sdk = sdk;
    }

    @Override
    public void run() {
        // Gives this thread a Looper so the toast and dialogs created here can be built on it.
        // loop() later blocks and keeps the thread serving messages.
        Looper.prepare();
        boolean isFixing = false;
        String downTime = null;
        //先检查服务器是否处于维护时段
        try {
            downTime = ApiClient.getInstance(CommonSdkImpl.mActivity).downTime();
            DebugLog.log("downTime=" + downTime);
            // An empty maintenance response is reported and treated as no maintenance, so init
            // goes on.
            if (TextUtils.isEmpty(downTime)) {
                ReportManager.getInstance().report(new ReportEvent(1001, "acme宕机接口json为空"));
                Log.e("commonsdk", "宕机公告出现异常");
            } else {
                JSONObject downObj = new JSONObject(downTime);
                // start_time, end_time and content are required. A missing one throws
                // JSONException, which is reported, and init then goes on.
                if (Utils.isNowInRange(downObj.getString("start_time"), downObj.getString("end_time"))) {
                    String content = downObj.getString("content");
                    DebugLog.log("服务器维护中 content=" + content);
                    isFixing = true;
                    // Without a live activity the dialog is skipped, but maintenance still stops
                    // init.
                    if (CommonSdkImpl.mActivity != null && !CommonSdkImpl.mActivity.isFinishing()) {
                        sdk.dialog = NoticeDialogUtil.createNoticeDialog(CommonSdkImpl.mActivity, null, "公告", content,
                                "center", new NoticeConfirmListener(this), null);
                        sdk.dialog.show();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ReportManager.getInstance().report(new ReportEvent(1002, "acme宕机json请求或解析错误", e, downTime));
            Log.e("commonsdk", "宕机公告出现异常");
        }
        if (isFixing) {
            ReportManager.getInstance().report(new ReportEvent(1003, "acme宕机接口的时间设置为宕机中...", null, downTime));
            sdk.sdkCallBack.initOnFinish("服务器维护", -1);
            // Blocks here while the maintenance dialog is up. The return is reached only if the
            // looper quits.
            Looper.loop();
            return;
        }
        HashMap dataMap = null;
        // Extra init parameters come only from a platform implementation that also implements
        // IDataShare. Otherwise null is sent.
        if (sdk.platformImpl instanceof IDataShare) {
            dataMap = ((IDataShare) sdk.platformImpl).getDataMap(CommonSdkImpl.mActivity, null);
        }
        ResultInfo result = ApiClient.getInstance(CommonSdkImpl.mActivity).sdkInit(dataMap);
        DebugLog.log("initResult" + result.toString());
        // On a non-zero code the server message is replaced by advice to check the network, shown
        // as a toast, and init does not continue.
        if (result.code != 0) {
            ReportManager.getInstance().report(new ReportEvent(1004, "初始化失败,acme服务端初始化返回的code不为0 code:" + result.code, null, result.toString()));
            result.msg = "网络出小差了，请开启或切换网络后重新打开游戏尝试";
            ToastUtil.show(CommonSdkImpl.mActivity, result.msg);
        } else {
            if (!TextUtils.isEmpty(result.data)) {
                try {
                    JSONObject jsonObj = new JSONObject(result.data.trim());
                    // The notice and debug flag are applied only while the activity is alive.
                    // is_debug above 0 enables ReportManager debug mode, and an absent is_debug
                    // counts as 0.
                    if (CommonSdkImpl.mActivity != null && !CommonSdkImpl.mActivity.isFinishing()) {
                        sdk.handleInitNotice(jsonObj);
                        ReportManager.debugMode = jsonObj.optInt("is_debug") > 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("commonsdk", "融合公告解析出现异常");
                    ReportManager.getInstance().report(new ReportEvent(1006, "acme公告内容格式异常", e, result.toString()));
                }
            }
            // The exact string "true" stops init before the main handler is told. This return
            // skips Looper.loop, so the thread ends here.
            if ("true".equals(CommonSdkImpl.banState)) {
                DebugLog.error("acme_common", "isban is true,不再继续");
                return;
            }
            // Message 1 hands the next init step to the main handler. It is skipped once
            // initialized, so a repeated run does not redo that step.
            if (!sdk.initialized) {
                sdk.mainHandler.sendEmptyMessage(1);
            }
        }
        Looper.loop();
    }
}
