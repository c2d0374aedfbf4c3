package cn.dalvotor.commonsdk.api;

import android.app.Activity;

import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;
import cn.dalvotor.commonsdk.entry.CommonSdkInitInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkLoginInfo;
import cn.dalvotor.commonsdk.entry.ResultInfo;

/**
 * What every platform implementation (and CommonSdkImpl in front of it) offers the fusion layer.
 */
public interface CommonInterface {
	void init(Activity activity, CommonSdkInitInfo initInfo, CommonSdkCallBack callBack, ImplCallback implCallback);

	void login(Activity activity, CommonSdkLoginInfo loginInfo);

	void reLogin(Activity activity, CommonSdkLoginInfo loginInfo);

	void charge(Activity activity, CommonSdkChargeInfo chargeInfo);

	/**
	 * A platform that creates its own order returns it; null lets the fusion server create it.
	 */
	ResultInfo getOderId(CommonSdkChargeInfo chargeInfo, Activity activity);

	boolean isNeedChargeSign();

	void submitExtendData(Activity activity, CommonSdkExtendData extendData);

	boolean getAdult(Activity activity);

	String getChannelID();

	String getVersionName();

	String getUserId();

	boolean hasExitView();

	boolean showExitView(Activity activity);

	boolean showPersonView(Activity activity);

	void setDebug(boolean debug);

	void controlFlow(Activity activity, boolean isShow);

	void DoRelease(Activity activity);
}
