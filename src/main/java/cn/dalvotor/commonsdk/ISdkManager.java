/*
 * Lists every operation the SDK layer offers a game: application and welcome setup, init, login,
 * charge, role reports, permissions, the exit and person views, lifecycle events and release. Many
 * methods mirror the api interfaces. These include IApplication's setup calls, IWelcome's hook,
 * and IChannelInterface's focus, pre-re-login and apk update calls. They also include
 * YYBRoleDataAnaly's immersive page, share and role message, task and honor reports.
 * CommonSdkManger reaches all of these through one implementation object.
 */
package cn.dalvotor.commonsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;

import cn.dalvotor.commonsdk.api.CommonSdkCallBack;
import cn.dalvotor.commonsdk.api.CommonSdkPermissionCallBack;
import cn.dalvotor.commonsdk.api.CommonSdkRealNameCallBack;
import cn.dalvotor.commonsdk.api.DALVOTORCallback;
import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;
import cn.dalvotor.commonsdk.entry.CommonSdkInitInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkLoginInfo;

/**
 * Every job the SDK offers a game (implemented by cn.dalvotor.control.CommonSdkMangerImpl).
 */
public interface ISdkManager {
	/**
	 * The answer is asynchronous: granted and denied permissions come back through
	 * CommonSdkPermissionCallBack.OnPermissionResult.
	 */
	void applyForPermission(Activity activity, String[] permissions, CommonSdkPermissionCallBack callBack);

	/**
	 * A single call that carries both resume and pause, chosen by isShow. onResume and onPause
	 * below take only the activity.
	 */
	void controlFlowView(Activity activity, boolean isShow);

	String getCurrentCommonSdkVersionName();

	String getCurrentUserId(Activity activity);

	String getCurrentVersionName();

	/**
	 * Returns a String package id, unlike getPlatformChanleId, which returns an int.
	 */
	String getKKKChanleId(Context context);

	String getOrderId();

	int getPlatformChanleId(Context context);

	String getPlatformChannelName();

	int getUserAge();

	void getVipGrade(DALVOTORCallback callback);

	void go2SwitchEnvironment(Activity activity);

	void goToSetting(Activity activity);

	boolean hasExitView(Context context);

	/**
	 * CommonSdkManger keeps this same callback so it can deliver logoutOnFinish later.
	 */
	void initCommonSdk(Activity activity, CommonSdkInitInfo initInfo, CommonSdkCallBack callback);

	void initGamesApi(Application application);

	/**
	 * Two overloads, one with the Application and one with only a Context.
	 */
	void initPluginInAppcation(Application application, Context context);

	void initPluginInAppcation(Context context);

	void initWelcomeActivity(Activity activity, DALVOTORCallback callback);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onConfigurationChanged(Configuration config);

	/**
	 * CommonSdkManger.DoRelease calls this.
	 */
	void onDestroy(Activity activity);

	void onNewIntent(Intent intent);

	void onPause(Activity activity);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onStart(Activity activity);

	void onStop(Activity activity);

	void onWindowFocusChanged();

	void openGmPage(Context context, String url);

	void openImmersive();

	void postGiftCode(String giftCode);

	void sendExtendData(Activity activity, CommonSdkExtendData data);

	void sendExtendDataRoleCreate(Activity activity, CommonSdkExtendData data);

	void sendExtendDataRoleHonor(Activity activity, CommonSdkExtendData data);

	void sendExtendDataRoleLevelUpdate(Activity activity, CommonSdkExtendData data);

	void sendExtendDataRoleMsg(Activity activity, CommonSdkExtendData data);

	void sendExtendDataRoleTask(Activity activity, CommonSdkExtendData data);

	void share(String path, String describe);

	boolean shouldShowRequestPermissionRationaleCompat(Activity activity, String permission);

	void showChargeView(Activity activity, CommonSdkChargeInfo info);

	/**
	 * hasExitView needs only a Context, so it can be asked before this is called with an Activity.
	 */
	boolean showExitView(Activity activity);

	void showLoginView(Activity activity, CommonSdkLoginInfo loginInfo);

	boolean showPersonView(Activity activity);

	void showReLoginBefore(Activity activity);

	void showReLogionView(Activity activity, CommonSdkLoginInfo loginInfo);

	void showRealNameActivity(Activity activity, CommonSdkRealNameCallBack callBack);

	void sysUserId(String userId);

	/**
	 * Same signature as IChannelInterface.updateApk. The caller supplies isWifi and the Handler.
	 */
	void updateApk(Context context, boolean isWifi, Handler handler);
}
