/*
 * Gives the game one lazily created entry point; the private constructor takes the ISdkManager
 * from CommonSdkMangerImpl.getInstance(). Each public method except logOut passes its arguments to
 * one ISdkManager method and returns that method's result unchanged. logOut works on shared state
 * instead: it clears the CommonBackLoginInfo user id, releases the platform session through
 * SdkCenterManger and then reports to the game. The order of calls matters, because logOut can
 * report only through the callback that initCommonSdk stored earlier on this same instance.
 */
package cn.dalvotor.commonsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import cn.dalvotor.commonsdk.api.CommonSdkCallBack;
import cn.dalvotor.commonsdk.api.CommonSdkPermissionCallBack;
import cn.dalvotor.commonsdk.api.CommonSdkRealNameCallBack;
import cn.dalvotor.commonsdk.api.DALVOTORCallback;
import cn.dalvotor.commonsdk.entry.CommonBackLoginInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;
import cn.dalvotor.commonsdk.entry.CommonSdkInitInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkLoginInfo;
import cn.dalvotor.control.CommonSdkMangerImpl;
import cn.dalvotor.sdk.SdkCenterManger;

/**
 * What a game calls, under the names games use. Each call goes to the ISdkManager job it names.
 */
public class CommonSdkManger {
	/**
	 * Created by the first getInstance call. getInstance is synchronized, so two threads racing on
	 * that first call still get the same object.
	 */
	private static CommonSdkManger instance;
	/**
	 * Set once in the constructor and never checked for null. Every forwarding method depends on
	 * CommonSdkMangerImpl.getInstance() having returned an object.
	 */
	private ISdkManager sdkManager;
	/** The game's callback, kept for logOut. */
	private CommonSdkCallBack callBack;

	private CommonSdkManger() {
		this.sdkManager = CommonSdkMangerImpl.getInstance();
	}

	public static synchronized CommonSdkManger getInstance() {
		if (instance == null) {
			instance = new CommonSdkManger();
		}
		return instance;
	}

	/** From the game's Application.onCreate: platform and advert setup. */
	public void initGamesApi(Application application) {
		sdkManager.initGamesApi(application);
	}

	public void initWelcomeActivity(Activity activity, DALVOTORCallback callback) {
		sdkManager.initWelcomeActivity(activity, callback);
	}

	public void initCommonSdk(Activity activity, CommonSdkInitInfo initInfo, CommonSdkCallBack callback) {
		// Stored before forwarding so that logOut can reach the game later. A second initCommonSdk
		// call replaces the earlier callback.
		this.callBack = callback;
		sdkManager.initCommonSdk(activity, initInfo, callback);
	}

	public void showLoginView(Activity activity, CommonSdkLoginInfo loginInfo) {
		sdkManager.showLoginView(activity, loginInfo);
	}

	public void showReLogionView(Activity activity, CommonSdkLoginInfo loginInfo) {
		sdkManager.showReLogionView(activity, loginInfo);
	}

	/**
	 * Ends the player's session: the fusion user id is cleared, the platform session ends through
	 * SdkCenterManger.DoRelease (the platform's logout), and the game gets logoutOnFinish.
	 */
	public void logOut(Activity activity) {
		// Set to empty, which CommonBackLoginInfo treats as logged out, before the platform
		// session is released.
		CommonBackLoginInfo.getInstance().userId = "";
		SdkCenterManger.getInstance().DoRelease(activity);
		// When initCommonSdk has not run on this instance, the field is null and the game hears
		// nothing. Otherwise the game gets the message and code 0, the callback's success code.
		if (callBack != null) {
			callBack.logoutOnFinish("注销成功", 0);
		}
	}

	public void showChargeView(Activity activity, CommonSdkChargeInfo info) {
		sdkManager.showChargeView(activity, info);
	}

	public void sendExtendDataRoleCreate(Activity activity, CommonSdkExtendData data) {
		sdkManager.sendExtendDataRoleCreate(activity, data);
	}

	public void sendExtendData(Activity activity, CommonSdkExtendData data) {
		sdkManager.sendExtendData(activity, data);
	}

	public void sendExtendDataRoleLevelUpdate(Activity activity, CommonSdkExtendData data) {
		sdkManager.sendExtendDataRoleLevelUpdate(activity, data);
	}

	public boolean showPersonView(Activity activity) {
		return sdkManager.showPersonView(activity);
	}

	public void openImmersive() {
		sdkManager.openImmersive();
	}

	/**
	 * The parameter callBack shadows the field of the same name. This permission callback
	 * therefore never replaces the one logOut uses. The result arrives later through the callback,
	 * not as a return value.
	 */
	public void dalvotorApiApplyforPermission(Activity activity, String[] permissions,
			CommonSdkPermissionCallBack callBack) {
		sdkManager.applyForPermission(activity, permissions, callBack);
	}

	public boolean shouldShowRequestPermissionRationaleCompat(Activity activity, String permission) {
		return sdkManager.shouldShowRequestPermissionRationaleCompat(activity, permission);
	}

	public void goToSetting(Activity activity) {
		sdkManager.goToSetting(activity);
	}

	public void showRealNameActivity(Activity activity, CommonSdkRealNameCallBack callBack) {
		sdkManager.showRealNameActivity(activity, callBack);
	}

	public void openGmPage(Context context, String url) {
		sdkManager.openGmPage(context, url);
	}

	public void go2SwitchEnvironment(Activity activity) {
		sdkManager.go2SwitchEnvironment(activity);
	}

	public boolean hasExitView(Context context) {
		return sdkManager.hasExitView(context);
	}

	public boolean ShowExitView(Activity activity) {
		return sdkManager.showExitView(activity);
	}

	public int getUserAge() {
		return sdkManager.getUserAge();
	}

	public String getCurrentUserId(Activity activity) {
		return sdkManager.getCurrentUserId(activity);
	}

	public String getOrderId() {
		return sdkManager.getOrderId();
	}

	/** The platform channel id. */
	public int getChanleId(Context context) {
		// Returns the platform channel as an int, while getKKKChanleId below returns the package
		// id as a String.
		return sdkManager.getPlatformChanleId(context);
	}

	/** The package id. */
	public String getKKKChanleId(Context context) {
		return sdkManager.getKKKChanleId(context);
	}

	public String getPlatformChannelName() {
		return sdkManager.getPlatformChannelName();
	}

	public String getCurrentVersionName() {
		return sdkManager.getCurrentVersionName();
	}

	public String getCurrentCommonSdkVersionName() {
		return sdkManager.getCurrentCommonSdkVersionName();
	}

	public void onStart(Activity activity) {
		sdkManager.onStart(activity);
	}

	public void onRestart(Activity activity) {
		sdkManager.onRestart(activity);
	}

	/** onResume/onPause with the float view shown/hidden. */
	public void controlFlowView(Activity activity, boolean isShow) {
		sdkManager.controlFlowView(activity, isShow);
	}

	public void onStop(Activity activity) {
		sdkManager.onStop(activity);
	}

	public void onNewIntent(Intent intent) {
		sdkManager.onNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		sdkManager.onActivityResult(requestCode, resultCode, data);
	}

	public void onConfigurationChanged(Configuration config) {
		sdkManager.onConfigurationChanged(config);
	}

	/** Releases the SDK when the game's activity is destroyed. */
	public void DoRelease(Activity activity) {
		// Ends in the implementation's onDestroy. It does not call SdkCenterManger.DoRelease,
		// which only logOut calls.
		sdkManager.onDestroy(activity);
	}
}
