/*
 * After an order is placed, a background thread polls the order status up to POLL_TIMES times,
 * sleeping POLL_INTERVAL before each query. It stops at the first reply whose code is 0 and whose
 * data has status 1. On success, payFinish builds a recharge JSON and hands it to the advert
 * interface on the UI thread. If no poll succeeds, the thread only logs that the order is unpaid,
 * and an interrupt ends polling without a log.
 */
package cn.dalvotor.control.util;

import android.app.Activity;

import cn.dalvotor.commonsdk.api.DalvotorAdvertInterface;
import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.ResultInfo;
import cn.dalvotor.commonsdk.log.DebugLog;
import cn.dalvotor.control.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单后在自己的线程里轮询订单状态，订单支付成功时把充值结果交给广告 SDK 的 onPayFinish。
 */
public class PayOrderHelper {
    /**
     * Ten polls at 3000 ms each watch the order for about 30 seconds, plus request time, before
     * giving up.
     */
    public static final int POLL_TIMES = 10;
    public static final long POLL_INTERVAL = 3000L;

    public void processOrder(final Activity activity, final String channelName, final CommonSdkChargeInfo chargeInfo,
                             final DalvotorAdvertInterface advertImpl) {
        final String orderId = chargeInfo.getOrderId();
        final String uid = chargeInfo.getUid();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < POLL_TIMES; i++) {
                    try {
                        // The sleep comes before each query, so the first check happens 3 seconds
                        // after processOrder is called.
                        Thread.sleep(POLL_INTERVAL);
                    } catch (InterruptedException e) {
                        return;
                    }
                    ResultInfo result = ApiClient.getInstance(activity).orderStatus(orderId, uid);
                    // Non-zero reply codes and unpaid statuses both lead to the next attempt
                    // rather than stopping.
                    if (result.code == 0 && isPaid(result.data)) {
                        payFinish(activity, channelName, chargeInfo, advertImpl);
                        return;
                    }
                }
                DebugLog.log("PayOrderHelper", "订单未支付 order_id=" + orderId);
            }
        }).start();
    }

    /**
     * Any parse failure, including null or non-JSON data, counts as unpaid; a missing status reads
     * as 0, which is also unpaid.
     */
    static boolean isPaid(String data) {
        try {
            return new JSONObject(data).optInt("status") == 1;
        } catch (Exception e) {
            return false;
        }
    }

    void payFinish(Activity activity, String channelName, CommonSdkChargeInfo chargeInfo, final DalvotorAdvertInterface advertImpl) {
        final JSONObject json = new JSONObject();
        try {
            json.put("content_type", "充值");
            json.put("body", chargeInfo.getProductName());
            json.put("content_id", chargeInfo.getProductId());
            // The quantity is at least 1; for example, a charge mount of 0 or -2 is sent as 1.
            json.put("content_num", Math.max(1, chargeInfo.getChargeMount()));
            json.put("pay_type", channelName);
            json.put("currency", "CNY");
            json.put("is_success", true);
            json.put("amount", chargeInfo.getAmount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Polling runs on a worker thread, so the advert callback is moved onto the activity's UI
        // thread; the activity must still be usable at that point.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                advertImpl.onPayFinish(json);
            }
        });
    }
}
