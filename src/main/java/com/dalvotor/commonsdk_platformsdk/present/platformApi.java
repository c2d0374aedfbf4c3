/*
 * Adapts the common SDK interfaces (CommonInterface, IRoleDataAnaly, IApplication) to the platform
 * SdkCenterManger. init stores the activity, mBack (the operator-layer callback) and implCallback
 * (the lower layer). It then builds the init info from client config and screen location, starts
 * the platform SDK init and registers a broadcast receiver. login and reLogin share loginCallBack,
 * which records sdkUid. submitExtendData does nothing until sdkUid is set, and go2Charge uses
 * sdkUid as the payer when the charge is not pay-only. init must run before login, charge or exit,
 * because the callbacks those paths use are assigned there.
 */
package com.dalvotor.commonsdk_platformsdk.present;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import cn.dalvotor.commonsdk.api.CommonInterface;
import cn.dalvotor.commonsdk.api.CommonSdkCallBack;
import cn.dalvotor.commonsdk.api.IApplication;
import cn.dalvotor.commonsdk.api.IRoleDataAnaly;
import cn.dalvotor.commonsdk.api.ImplCallback;
import cn.dalvotor.commonsdk.entry.CommonBackLoginInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkClientConfigInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;
import cn.dalvotor.commonsdk.entry.CommonSdkInitInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkLoginInfo;
import cn.dalvotor.commonsdk.entry.ResultInfo;
import cn.dalvotor.commonsdk.util.Logger;
import cn.dalvotor.commonsdk.util.PhoneInfoUtil;
import cn.dalvotor.sdk.SdkCenterManger;
import cn.dalvotor.sdk.api.AnimationCallBack;
import cn.dalvotor.sdk.api.Common3KCallBack;
import cn.dalvotor.sdk.api.ExitCallBack;
import cn.dalvotor.sdk.api.InitCallBack;
import cn.dalvotor.sdk.api.LoginCallBack;
import cn.dalvotor.sdk.entry.DalvotorPayInfo;
import cn.dalvotor.sdk.entry.GowaninitInfo;
import cn.dalvotor.sdk.entry.RoleData;

import org.json.JSONException;
import org.json.JSONObject;

public class platformApi implements IRoleDataAnaly, CommonInterface, IApplication {

    /**
     * Receives init, real-name, exit and relogin results.
     */
    protected CommonSdkCallBack mBack;//返回运营层回调
    /**
     * Receives login success or failure from loginCallBack.
     */
    protected ImplCallback implCallback;//返回底层
    /**
     * Empty until a successful login; submitExtendData checks it and go2Charge reads it.
     */
    public String sdkUid = "";
    /**
     * Set in init from client config; go2Charge uses it to choose the payment notify URL.
     */
    private boolean testEnvironment = false;
    private CommonSdkChargeInfo chargeInfo;
    private SdkCenterManger manger;
    private ChangeUserRevice changeUser;

    protected Activity mActivity;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * charge makes go2Charge run on that thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    go2Charge((CommonSdkChargeInfo)msg.obj);
                    break;
            }
        }
    };
    //底层登录回调方法
    private LoginCallBack loginCallBack = new LoginCallBack() {
        @Override
        public void callback(int code, String uid, String time, String sign, String energy) {

            if (code == 0) {//登录成功下面为返回到运营层信息
                sdkUid = uid;
                //返回用户信息；uid:用户唯一标识，time:服务器认证时间戳，sign:sign认证值，channel：运营平台id
                JSONObject object = new JSONObject();
                try {
                    object.put("uid", uid);
                    object.put("time", time);
                    object.put("sign", sign);
                    object.put("channel", getChannelID());
                    object.put("game_id", PhoneInfoUtil.getGameId(mActivity));

                } catch (JSONException e) {
                    // On a JSONException the partly built object is still sent.
                    e.printStackTrace();
                }
                implCallback.onLoginSuccess(uid, "", object, null, null);
            } else {
                implCallback.onLoginFail(code);
            }
        }
    };

    @Override
    public void init(Activity activity, CommonSdkInitInfo commonSdkInitInfo, CommonSdkCallBack back, ImplCallback implCallback) {
        this.mActivity = activity;
        this.mBack = back;
        this.implCallback = implCallback;
        GowaninitInfo gowaninitInfo = new GowaninitInfo();
        CommonSdkClientConfigInfo info = CommonSdkClientConfigInfo.getInstance(activity);
        gowaninitInfo.setFromId(info.getChannelId());
        Logger.d("chanleId " + info.getChannelId());
        gowaninitInfo.setGameId(info.getAppId());
        // 是否横屏,是传true,否传false
        gowaninitInfo.setLandS(commonSdkInitInfo.isLandScape());
        // 是否调用游戏测试环境，发布一定要设置为false
        testEnvironment = info.isTestEnvironment();
        gowaninitInfo.setTestEnvironment(testEnvironment);
        if (testEnvironment) {
            Toast.makeText(activity, "正在使用测试环境", Toast.LENGTH_SHORT).show();
        }
        // Besides computing the position, setLocation also starts the platform SDK init and
        // registers the real-name callback.
        setLocation(activity, commonSdkInitInfo, gowaninitInfo);
        changeUser = new ChangeUserRevice();
        IntentFilter filter = new IntentFilter("cn.dalvotor.change.user");
        filter.addAction("cn.dalvotor.sdk.pay.action");
        // The filter listens for two actions, but ChangeUserRevice acts only on the change-user
        // one. DoRelease unregisters the receiver.
        activity.registerReceiver(changeUser, filter);
    }

    public static void initSplash(Activity activity, AnimationCallBack animationCallBack) {
        SdkCenterManger.getInstance().animation(activity, animationCallBack);
    }

    public static boolean isRealName() {
        return SdkCenterManger.getInstance().isRealName();
    }


    /**
     * Maps location codes 1–7 to a pixel position, using wh[0] for x and wh[1] for y; any other
     * code leaves (0, 0). Example: with wh = {1080, 1920}, location 4 gives x = 1080, y = 960, and
     * location 6 gives x = 540, y = 0.
     */
    private void setLocation(Activity activity, CommonSdkInitInfo commonSdkInitInfo, GowaninitInfo gowaninitInfo) {
        int[] wh = PhoneInfoUtil.getHeigthAndWeigth(activity);
        int x = 0, y = 0;
        switch (commonSdkInitInfo.getLocation()) {
            case 1:
                y = wh[1] / 2;
                break;
            case 2:
                y = wh[1];
                break;
            case 3:
                x = wh[0];
                break;
            case 4:
                x = wh[0];
                y = wh[1] / 2;
                break;
            case 5:
                x = wh[0];
                y = wh[1];
                break;
            case 6:
                x = wh[0] / 2;
                break;
            case 7:
                x = wh[0] / 2;
                y = wh[1];
                break;
        }
        gowaninitInfo.setxLocation(x);
        gowaninitInfo.setyLocation(y);
        manger = SdkCenterManger.getInstance();
        manger.init(activity, gowaninitInfo, new InitCallBack() {
            @Override
            public void callback(int code, String desc) {
                // Code 0 is reported to mBack as status 0; any other code as -1.
                Logger.d("code: " + code + " ,desc: " + desc);
                if (code == 0) {
                    mBack.initOnFinish("初始化成功", 0);
                } else {
                    mBack.initOnFinish("初始化失败", -1);
                }
            }
        });
        manger.setCommon3KSdkCallBack(new Common3KCallBack() {
            @Override
            public void realNameOnFinish(int code) {
                mBack.realNameOnFinish(code);
            }
        });
    }

    /**
     * The result arrives asynchronously through loginCallBack.
     */
    @Override
    public void login(Activity activity, CommonSdkLoginInfo commonSdkLoginInfo) {
        this.mActivity = activity;

        //调用平台登陆界面
        SdkCenterManger.getInstance().showloginView(activity, loginCallBack);
    }

    /**
     * Returns false without calling the platform SDK.
     */
    public boolean logout(Activity activity) {
        return false;
    }

    /**
     * Stores the charge info and posts message 0, so the payment view is opened from the handler's
     * thread.
     */
    @Override
    public void charge(Activity activity, CommonSdkChargeInfo commonSdkChargeInfo) {
        this.mActivity = activity;
        this.chargeInfo = commonSdkChargeInfo;
        Logger.d("dalvotor pay");
        Message msg=new Message();
        msg.what=0;
        msg.obj=commonSdkChargeInfo;
        handler.sendMessage(msg);
    }

    @Override
    public ResultInfo getOderId(CommonSdkChargeInfo commonSdkChargeInfo, Activity activity) {

        return null;
    }

    private int code = 99;

    /**
     * Pay-only charges use the role id as uid; all others use sdkUid from login.
     */
    private void go2Charge(CommonSdkChargeInfo commonSdkChargeInfo) {
        DalvotorPayInfo payInfo = new DalvotorPayInfo();
        if (commonSdkChargeInfo.isOnlyNeedPay()){
            payInfo.setUid(commonSdkChargeInfo.getRoleId());
            payInfo.setIsOnlyPay(true);
        }else {
            payInfo.setUid(sdkUid);
            payInfo.setIsOnlyPay(false);
        }

        // Integer division drops the remainder, e.g. 650 becomes 6 and 99 becomes 0.
        payInfo.setAmount(commonSdkChargeInfo.getAmount() / 100);
        // The common order id is passed as the callback info so the notify request can be matched
        // to it.
        payInfo.setCallbackInfo(commonSdkChargeInfo.getOrderId());
        payInfo.setCallbackURL("http://notify-api." + (testEnvironment ? "test" : "live") + ".example/?ct=notify&channel=dalvotor");
        payInfo.setServerId(commonSdkChargeInfo.getServerId());
        payInfo.setServerName(commonSdkChargeInfo.getServerName());
        payInfo.setRoleId(commonSdkChargeInfo.getRoleId());
        // Milliseconds since the epoch, as a string.
        payInfo.setTimesTamp(System.currentTimeMillis() + "");
        payInfo.setClientSecret(PhoneInfoUtil.getAppkey(mActivity));
        payInfo.setChargeUrl(commonSdkChargeInfo.getChargeUrl());
        // cut_pay must be non-null; only the exact string "true" enables cPay.
        payInfo.setcPay(commonSdkChargeInfo.getCut_pay().equals("true"));
        SdkCenterManger.getInstance().showChargeView(mActivity, payInfo);
    }


    @Override
    public void submitExtendData(final Activity activity, final CommonSdkExtendData sdkExtendData) {
        if (TextUtils.isEmpty(sdkUid)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                RoleData data = new RoleData();
                data.setRoleId(sdkExtendData.getRoleId());
                data.setRoleName(sdkExtendData.getRoleName());
                data.setRoleLevel(sdkExtendData.getRoleLevel());
                data.setServerId(sdkExtendData.getServceId());
                data.setServerName(sdkExtendData.getServceName());
                data.setUserMoney(sdkExtendData.getUserMoney());
                data.setVipLevel(sdkExtendData.getVipLevel());
                SdkCenterManger.getInstance().submitExtendDataRoleLogin(activity, data);
                Logger.d("******dalvotor role logins******");
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    /**
     * Runs on the caller's thread and, unlike submitExtendData, does not wait for a login.
     */
    @Override
    public void roleCreate(Activity activity, CommonSdkExtendData sdkExtendData) {
        RoleData data = new RoleData();
        data.setRoleId(sdkExtendData.getRoleId());
        data.setRoleName(sdkExtendData.getRoleName());
        data.setRoleLevel(sdkExtendData.getRoleLevel());
        data.setServerId(sdkExtendData.getServceId());
        data.setServerName(sdkExtendData.getServceName());
        data.setUserMoney(sdkExtendData.getUserMoney());
        data.setVipLevel(sdkExtendData.getVipLevel());
        SdkCenterManger.getInstance().sendExtendDataRoleCreate(activity, data);
        Logger.d("******dalvotor role create******");
    }

    @Override
    public void roleLevelUpdate(Activity activity, CommonSdkExtendData sdkExtendData) {

    }

    public static int getUserAge() {
        return SdkCenterManger.getInstance().getUserAge();
    }

    @Override
    public boolean getAdult(Activity activity) {
        this.mActivity = activity;
        return false;
    }

    @Override
    public String getChannelID() {
        return "dalvotor";
    }

    @Override
    public boolean hasExitView() {
        return true;
    }

    @Override
    public boolean showExitView(Activity activity) {
        this.mActivity = activity;
        SdkCenterManger.getInstance().showExitView(activity, new ExitCallBack() {
            @Override
            public void onFinish(String desc, int code) {
                //code为0时执行游戏的退出逻辑
                if (code == 0) {
                    mBack.exitViewOnFinish(desc, 0);
                } else {
                    mBack.exitViewOnFinish(desc, 2);
                }
            }
        });
        return true;
    }

    @Override
    public void setDebug(boolean debug) {
        if (debug) {
            SdkCenterManger.getInstance().setDebuggable(true);
            Logger.DEBUG = true;
        } else {
            SdkCenterManger.getInstance().setDebuggable(false);
            Logger.DEBUG = false;
        }
    }

    @Override
    public void reLogin(Activity activity, CommonSdkLoginInfo commonSdkLoginInfo) {
        this.mActivity = activity;
        SdkCenterManger.getInstance().showReloginView(activity, loginCallBack);
    }

    @Override
    public boolean isNeedChargeSign() {
        return false;
    }

    @Override
    public boolean showPersonView(Activity activity) {
        this.mActivity = activity;
        SdkCenterManger.getInstance().showPersonView(activity);
        return true;
    }

    @Override
    public void controlFlow(Activity activity, boolean isShow) {
        if (isShow) {
            SdkCenterManger.getInstance().controlFlowView(activity, true);
        } else {
            SdkCenterManger.getInstance().controlFlowView(activity, false);
        }
    }

    @Override
    public String getVersionName() {
        return "1.0";
    }

    @Override
    public void DoRelease(Activity activity) {
        try {
            activity.unregisterReceiver(changeUser);
            SdkCenterManger.getInstance().DoRelease(activity);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("dalvotor_uid", "");
            editor.commit();
        } catch (Exception e) {

        }

    }

    @Override
    public void initGamesApi(Application application) {
        Logger.d("dalvotor.initGamesApi");
        SdkCenterManger.getInstance().initPluginInApplication(application);
    }


    @Override
    public void initPluginInAppcation(Application application, Context context) {

    }

    @Override
    public String getUserId() {
        return CommonBackLoginInfo.getInstance().userId;
    }

    /**
     * Receives both registered actions but reports to mBack only for the change-user action, as a
     * relogin with status 0.
     */
    private class ChangeUserRevice extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cn.dalvotor.change.user")) {
                Logger.d("ChangeUserRevice");
                mBack.ReloginOnFinish("切换成功", 0);
            }
        }
    }
}
