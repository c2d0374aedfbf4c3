/*
 * Creates a payment order on a worker thread and hands the filled charge info to
 * sdk.chargeHandler. run clears sdk.orderRequestDone and starts a ChargeTimeoutTask that posts -1
 * after 9 seconds if the flag is still false. It then asks platformImpl for an order and falls
 * back to sdk.getOderId when that returns null. The server's order id, sign, cut_pay and ext are
 * copied into the charge info, which is posted with what 0 on every completed path. On success the
 * advert module also gets a what 1 message.
 */
package cn.dalvotor.control;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import cn.dalvotor.commonsdk.entry.CommonBackLoginInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.ResultInfo;
import cn.dalvotor.commonsdk.log.DebugLog;
import cn.dalvotor.control.debug.DebugNotifier;
import cn.dalvotor.control.reporter.core.ReportEvent;
import cn.dalvotor.control.reporter.core.ReportManager;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

class ChargeTask implements Runnable {
    final CommonSdkImpl sdk;
    final CommonSdkChargeInfo chargeInfo;
    final Activity activity;

    ChargeTask(CommonSdkImpl sdk, CommonSdkChargeInfo chargeInfo, Activity activity) {
        this.sdk = sdk;
        this.chargeInfo = chargeInfo;
        this.activity = activity;
    }

    @Override
    public void run() {
        sdk.orderRequestDone = false;
        // The Timer runs on its own thread. If this method has not set orderRequestDone within
        // 9000 ms, the handler receives -1 while this method keeps going.
        new Timer().schedule(new ChargeTimeoutTask(this), 9000L);
        DebugLog.log(chargeInfo.toString());
        String userId = CommonBackLoginInfo.getInstance().userId;
        // With no logged-in user id the request is never sent. The failure is posted with what 0,
        // and the flag is set first so the timeout stays silent.
        if (TextUtils.isEmpty(userId)) {
            ReportManager.getInstance().report(new ReportEvent(5002, "用户登录信息过期,uerId 为空"));
            chargeInfo.setState(false);
            chargeInfo.setMsg("用户信息过期，请重新登录");
            DebugLog.log("用户信息过期，请重新登录");
            sdk.orderRequestDone = true;
            sdk.chargeHandler.obtainMessage(0, chargeInfo).sendToTarget();
            return;
        }
        chargeInfo.setUid(userId);
        // Starts from failure and a generic message, so every path that does not reach
        // setState(true) reports failure with that text.
        chargeInfo.setState(false);
        chargeInfo.setMsg("获取充值信息失败，请稍后再试");
        if (sdk.advertImpl != null) {
            sdk.advertImpl.setChargeInfo(chargeInfo);
        }
        ResultInfo resultInfo = sdk.platformImpl.getOderId(chargeInfo, activity);
        String logMsg;
        // A non-null platform result takes precedence. Null sends the common order request
        // instead.
        if (resultInfo == null) {
            resultInfo = sdk.getOderId(chargeInfo, activity);
            logMsg = "普通获取订单信息";
        } else {
            logMsg = "特殊渠道获取订单信息";
        }
        DebugLog.log(logMsg);
        // A null result or a non-zero code is a failure. The server message replaces the default
        // text only when a result exists.
        if (resultInfo == null || resultInfo.code != 0) {
            if (ServerUrls.debug && resultInfo != null) {
                DebugNotifier.show("Acme融合调起充值页面失败-code:" + resultInfo.code + "-msg:" + resultInfo.msg);
            }
            ReportManager.getInstance().report(new ReportEvent(5005, "服务端返回的订单信息为空或者code字段不为0", null, String.valueOf(resultInfo)));
            chargeInfo.setState(false);
            if (resultInfo != null) {
                chargeInfo.setMsg(resultInfo.msg);
            }
        } else if (!TextUtils.isEmpty(resultInfo.data)) {
            try {
                JSONObject json = new JSONObject(resultInfo.data);
                chargeInfo.setOrderId(json.getString("order_id"));
                sdk.setOrderId(json.getString("order_id"));
                DebugLog.log("这里是订单" + sdk.getOrderId());
                chargeInfo.setOrderSign(json.getString("order_sign"));
                chargeInfo.setCut_pay(json.optString("cut_pay"));
                chargeInfo.setExt(json.optString("ext"));
                // For channel 32 the sign comes from "sign" inside the ext JSON and overrides
                // order_sign. An empty ext makes new JSONObject throw, so the order ends up marked
                // failed.
                if (CommonSdkImpl.chanleId == 32) {
                    JSONObject extJson = new JSONObject(json.optString("ext"));
                    chargeInfo.setOrderSign(extJson.optString("sign"));
                }
                // Channels 202 and 10202 take the sign from "game_sign" inside ext instead.
                if (CommonSdkImpl.chanleId == 202 || CommonSdkImpl.chanleId == 10202) {
                    JSONObject extJson = new JSONObject(json.optString("ext"));
                    chargeInfo.setOrderSign(extJson.optString("game_sign"));
                }
                chargeInfo.setState(true);
                // The what 1 copy goes out only on success and only when an advert module is set.
                if (sdk.advertImpl != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = chargeInfo;
                    sdk.chargeHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                ReportManager.getInstance().report(new ReportEvent(5003, "解析订单json失败", e, resultInfo.toString()));
                chargeInfo.setState(false);
                e.printStackTrace();
            }
        } else {
            // Code 0 with empty data is only reported. The charge info keeps the default failure
            // state and message.
            ReportManager.getInstance().report(new ReportEvent(5004, "服务端返回的  data字段 为空", null, resultInfo.toString()));
        }
        // Every path reaching this point posts the final state under what 0, whether the order
        // succeeded or failed.
        Message msg = new android.os.Message();
        msg.what = 0;
        msg.obj = chargeInfo;
        sdk.chargeHandler.sendMessage(msg);
        // Marks completion, so a timeout that fires after this posts nothing.
        sdk.orderRequestDone = true;
    }
}
