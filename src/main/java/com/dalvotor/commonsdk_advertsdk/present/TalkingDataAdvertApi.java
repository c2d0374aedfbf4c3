/*
 * Forwards game lifecycle events to the TalkingData AppCpa SDK. init reads the app id and channel
 * id from manifest meta-data. Login and register store the user id and report it, and role
 * creation reports the role id. A payment is reported from the stored charge info and user id, so
 * it depends on setChargeInfo and on setSDKLogin or setSDKRegister having run first. The remaining
 * callbacks do nothing.
 */
package com.dalvotor.commonsdk_advertsdk.present;

import android.app.Activity;
import android.content.Context;

import cn.dalvotor.commonsdk.api.DalvotorAdvertInterface;
import cn.dalvotor.commonsdk.log.DebugLog;
import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;
import cn.dalvotor.commonsdk.util.PhoneInfoUtil;

import com.tendcloud.appcpa.TalkingDataAppCpa;

import org.json.JSONObject;

public class TalkingDataAdvertApi  implements DalvotorAdvertInterface {
    private Context mContext;
    private Activity mActivity;
    /**
     * Stored by setChargeInfo and read by onPayFinish for the order id and amount; it stays null
     * until setChargeInfo runs.
     */
    CommonSdkChargeInfo mChargeInfo;
    /**
     * User id from the latest login or register callback; optString gives an empty string when the
     * "user_id" key is missing.
     */
    String mUserId;
    @Override
    public void applicationInit(Context context) {

    }

    @Override
    public void init(Activity activity) {//游戏初始化
        DebugLog.log("TDLog","TK广告初始化");
        TalkingDataAppCpa.init(activity,
                PhoneInfoUtil.getMetaString(activity,"dalvotor_advert_td_appid"),
                PhoneInfoUtil.getMetaString(activity,"dalvotor_advert_td_channelid"));
    }

    @Override
    public void onCreateRole(CommonSdkExtendData commonSdkExtendData) {//创角上报
        TalkingDataAppCpa.onCreateRole(commonSdkExtendData.getRoleId());
        DebugLog.log("TDLog","TK广告上报创角");
    }

    @Override
    public void onEventV3() {//通用事件上报方法

    }

    @Override
    public void onPayFinish(JSONObject jsonObject) {//充值成功上报
        // The order id and amount come from mChargeInfo and the user id from mUserId, and the
        // currency is fixed as CNY.
        TalkingDataAppCpa.onPay(mUserId,mChargeInfo.getOrderId(),mChargeInfo.getAmount(),"CNY","mi");
        DebugLog.log("TDLog","TK广告上报充值成功");
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void setChargeInfo(CommonSdkChargeInfo commonSdkChargeInfo) {//设置充值信息
        this.mChargeInfo = commonSdkChargeInfo;
        DebugLog.log("TDLog","TK广告设置充值");
    }

    @Override
    public void setSDKLogin(JSONObject jsonObject) {//SDK登录回调上报
        // Stored before reporting so that a later onPayFinish can attribute the payment to this
        // user.
        mUserId = jsonObject.optString("user_id");
        TalkingDataAppCpa.onLogin(jsonObject.optString("user_id"));
        DebugLog.log("TDLog","TK广告登录");
    }

    @Override
    public void setSDKRegister(JSONObject jsonObject) {//SDK注册回调上报
        mUserId = jsonObject.optString("user_id");
        TalkingDataAppCpa.onRegister(jsonObject.optString("user_id"));
    }

    @Override
    public void setUserUniqueID(String uid) {//设置唯一标识
    }

    @Override
    public void setUpdateLevel(CommonSdkExtendData commonSdkExtendData) {//升级事件上报
    }

    @Override
    public void exitSDK() {

    }

}
