/*
 * Implements ISdkManager as a facade. Most calls are forwarded to the single CommonSdkImpl created
 * in the constructor, with some logging around them. initCommonSdk records the first activity and
 * context it sees. The activity is later reused by onActivityResult and onNewIntent, and the
 * context feeds the channel-id checks in getUserAge, getVipGrade, onConfigurationChanged and
 * postGiftCode. A few methods add their own logic: launching the GM page, checking parameters on
 * extended data, and moving the CP's callback info aside before a charge.
 */
package cn.dalvotor.control;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.dalvotor.commonsdk.GmPageActivity;
import cn.dalvotor.commonsdk.ISdkManager;
import cn.dalvotor.commonsdk.api.CommonSdkCallBack;
import cn.dalvotor.commonsdk.api.CommonSdkPermissionCallBack;
import cn.dalvotor.commonsdk.api.CommonSdkRealNameCallBack;
import cn.dalvotor.commonsdk.api.DALVOTORCallback;
import cn.dalvotor.commonsdk.api.IChannelInterface;
import cn.dalvotor.commonsdk.entry.CommonBackLoginInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;
import cn.dalvotor.commonsdk.entry.CommonSdkInitInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkLoginInfo;
import cn.dalvotor.commonsdk.util.Logger;
import cn.dalvotor.commonsdk.util.ToastUtil;
import cn.dalvotor.control.util.ChannelUtil;

import java.util.List;

public class CommonSdkMangerImpl implements ISdkManager {
	private static CommonSdkMangerImpl instance;
	/**
	 * Set by initCommonSdk only while still null, or replaced with the application by
	 * initGamesApi.
	 */
	private Context context;
	private CommonSdkImpl impl;
	/**
	 * Holds the activity from the first initCommonSdk call; it is never replaced afterwards.
	 */
	private Activity activity;

	public CommonSdkMangerImpl() {
		this.impl = new CommonSdkImpl();
	}

	/**
	 * Lazily creates the shared instance under the class lock. Because the constructor is public,
	 * separately built instances each get their own CommonSdkImpl.
	 */
	public static synchronized CommonSdkMangerImpl getInstance() {
		if (instance == null) {
			instance = new CommonSdkMangerImpl();
		}
		return instance;
	}

	@Override
	public void applyForPermission(Activity activity, String[] permissions,
			CommonSdkPermissionCallBack callBack) {
		this.impl.applyForPermission(activity, permissions, callBack);
	}

	@Override
	public void controlFlowView(Activity activity, boolean isShow) {
		// Showing the float also runs onResume, and hiding it runs onPause. A caller that forwards
		// its own lifecycle calls as well will make impl see them twice.
		this.impl.controlFlow(activity, isShow);
		if (isShow) {
			Log.i("commonsdk", "onResume");
			onResume(activity);
		} else {
			Log.i("commonsdk", "onPause");
			onPause(activity);
		}
	}

	@Override
	public String getCurrentCommonSdkVersionName() {
		// A fixed string, unlike getCurrentVersionName, which reads CommonSdkImpl.VersionName.
		return "2.0.1";
	}

	@Override
	public String getCurrentUserId(Activity activity) {
		String userId = CommonBackLoginInfo.getInstance().userId;
		// The login-info singleton wins; impl's user id is used only when that value is null or
		// empty.
		if (TextUtils.isEmpty(userId)) {
			userId = this.impl.getUserId();
		}
		return userId;
	}

	@Override
	public String getCurrentVersionName() {
		return CommonSdkImpl.VersionName;
	}

	@Override
	public String getKKKChanleId(Context context) {
		return ChannelUtil.getKkkChannelId(context);
	}

	@Override
	public String getOrderId() {
		return this.impl.getOrderId();
	}

	@Override
	public int getPlatformChanleId(Context mainActivity) {
		return ChannelUtil.getPlatformChannelId(mainActivity);
	}

	@Override
	public String getPlatformChannelName() {
		return this.impl.getChannelID();
	}

	@Override
	public int getUserAge() {
		int age = 0;
		// Age is 18 only for platform channel 0 and 0 for every other channel. The lookup uses the
		// context stored during init.
		if (ChannelUtil.getPlatformChannelId(this.context) == 0) {
			age = 18;
		}
		return age;
	}

	@Override
	public void getVipGrade(DALVOTORCallback dalvotorCallback) {
		ChannelUtil.getPlatformChannelId(this.context);
	}

	@Override
	public void go2SwitchEnvironment(Activity activity) {
		this.impl.go2SwitchEnvironment(activity);
	}

	@Override
	public void goToSetting(Activity activity) {
		this.impl.goToSetting(activity);
	}

	@Override
	public boolean hasExitView(Context activity) {
		return this.impl.hasExitView();
	}

	@Override
	public void initCommonSdk(Activity activity, CommonSdkInitInfo initInfo,
			CommonSdkCallBack callback) {
		// Only the first call stores its activity. If initGamesApi already set the context to the
		// application, that application is kept here.
		if (this.context == null) {
			this.context = activity;
		}
		if (this.activity == null) {
			this.activity = activity;
		}
		if (this.impl == null) {
			Logger.d("mImpl == null");
		}
		this.impl.init(activity, initInfo, callback, null);
	}

	@Override
	public void initGamesApi(Application application) {
		// Overwrites the context every time, even after initCommonSdk has stored an activity.
		this.context = application;
		this.impl.initGamesApi(application);
	}

	@Override
	public void initPluginInAppcation(Application application, Context context) {
		this.impl.initPluginInAppcation(application, context);
	}

	@Override
	public void initPluginInAppcation(Context context) {
		this.impl.initPluginInAppcation(context);
	}

	@Override
	public void initWelcomeActivity(Activity activity, DALVOTORCallback callback) {
		Logger.d("initWelcomeActivity");
		this.impl.initWelcomeActivity(activity, callback);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("commonsdk", "onActivityResult");
		// Uses the activity stored at the first init, not the current one, since no activity is
		// passed. onNewIntent does the same. The other lifecycle calls forward their argument.
		this.impl.onActivityResult(this.activity, requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		if (ChannelUtil.getPlatformChannelId(this.context) == 203) {
			this.impl.onConfigurationChanged(config);
		} else {
			this.impl.onConfigurationChanged(config);
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		System.out.println("*********释放接口调用*******");
		// A null activity skips the release entirely.
		if (activity == null) {
			return;
		}
		this.impl.DoRelease(activity);
	}

	@Override
	public void onNewIntent(Intent intent) {
		this.impl.onNewIntent(this.activity, intent);
	}

	@Override
	public void onPause(Activity activity) {
		this.impl.onPause(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		this.impl.onRestart(activity);
	}

	@Override
	public void onResume(Activity activity) {
		this.impl.onResume(activity);
	}

	@Override
	public void onStart(Activity activity) {
		this.impl.onStart(activity);
	}

	@Override
	public void onStop(Activity activity) {
		this.impl.onStop(activity);
	}

	@Override
	public void onWindowFocusChanged() {
		// Forwarded only when impl also implements IChannelInterface; otherwise the call does
		// nothing.
		if ((this.impl instanceof IChannelInterface)) {
			((IChannelInterface) this.impl).onWindowFocusChanged();
		}
	}

	@Override
	public void openGmPage(Context mContext, String url) {
		// A null context returns silently, and an empty url shows a toast.
		if (mContext == null) {
			return;
		}
		if (TextUtils.isEmpty(url)) {
			ToastUtil.show(mContext, "url为空");
			return;
		}
		Intent intent = new Intent();
		intent.setClass(mContext, GmPageActivity.class);
		PackageManager manager = mContext.getPackageManager();
		// An empty query result means GmPageActivity is not declared in the manifest, where
		// starting it would throw. A toast is shown instead.
		List gmlist = manager.queryIntentActivities(intent, 0);
		if (gmlist.size() == 0) {
			ToastUtil.show(mContext, "GmPageActivity未配置");
			return;
		}
		// The url is passed to the page as the extra gm_url.
		intent.putExtra("gm_url", url);
		mContext.startActivity(intent);
	}

	@Override
	public void openImmersive() {
		this.impl.openImmersive();
	}

	@Override
	public void postGiftCode(String giftCode) {
		if (ChannelUtil.getPlatformChannelId(this.context) == 120) {
			TextUtils.isEmpty(giftCode);
		}
	}

	@Override
	public void sendExtendData(Activity activity, CommonSdkExtendData data) {
		Log.d("commonsdk", "****角色进入统计接口**");
		// Both userMoney and vipLevel must be non-empty. If either is null or empty, nothing is
		// submitted and MissingParamToastTask is posted to the UI thread.
		if ((TextUtils.isEmpty(data.getUserMoney()))
				|| (TextUtils.isEmpty(data.getVipLevel()))) {
			activity.runOnUiThread(new MissingParamToastTask(this, activity));
		} else {
			this.impl.submitExtendData(activity, data);
		}
	}

	@Override
	public void sendExtendDataRoleCreate(Activity activity,
			CommonSdkExtendData extendData) {
		Log.d("commonsdk", "****角色创建统计接口**");
		this.impl.sendExtendDataRoleCreate(activity, extendData);
	}

	@Override
	public void sendExtendDataRoleHonor(Activity activity,
			CommonSdkExtendData extendData) {
		Log.d("commonsdk", "****角色信息统计接口**");
		this.impl.sendExtendDataRoleHonor(activity, extendData);
	}

	@Override
	public void sendExtendDataRoleLevelUpdate(Activity activity,
			CommonSdkExtendData extendData) {
		Log.d("commonsdk", "****角色升级统计接口**");
		this.impl.sendExtendDataRoleLevelUpdate(activity, extendData);
	}

	@Override
	public void sendExtendDataRoleMsg(Activity activity,
			CommonSdkExtendData extendData) {
		Log.d("commonsdk", "****角色信息统计接口**");
		this.impl.sendExtendDataRoleMsg(activity, extendData);
	}

	@Override
	public void sendExtendDataRoleTask(Activity activity,
			CommonSdkExtendData extendData) {
		Log.d("commonsdk", "****角色信息统计接口**");
		this.impl.sendExtendDataRoleTask(activity, extendData);
	}

	@Override
	public void share(String path, String describe) {
		this.impl.share(path, describe);
	}

	@Override
	public boolean shouldShowRequestPermissionRationaleCompat(Activity activity,
			String permission) {
		return this.impl.shouldShowRequestPermissionRationaleCompat(activity,
				permission);
	}

	@Override
	public void showChargeView(final Activity activity,
			CommonSdkChargeInfo info) {
		System.out.println("进行充值");
		ToastUtil.show(activity, "进行充值！");
		if (info.getDes() != null) {
			System.out.println(info.getDes());
		}
		if (info.getProductId() != null) {
			System.out.println(info.getProductId());
		}
		// The CP's value is kept in callBackInfoCP and callBackInfo is blanked before the charge.
		// callBackInfo must be non-null here, or the copy throws.
		String oldCallBackInfo = new String(info.getCallBackInfo());
		info.setCallBackInfoCP(oldCallBackInfo);
		info.setCallBackInfo("");
		this.impl.charge(activity, info);
	}

	@Override
	public boolean showExitView(Activity activity) {
		return this.impl.showExitView(activity);
	}

	@Override
	public void showLoginView(final Activity activity,
			CommonSdkLoginInfo loginInfo) {
		Log.i("commonsdk", "showLoginView");
		this.impl.login(activity, loginInfo);
	}

	public boolean showPersonView(Activity activity) {
		return this.impl.showPersonView(activity);
	}

	@Override
	public void showReLoginBefore(final Activity activity) {
		// Like onWindowFocusChanged, this reaches impl only through IChannelInterface.
		if ((this.impl instanceof IChannelInterface)) {
			((IChannelInterface) this.impl).showReLoginBefore(activity);
		}
	}

	@Override
	public void showReLogionView(Activity activity,
			CommonSdkLoginInfo loginInfo) {
		Log.i("commonsdk", "showReLogionView");
		this.impl.reLogin(activity, loginInfo);
	}

	@Override
	public void showRealNameActivity(Activity activity,
			CommonSdkRealNameCallBack callBack) {
		this.impl.showRealNameActivity(activity, callBack);
	}

	@Override
	public void sysUserId(String userId) {
		this.impl.sysUserId(userId);
	}

	@Override
	public void updateApk(Context context, boolean isWifi, Handler handler) {
		Log.d("commonsdk", "****升级apk接口**");
		// The update is delegated only when impl implements IChannelInterface.
		if ((this.impl instanceof IChannelInterface)) {
			((IChannelInterface) this.impl).updateApk(context, isWifi, handler);
		}
		int channelId = getPlatformChanleId(context);
	}
}
