/*
 * Acts as the single entry point the game calls, forwarding login, payment, role reports,
 * lifecycle and exit calls to a channel implementation loaded by reflection and to a group of
 * advert trackers chosen from a channel setting. init stores the init info and the wrapped
 * callback, loads the channel implementation, requests the phone permission while setting up
 * utilities, and then runs permissionSuccess. permissionSuccess reads the channel id and version,
 * starts the notice fetch and sets up the app environment. Background work such as charging, role
 * reports, permission and real-name requests and the notice fetch goes to helper runnables that
 * receive this instance and share its package-private state. A notice whose isban field is "true"
 * sets banState, after which login shows the notice again instead of logging in.
 */
package cn.dalvotor.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalvotor.commonsdk.WelcomeAcitivity;
import cn.dalvotor.commonsdk.advert.AdvertGroup;
import cn.dalvotor.commonsdk.api.ActivityCycle;
import cn.dalvotor.commonsdk.api.CommonInterface;
import cn.dalvotor.commonsdk.api.CommonSdkCallBack;
import cn.dalvotor.commonsdk.api.CommonSdkPermissionCallBack;
import cn.dalvotor.commonsdk.api.CommonSdkRealNameCallBack;
import cn.dalvotor.commonsdk.api.DALVOTORCallback;
import cn.dalvotor.commonsdk.api.DalvotorAdvertInterface;
import cn.dalvotor.commonsdk.api.IApplication;
import cn.dalvotor.commonsdk.api.IRoleDataAnaly;
import cn.dalvotor.commonsdk.api.IWelcome;
import cn.dalvotor.commonsdk.api.ImplCallback;
import cn.dalvotor.commonsdk.api.YYBRoleDataAnaly;
import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;
import cn.dalvotor.commonsdk.entry.CommonSdkInitInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkLoginInfo;
import cn.dalvotor.commonsdk.entry.ResultInfo;
import cn.dalvotor.commonsdk.log.DebugLog;
import cn.dalvotor.commonsdk.tools.ResourceHelper;
import cn.dalvotor.commonsdk.ui.MySwitchEnvironmentDialog;
import cn.dalvotor.commonsdk.util.PermissionHelper;
import cn.dalvotor.commonsdk.util.SdkUtil;
import cn.dalvotor.commonsdk.util.SpUtils;
import cn.dalvotor.commonsdk.util.ToastUtil;
import cn.dalvotor.commonsdk.util.Utils;
import cn.dalvotor.control.api.ApiClient;
import cn.dalvotor.control.reco.RecoManager;
import cn.dalvotor.control.reporter.core.ReportEvent;
import cn.dalvotor.control.reporter.core.ReportManager;
import cn.dalvotor.control.startup.StartupHelper;
import cn.dalvotor.control.util.AppEnvManager;
import cn.dalvotor.control.util.ChannelUtil;
import cn.dalvotor.sdk.download.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonSdkImpl implements ActivityCycle, CommonInterface, IApplication, IRoleDataAnaly, IWelcome {
    /**
     * Static and overwritten by init, login, charge, showPersonView, showExitView, getAdult and
     * reLogin, so it holds the last Activity passed to any of them; initAppEnv and
     * onConfigurationChanged use it.
     */
    public static Activity mActivity;
    /**
     * Stays -1 until getCommonInterfaceImpl first loads the channel implementation or login
     * refreshes it from ChannelUtil.
     */
    public static int chanleId = -1;
    /**
     * This default and the empty channel id below stay in place until permissionSuccess copies
     * version name and channel id from the channel implementation.
     */
    public static String VersionName = "0.0";
    public static String chandID = "";

    private CommonSdkExtendData extendData;// 最近一次提交的角色数据

    private String orderId;

    /**
     * Set true by role creation and by every submitExtendData call; charge only warns with a toast
     * while it is false and does not stop the payment.
     */
    private boolean roleCreated = false;

    CommonSdkCallBack sdkCallBack;
    boolean orderRequestDone = false;
    CommonInterface platformImpl;
    DalvotorAdvertInterface advertImpl;
    CommonSdkInitInfo initInfo;
    /**
     * Gates charge, applyForPermission and hasExitView; this class only reads it, so it has to be
     * set by the helpers that receive this instance.
     */
    boolean initialized = false;
    Handler mainHandler = new InitHandler(this);
    AlertDialog banDialog = null;
    /**
     * Static value of the isban field from the latest init notice; the exact string "true" makes
     * login show the notice again and return.
     */
    static String banState = "";
    Dialog dialog;
    Handler chargeHandler = new ChargeHandler(this);

    @Override
    public void initWelcomeActivity(Activity activity, DALVOTORCallback callback) {
        // Channel 13 only: a welcome activity relaunched with FLAG_ACTIVITY_BROUGHT_TO_FRONT is
        // finished at once and nothing else runs, so the callback is not called for it.
        if(ChannelUtil.getChannelId(activity) == 13){
            DebugLog.print("WelcomeAcitivity oncreate to uc");
            // 被带到前台时直接结束
            Intent intent = activity.getIntent();
            int flag = intent.getFlags();
            if((flag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
                DebugLog.print("WelcomeAcitivity uc onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
                activity.finish();
                return;
            }
        }
        // Loads the channel implementation lazily when init has not run yet; the loader caches it,
        // so a later init reuses this same instance.
        if(platformImpl == null){
            platformImpl = getCommonInterfaceImpl(activity);
            DebugLog.debug("dalvotor_common", "initWelcomeActivity ..");
        }
        if (platformImpl instanceof IWelcome) {
            ((IWelcome) platformImpl).initWelcomeActivity(activity, callback);
        }
        // With a logo, the callback is left to AnimationEndCallback after a fade from 30% to full
        // opacity over 1500 ms, and the activity must be a WelcomeAcitivity for the cast. Without
        // a logo the callback runs at once, but only when a channel implementation was found;
        // otherwise it is not called.
        boolean hasLogo = ChannelUtil.hasLogo(activity);
        DebugLog.print("hasLogo: "+hasLogo);
        if (hasLogo) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.3F, 1.0F);
            alphaAnimation.setDuration(1500);
            alphaAnimation.setAnimationListener(new AnimationEndCallback(this, callback));
            WelcomeAcitivity welcomeAct = (WelcomeAcitivity) activity;
            welcomeAct.startLogoAnimation(alphaAnimation);
        } else {
            if (platformImpl != null) {
                callback.onSuccess(null);
            }
        }
    }

    public void applyForPermission(Activity mActivity, String[] permission, CommonSdkPermissionCallBack callBack) {
        // Returns silently before initialization, so the callback gets no answer in that case.
        if (!initialized) {
            return;
        }
        final long startTime = System.currentTimeMillis();
        new Thread(new PermissionRequestTask(this, permission, mActivity, callBack, startTime)).start();
        // The elapsed time logged here covers only starting the thread, not the permission request
        // itself.
        DebugLog.print("线程执行权限访问" + (System.currentTimeMillis() - startTime));
    }

    public boolean shouldShowRequestPermissionRationaleCompat(Activity mActivity, String permission) {
        return PermissionHelper.shouldShowRationale(mActivity, permission);
    }

    public void goToSetting(Activity mActivity) {
        PermissionHelper.showPermissionDialog(mActivity);
    }

    public void showRealNameActivity(Activity mActivity, CommonSdkRealNameCallBack callBack) {
        new Thread(new RealNameTask(this, mActivity, callBack)).start();
    }

    public void openImmersive() {
        if (platformImpl instanceof YYBRoleDataAnaly) {
            ((YYBRoleDataAnaly) platformImpl).openImmersive();
        }
    }

    public void share(String title, String url) {
        if (platformImpl instanceof YYBRoleDataAnaly) {
            ((YYBRoleDataAnaly) platformImpl).share(title, url);
        }
    }

    public void sendExtendDataRoleCreate(Activity mActivity, CommonSdkExtendData mExtendInterfaceData) {
        // The flag is set first, a time check is posted to the UI thread, advert and channel hooks
        // run on the caller's thread, and the server report runs last on a new thread.
        roleCreated = true;
        mActivity.runOnUiThread(new RoleTimeCheckRunnable(this, mExtendInterfaceData, mActivity));
        roleCreate(mActivity, mExtendInterfaceData);

        new Thread(new RoleCreateRunnable(this, mActivity, mExtendInterfaceData)).start();
    }

    public void sendExtendDataRoleLevelUpdate(Activity mActivity, CommonSdkExtendData mExtendInterfaceData)    {
        // Advert and channel hooks run on the caller's thread before the report thread starts.
        roleLevelUpdate(mActivity, mExtendInterfaceData);
        new Thread(new RoleLevelUpdateTask(this, mActivity, mExtendInterfaceData)).start();
    }

    @Override
    public void roleCreate(Activity mActivity, CommonSdkExtendData mExtendInterfaceData) {
        // Advert trackers are told before the channel implementation; each is skipped when absent,
        // the channel one also when it does not implement IRoleDataAnaly.
        if (advertImpl != null) {
            advertImpl.onCreateRole(mExtendInterfaceData);
        }
        if (platformImpl instanceof IRoleDataAnaly) {
            ((IRoleDataAnaly) platformImpl).roleCreate(mActivity, mExtendInterfaceData);
        }

    }

    @Override
    public void roleLevelUpdate(Activity mActivity, CommonSdkExtendData mExtendInterfaceData) {
        if (advertImpl != null) {
            advertImpl.setUpdateLevel(mExtendInterfaceData);
        }
        if (platformImpl instanceof IRoleDataAnaly) {
            ((IRoleDataAnaly) platformImpl).roleLevelUpdate(mActivity, mExtendInterfaceData);
        }
    }

    public void sendExtendDataRoleMsg(Activity mActivity, CommonSdkExtendData mExtendInterfaceData) {
        // The message, task and honor reports reach only channel implementations that implement
        // YYBRoleDataAnaly; for any other channel they do nothing.
        if (platformImpl instanceof YYBRoleDataAnaly) {
            ((YYBRoleDataAnaly) platformImpl).roleMsg(mActivity, mExtendInterfaceData);
        }
    }

    public void sendExtendDataRoleTask(Activity mActivity, CommonSdkExtendData mExtendInterfaceData) {
        if (platformImpl instanceof YYBRoleDataAnaly) {
            ((YYBRoleDataAnaly) platformImpl).roleTask(mActivity, mExtendInterfaceData);
        }
    }

    public void sendExtendDataRoleHonor(Activity mActivity, CommonSdkExtendData mExtendInterfaceData) {
        if (platformImpl instanceof YYBRoleDataAnaly) {
            ((YYBRoleDataAnaly) platformImpl).roleHonor(mActivity, mExtendInterfaceData);
        }
    }

    @Override
    public void initGamesApi(Application app) {//游戏初始化时->初始化广告SDK
        DebugLog.print("application initGamesApi Running Process is " + Utils.getProcessName(app));
        //判断进程
        String mainPName = app.getPackageName();
        String runProcessName = Utils.getProcessName(app);
        // Application setup runs in every process of the app; comparing the package name with the
        // current process name limits SDK setup to the main process.
        if(!mainPName.equals(runProcessName)){
            DebugLog.print("return initGamesApi");
            return;
        }
        // Clears the stored channel id on each main-process start.
        SpUtils.setStringValue(app, "key_channelid", "");

        // getCommonInterfaceImpl caches its result, so both calls here return the same instance.
        if (getCommonInterfaceImpl(app) instanceof IApplication) {
            ((IApplication) getCommonInterfaceImpl(app)).initGamesApi(app);
        }
        // The advert trackers are built here once and then receive applicationInit.
        if (advertImpl == null) {
            advertImpl = getAdvertImpl(app);
        }
        if (advertImpl != null) {
            advertImpl.applicationInit(app);
        }

    }

    @Override
    public void initPluginInAppcation(Application app, Context context) {
        if (getCommonInterfaceImpl(context) instanceof IApplication) {
            ((IApplication) getCommonInterfaceImpl(context)).initPluginInAppcation(app, context);
        }
    }

    public void initPluginInAppcation(Context context) {
        // Passes a null Application, so the channel implementation gets only the context.
        initPluginInAppcation(null, context);
    }

    private CommonSdkCallBack wrapCallBack(CommonSdkCallBack sdkCallBack) {
        // The game's callback is wrapped in SdkCallBackProxy, which gets this instance and the
        // original callback.
        return new SdkCallBackProxy(this, sdkCallBack);
    }

    @Override
    public void init(Activity activity, CommonSdkInitInfo info, CommonSdkCallBack callBack, ImplCallback implCallback) {
        // Order matters: the report manager is set up before anything that reports, platformImpl
        // is loaded before setDebug because setDebug forwards only when it is set, and
        // permissionSuccess runs last because it reads the channel implementation and needs
        // mActivity for initAppEnv.
        mActivity = activity;
        ReportManager.init(activity);

        this.initInfo = info;
        this.sdkCallBack = wrapCallBack(callBack);
        this.platformImpl = getCommonInterfaceImpl(activity);
        setDebug(info.isDebug());

        // In this class advertImpl is built only in initGamesApi, so if the Application never
        // called that, no advert trackers exist here and only a log line notes it.
        if (this.advertImpl == null) {
            DebugLog.print("没有广告sdk");
        }
        if (this.platformImpl == null) {
            ToastUtil.show(activity, "找不到渠道融合文件");
        }

        initSdkUtils(activity);
        permissionSuccess(activity, info);
    }

    private void initSdkUtils(Activity app) {
        PermissionHelper mPermissionHelper = new PermissionHelper(app);
        // PermissionResultHandler gets this instance and the activity and handles the phone
        // permission result; the other utilities are set up right after the request is made, not
        // after its result.
        mPermissionHelper.requestPhonePermission(app, new PermissionResultHandler(this, app));
        SpUtils.setContext(app);
        SdkUtil.init(app);
        ResourceHelper.init(app.getApplicationContext());
        StartupHelper.init(app);
    }

    @Override
    public boolean hasExitView() {

        // Before initialization this always reports no exit view; after it, platformImpl must be
        // non-null, as it is used without a check.
        if (!initialized) {
            Log.d("commonsdk", "初始化失败，hasExitView return false");
            return false;
        }
        return platformImpl.hasExitView();
    }

    @Override
    public boolean showPersonView(Activity activity) {
        mActivity = activity;
        if (platformImpl != null) {
            return platformImpl.showPersonView(activity);
        }
        return false;
    }

    @Override
    public boolean showExitView(Activity activity) {
        mActivity = activity;
        if (platformImpl != null) {
            return platformImpl.showExitView(activity);
        } else {
            return false;
        }
    }

    @Override
    public void DoRelease(Activity activity) {
        // Releases the channel SDK first, then the advert trackers.
        if (platformImpl != null) {
            platformImpl.DoRelease(activity);
        }
        if (advertImpl != null) {
            advertImpl.exitSDK();
        }
    }

    @Override
    public void charge(final Activity activity, CommonSdkChargeInfo chargeInfo) {
        // Checks run in order and each failure returns early: not initialized (event 5000), no
        // network (event 5001), amount below 100. The one-yuan toast shows the amount is in
        // hundredths, so 99 is refused and 100 goes through.
        if (!initialized) {
            ReportManager.getInstance().report(new ReportEvent(5000, "客户端检测初始化失败"));
            ToastUtil.show(activity, "初始化失败，停止充值");
            Log.e("commonsdk", "初始化失败，停止充值");
            return;
        }
        mActivity = activity;

        if (!ApiClient.isNetworkConnected(activity)) {
            // 埋点统计，未连接网络
            ReportManager.getInstance().report(new ReportEvent(5001, "客户端检测网络错误"));
            ToastUtil.show(activity, "请检查您的网络配置，稍后重试！");
            return;
        }

        int amount = chargeInfo.getAmount();
        if (amount < 100) {
            ToastUtil.show(activity, "最小充值金额为1元！~");
            return;
        }
        // Missing role data only warns; the charge continues with whatever role data was last
        // stored.
        if (!roleCreated) {
            ToastUtil.show(activity, "角色登录、切换后请发送运营统计数据！~");
        }
        // Role fields are copied in before the task runs in the background, so the order carries
        // the role from the last accepted submitExtendData.
        fillRoleInfo(chargeInfo);
        ThreadManager.getInstance().execute(new ChargeTask(this, chargeInfo, activity));
    }

    private void fillRoleInfo(CommonSdkChargeInfo res) {
        // When no role data has been accepted yet, the charge info keeps its own role and server
        // fields.
        if (this.extendData != null) {
            CommonSdkExtendData mExd = this.extendData;

            res.setRoleName(mExd.getRoleName());
            res.setRoleId(mExd.getRoleId());
            res.setServerId(mExd.getServceId());
            res.setServerName(mExd.getServceName());

        }
    }

    @Override
    public void submitExtendData(Activity activity, CommonSdkExtendData mExtendInterfaceData) {
        roleCreated = true;
        // roleCreated is set even when there is no user id yet (or no platform implementation). In
        // that case the data is dropped, so extendData keeps the previous role and later charges
        // are filled from it.
        if (platformImpl == null || TextUtils.isEmpty(platformImpl.getUserId())) {
            return;
        }
        this.extendData = mExtendInterfaceData;
        // The login report thread starts before the channel implementation receives the data.
        new Thread(new LoginRunnable(this, activity, mExtendInterfaceData)).start();

        platformImpl.submitExtendData(activity, mExtendInterfaceData);
        DebugLog.print(mExtendInterfaceData);
    }

    @Override
    public void setDebug(boolean isDebug) {

        // Forwards only when the channel implementation is present; init calls this right after
        // loading it.
        if (platformImpl != null) {
            platformImpl.setDebug(isDebug);
        }
    }

    public void sysUserId(String userId) {
    }

    @Override
    public boolean getAdult(Activity activity) {
        mActivity = activity;
        if (platformImpl != null) {
            return platformImpl.getAdult(activity);
        }
        return false;
    }

    @Override
    public String getVersionName() {
        // Like getChannelID, getUserId and isNeedChargeSign, this needs platformImpl to be loaded,
        // since it is called without a null check.
        return platformImpl.getVersionName();
    }

    @Override
    public String getChannelID() {
        return platformImpl.getChannelID();
    }

    @Override
    public String getUserId() {
        return platformImpl.getUserId();
    }

    @Override
    public void controlFlow(Activity activity, boolean isCharge) {
        if (platformImpl != null) {
            platformImpl.controlFlow(activity, isCharge);
        }
    }

    public int getPlatformChanleId(Context context) {
        return ChannelUtil.getChannelId(context);
    }

    public CommonInterface getCommonInterfaceImpl(Context context) {
        try {
            // Loads only once: when platformImpl is already set, the context is ignored and
            // chanleId is not refreshed. On any of the three reflection failures the stack trace
            // is printed and null is returned, which callers treat as no channel implementation
            // found.
            if (platformImpl == null) {
                chanleId = getPlatformChanleId(context);
                platformImpl = (CommonInterface) Class.forName("com.dalvotor.commonsdk_platformsdk.present.platformApi").newInstance();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return platformImpl;
    }


    public DalvotorAdvertInterface getAdvertImpl(Context context) {

        if (advertImpl == null) {
            // Advert types come from a channel setting string; an empty or missing value yields an
            // empty AdvertGroup, so callers never get null.
            List mList = new ArrayList<>();
            String mAdvertStr = ChannelUtil.getAdvertTypes(context);
            if (TextUtils.isEmpty(mAdvertStr)) {
                advertImpl = new AdvertGroup();
                DebugLog.print("赋值为空");
                return advertImpl;
            }
            try {
                // Matching is by substring, so one string such as "tt,gdt" enables several
                // trackers, tried in the fixed order tt, td, ry, gdt.
                if (mAdvertStr.contains("tt")) {
                    //头条
                    mList.add(Class.forName("com.dalvotor.commonsdk_advertsdk.present.TouTiaoAdvertApi").newInstance());
                }
                if (mAdvertStr.contains("td")) {
                    //talkingdata
                    mList.add(Class.forName("com.dalvotor.commonsdk_advertsdk.present.TalkingDataAdvertApi").newInstance());
                }
                if (mAdvertStr.contains("ry")) {
                    //热云
                    mList.add(Class.forName("com.dalvotor.commonsdk_advertsdk.present.ReYunAdvertApi").newInstance());
                }
                if (mAdvertStr.contains("gdt")) {
                    //广点通
                    mList.add(Class.forName("com.dalvotor.commonsdk_advertsdk.present.GDTAdvertApi").newInstance());
                }
            } catch (Exception e) {
                //如果没有导入有效的广告sdk
                DebugLog.print("融合广告代码库缺失:" + e.getMessage());
            } finally {
                // A failed class load skips all later checks, and this block still wraps whatever
                // loaded before it; for "tt,ry" with the ReYun class absent, the group holds only
                // the TouTiao tracker.
                advertImpl = new AdvertGroup(mList);
            }
        }
        return advertImpl;
    }

    // 是否需要充值签名
    @Override
    public boolean isNeedChargeSign() {
        return platformImpl.isNeedChargeSign();
    }

    @Override
    public ResultInfo getOderId(final CommonSdkChargeInfo chargeInfo, final Activity activity) {
        JSONObject params = new JSONObject();
        try {
            // When signing is needed the order request carries {"issign":1}; otherwise null params
            // are passed to orderCreate.
            if (isNeedChargeSign()) {
                params.put("issign", 1);
            } else {
                params = null;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return ApiClient.getInstance(activity).orderCreate(chargeInfo, params);
    }

    @Override
    public void login(Activity activity, CommonSdkLoginInfo loginInfo) {//登录

        // A ban from the latest notice blocks login and restarts the notice fetch so the ban
        // dialog can be shown again.
        if (!TextUtils.isEmpty(banState) && banState.equals("true")) {
            noticeDialog();
            DebugLog.debug("dalvotor_common", "isban is true stop login");
            return;
        }
        mActivity = activity;

        chanleId = getPlatformChanleId(activity);
        // Before initialization, login reruns permissionSuccess with the stored init info, which
        // is null if init never ran; login then goes ahead whenever a channel implementation
        // exists, even if initialization is still incomplete.
        if (!initialized) {
            permissionSuccess(mActivity, initInfo);
            if (platformImpl == null) {
                return;
            }
        } else {
            if (platformImpl == null) {
                return;
            }
        }
        platformImpl.login(activity, loginInfo);
    }

    @Override
    public void onPause(Activity activity) {
        // Advert trackers see pause and resume before the channel implementation; start, stop,
        // restart, new intents and activity results go only to the channel implementation.
        if (advertImpl != null) {
            advertImpl.onPause(activity);
        }
        if (platformImpl instanceof ActivityCycle) {
            ((ActivityCycle) platformImpl).onPause(activity);
            Log.i("commonsdk", "sdk.onPause");
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (advertImpl != null) {
            advertImpl.onResume(activity);
        }
        if (platformImpl instanceof ActivityCycle) {
            ((ActivityCycle) platformImpl).onResume(activity);
            Log.i("commonsdk", "sdk.onResume");
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (platformImpl instanceof ActivityCycle) {
            ((ActivityCycle) platformImpl).onStart(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (platformImpl instanceof ActivityCycle) {
            ((ActivityCycle) platformImpl).onStop(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (platformImpl instanceof ActivityCycle) {
            ((ActivityCycle) platformImpl).onRestart(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (platformImpl instanceof ActivityCycle) {
            ((ActivityCycle) platformImpl).onNewIntent(activity, intent);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (platformImpl instanceof ActivityCycle) {
            ((ActivityCycle) platformImpl).onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        DebugLog.error("dalvotor_common", "onConfigurationChanged");
        // Uses the static mActivity, the last Activity handed to this class, which need not be the
        // one whose configuration changed.
        RecoManager.onConfigurationChanged(configuration, mActivity);
    }

    @Override
    public void reLogin(Activity activity, CommonSdkLoginInfo loginInfo) {
        mActivity = activity;
        if (platformImpl != null) {
            platformImpl.reLogin(activity, loginInfo);
        }
    }

    public void permissionSuccess(Activity activity, CommonSdkInitInfo initInfo) {
        if (platformImpl == null) {
            ReportManager.getInstance().report(new ReportEvent(1000, "未找到渠道对接实现类,gowan客户端的 DALVOTOR_Platform_ChanleId可能配置错误"));
            // sdkCallBack is only set by init(). Reaching this from login() before init() ever ran
            // means there is no callback to call, so only the toast shows.
            if (sdkCallBack != null) {
                sdkCallBack.initOnFinish("初始化失败", -1);
            }
            ToastUtil.show(activity, "平台id参数错误，请检查配置清单");
            return;
        }
        // Publishes channel id and version into the static fields before starting the notice
        // fetch.
        chandID = platformImpl.getChannelID();
        VersionName = platformImpl.getVersionName();
        DebugLog.print(chandID + "|" + VersionName);
        noticeDialog();
        // App environment setup is skipped when the game inits in debug mode. Login before init
        // has no init info and runs it.
        if (initInfo == null || !initInfo.isDebug()) {
            initAppEnv();
        }
    }

    public void noticeDialog() {
        // Each call starts a new thread running InitTask.
        new Thread(new InitTask(this)).start();
    }

    final void showBanDialog(Activity mActivity, String title, String content) {
        // Only one ban dialog at a time: a call while one is showing is dropped, so its title and
        // content are not shown.
        if (banDialog != null && banDialog.isShowing()) {
            DebugLog.info("dalvotor_common", "有dialog展示..");
            return;
        }

        AlertDialog.Builder builder;
        // Material light alert theme from Lollipop on, Holo light before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT);
        }
        // Layout and view ids are looked up by name through ResourceHelper, so the
        // dalvotor_ban_dialog layout and the ids tv_title, tv_msg, confi and rl_confrim must exist
        // in the app resources.
        View v = View.inflate(mActivity, ResourceHelper.getInstance().getLayoutId("dalvotor_ban_dialog"), null);

        TextView tv_title = (TextView) v.findViewById(ResourceHelper.getInstance().getId("tv_title"));
        tv_title.getPaint().setFakeBoldText(true);
        tv_title.setText(title);

        TextView tv_msg = (TextView) v.findViewById(ResourceHelper.getInstance().getId("tv_msg"));
        // Two tab characters indent the first line of the message.
        tv_msg.setText("\t\t" + content);

        TextView confi = (TextView) v.findViewById(ResourceHelper.getInstance().getId("confi"));
        confi.getPaint().setFakeBoldText(true);
        confi.setText("确定");

        RelativeLayout rl_confrim = (RelativeLayout) v.findViewById(ResourceHelper.getInstance().getId("rl_confrim"));

        banDialog = builder.setView(v).create();
        banDialog.show();
        // The click listener sits on the whole confirm container, not on the text view, and is
        // attached after show().
        rl_confrim.setOnClickListener(new NoticeDismissListener(this));
    }

    public void go2SwitchEnvironment(Activity activity) {
        MySwitchEnvironmentDialog dlg = new MySwitchEnvironmentDialog();
        dlg.setActivity(activity);
        dlg.show(activity.getFragmentManager(), "switchEnvironment");
    }

    private void initAppEnv() {
        // Needs mActivity to be set; init and login both set it before reaching permissionSuccess.
        AppEnvManager.getInstance().init(mActivity.getApplicationContext());

    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    void handleInitNotice(JSONObject object) {
        try {
            Runnable r;
            // A response without init_notice only logs, and banState keeps its previous value.
            if (!object.has("init_notice")) {
                DebugLog.debug("dalvotor_common", "没有公告内容");
            } else {
                JSONObject jsonNotice = object.getJSONObject("init_notice");
                if (jsonNotice == null) {
                    DebugLog.error("dalvotor_common", "非公告 jsonNotice is null");
                    return;
                } else {
                    // Every field, including the unused id, is read with getString, which throws
                    // JSONException when a key is missing; then no dialog is shown, banState keeps
                    // its old value and event 1005 is reported with the raw JSON.
                    final String title = jsonNotice.getString("title");
                    final String content = jsonNotice.getString("content");
                    final String url_type = jsonNotice.getString("url_type");
                    final String url = jsonNotice.getString("url");
                    final String image_land = jsonNotice.getString("image_land");
                    final String image = jsonNotice.getString("image");
                    jsonNotice.getString("id");
                    final String align = jsonNotice.getString("align");
                    // Stored before the dialog is chosen, so login sees the ban even if the dialog
                    // never appears.
                    banState = jsonNotice.getString("isban");
                    if (banState.equals("true")) {
                        r = new ShowDialogTask(this, title, content);
                    } else {
                        r = new NoticeDialogTask(this, image, url, title, content, align, url_type, image_land);
                    }
                    // The chosen dialog task is posted to mainHandler, so it runs on that
                    // handler's thread rather than the caller's.
                    mainHandler.post(r);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.error("dalvotor_common", "解析公告异常");
            ReportManager.getInstance().report(new ReportEvent(1005, "gowan公告内容解析异常", e, object.toString()));
        }
    }

}
