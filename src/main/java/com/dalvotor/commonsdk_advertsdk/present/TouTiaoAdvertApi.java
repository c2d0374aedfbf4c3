/*
 * Reports game events to the Toutiao applog SDK, and reports purchase, register and login to the
 * platform backend through ApiClient as well. init parses app name, channel and app id from one
 * comma-separated meta-data value and then sets inited. A register call that arrives before that
 * is retried through mHandler every five seconds. Each of the three reports first requests the
 * phone permission and sends the SDK event inside the permission callback. It then posts a backend
 * report on a new thread, whose "empower" field records whether the callback passed denied
 * permissions.
 */
package com.dalvotor.commonsdk_advertsdk.present;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.dalvotor.commonsdk.api.CommonSdkPermissionCallBack;
import cn.dalvotor.commonsdk.api.DalvotorAdvertInterface;
import cn.dalvotor.commonsdk.log.DebugLog;
import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;
import cn.dalvotor.commonsdk.util.PhoneInfoUtil;
import cn.dalvotor.commonsdk.util.PermissionHelper;
import cn.dalvotor.control.api.ApiClient;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class TouTiaoAdvertApi implements DalvotorAdvertInterface {
    private Context mContext;
    Activity mActivity;
    CommonSdkChargeInfo mChargeInfo;
    String appname ,channel , appid;
    /**
     * Set at the end of init and read by setSDKRegister and mHandler to choose between reporting
     * now and retrying later.
     */
    boolean inited = false;
    @Override
    public void applicationInit(Context context) {
        mContext = context;
    }

    @Override
    public void init(Activity activity) {
        this.mActivity = activity;

        // The value must hold at least three comma-separated parts in the order app name, channel,
        // app id, as in "game,ch,1234". Fewer parts throw at array[2], and a non-numeric id throws
        // in parseInt.
        String advert_params = PhoneInfoUtil.getMetaData(mActivity, "dalvotor_advert_params");
        String array [] = advert_params.split(",");
        appname = array[0];
        channel = array[1];
        appid = array[2];
        Log.d("dalvotor", "appname:"+ appname + " channel:" + channel + " appid:" + appid);
        TeaAgent.init(TeaConfigBuilder.create(mActivity)
                .setAppName(appname)
                .setChannel(channel)
                .setAid(Integer.parseInt(appid))
                .createTeaConfig()
        );
        // Set only after TeaAgent.init returns, so any exception above leaves it false and pending
        // register retries keep rescheduling.
        inited = true;
    }

    @Override
    public void onCreateRole(CommonSdkExtendData commonSdkExtendData) {
        JSONObject paramsObject = new JSONObject();
        try {
            // If put throws, the exception is only printed and the event below is still sent with
            // whatever the object holds.
            paramsObject.put("gamerole_id",commonSdkExtendData.getRoleId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLogNewUtils.onEventV3("create_gamerole", paramsObject);
    }

    @Override
    public void onEventV3() {

    }

    @Override
    public void onPause(Context context) {
        TeaAgent.onPause(context);
    }

    @Override
    public void onPayFinish(JSONObject jsonObject) {
        // Maps the payment JSON onto the purchase arguments, with missing keys giving empty
        // strings, 0 or false. amount is divided by 100 with integer division, so 600 and 650 both
        // give 6.
        onTouTiaoPayFinish(jsonObject.optString("content_type"),
                jsonObject.optString("body"),
                jsonObject.optString("content_id"),
                jsonObject.optInt("content_num"),
                jsonObject.optString("pay_type"),
                jsonObject.optString("currency"),
                jsonObject.optBoolean("is_success"),
                jsonObject.optInt("amount")/100);
    }

    @Override
    public void onResume(Context context) {
        TeaAgent.onResume(context);
    }

    public void onTouTiaoPayFinish(final String content_type,
                                   final String content_name,
                                   final String content_id,
                                   final int content_num,
                                   final String payment_channel,
                                   final String currency,
                                   final boolean is_success,
                                   final int currency_amount){
        // Nothing is sent until PermissionHelper calls OnPermissionResult. The purchase event is
        // then sent whatever the permission outcome was.
        new PermissionHelper(mActivity).requestPhonePermission(mActivity, new CommonSdkPermissionCallBack() {//申请权限
            @Override
            public void OnPermissionResult(String[] grantedPermission, final String[] deniedPermission) {
                EventUtils.setPurchase(content_type, content_name,
                        content_id, content_num,
                        payment_channel, currency,
                        is_success, currency_amount);
                DebugLog.log("JRTTLog", "JRTT广告充值成功上报 是否成功："+is_success+"金额： "+currency_amount);

                //新起线程上报平台
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Looper.prepare gives this worker a message queue. Its looper is quit after the
                        // report, so Looper.loop only runs what the report posted and the thread ends.
                        Looper.prepare();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("type", "purchase");
                        params.put("platform_type", "tt");
                        // "2" when the callback passes a non-null deniedPermission, otherwise "1".
                        params.put("empower", deniedPermission!= null?"2":"1");
                        // advertData runs on this worker thread rather than the caller's. A code
                        // of 0 only adds a log line, and other codes are neither logged nor
                        // retried.
                        if (ApiClient.getInstance(mActivity).advertData(params).code==0){
                            Log.d("dalvotor", "purchase广告上报");
                        }
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                }).start();
            }
        });

    }
    @Override
    public void setChargeInfo(CommonSdkChargeInfo commonSdkChargeInfo) {
        this.mChargeInfo = commonSdkChargeInfo;
        DebugLog.log("JRTTLog", "JRTT广告设置充值");
    }

    @Override
    public void setSDKLogin(JSONObject jsonObject) {
    }

    @Override
    public void setSDKRegister(JSONObject jsonObject) {
        // If init has not finished yet, the report is deferred by posting message 1000 to mHandler
        // five seconds later.
        if (inited)
            submitRegister();
        else mHandler.sendEmptyMessageDelayed(1000, 5*1000);

    }
    /**
     * The no-argument constructor binds it to the looper of the thread that builds this object.
     * Message 1000 retries submitRegister and 2000 retries submitLogin. Each one re-posts itself
     * every 5000 ms until inited is true, with no limit on attempts.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1000:
                    if (inited) submitRegister();
                    else mHandler.sendEmptyMessageDelayed(1000, 5*1000);
                    break;
                case 2000:
                    if (inited) submitLogin();
                    else mHandler.sendEmptyMessageDelayed(2000, 5*1000);
                    break;
            }
        }
    };

    /**
     * 注册上报
     */
    final void submitRegister(){
        new PermissionHelper(mActivity).requestPhonePermission(mActivity, new CommonSdkPermissionCallBack() {//申请权限
            @Override
            public void OnPermissionResult(String[] grantedPermission, final String[] deniedPermission) {
                // Records an SDK registration through method "sdk" as successful, then sends a
                // "register" report to the backend the same way as the purchase path.
                EventUtils.setRegister("sdk", true);
                DebugLog.log("JRTTLog", "JRTT广告设置SDk注册");

                //新起线程上报平台
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("type", "register");
                        params.put("platform_type", "tt");
                        params.put("empower", deniedPermission!= null?"2":"1");
                        if (ApiClient.getInstance(mActivity).advertData(params).code==0){
                            Log.d("dalvotor", "register广告上报");
                        }
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                }).start();
            }
        });

    }

    /**
     * 登录上报
     */
    final void submitLogin(){
        new PermissionHelper(mActivity).requestPhonePermission(mActivity, new CommonSdkPermissionCallBack() {//申请权限
            @Override
            public void OnPermissionResult(String[] grantedPermission, final String[] deniedPermission) {
                DebugLog.log("JRTTLog", "JRTT广告设置SDk登录");
                // Records an SDK login through method "sdk" as successful before the "login"
                // backend report is started.
                EventUtils.setLogin("sdk", true);
                //新起线程上报平台
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("type", "login");
                        params.put("platform_type", "tt");
                        params.put("empower", deniedPermission!= null?"2":"1");
                        if (ApiClient.getInstance(mActivity).advertData(params).code==0){
                            Log.d("dalvotor", "login广告上报");
                        }
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                }).start();
            }
        });
    }

    @Override
    public void setUserUniqueID(String uid) {
        // Passes the id straight to TeaAgent; nothing is kept in this object.
        TeaAgent.setUserUniqueID(uid);
    }

    @Override
    public void setUpdateLevel(CommonSdkExtendData commonSdkExtendData) {
        // getRoleLevel must be a decimal integer string such as "12"; anything else makes parseInt
        // throw NumberFormatException.
        EventUtils.setUpdateLevel(Integer.parseInt(commonSdkExtendData.getRoleLevel()));
    }

    @Override
    public void exitSDK() {

    }

    /**
     * Performs the same backend report as the inline threads in the purchase, register and login
     * paths, but takes the event type from the caller.
     */
    private void submitData(final String type, final String[] deniedPermission){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                HashMap<String, String> params = new HashMap<>();
                params.put("type", type);
                params.put("platform_type", "tt");
                params.put("empower", deniedPermission!= null?"2":"1");
                if (ApiClient.getInstance(mActivity).advertData(params).code==0){
                    Log.d("dalvotor", type + "广告上报");
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }
}
