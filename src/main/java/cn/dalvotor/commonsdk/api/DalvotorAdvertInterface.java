/*
 * Declares the events passed to an advert adapter: application and activity setup, login and
 * register JSON, the user id, role creation and level changes, charge and payment results, pause,
 * resume and exit. AdvertGroup implements it to pass each event to several adapters.
 */
package cn.dalvotor.commonsdk.api;

import android.app.Activity;
import android.content.Context;

import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;

import org.json.JSONObject;

/**
 * What the fusion layer tells each advert adapter.
 */
public interface DalvotorAdvertInterface {
	void applicationInit(Context context);

	void init(Activity activity);

	void onCreateRole(CommonSdkExtendData extendData);

	void onEventV3();

	void onPayFinish(JSONObject payJson);

	void onPause(Context context);

	void onResume(Context context);

	void setChargeInfo(CommonSdkChargeInfo chargeInfo);

	void setSDKLogin(JSONObject loginJson);

	void setSDKRegister(JSONObject loginJson);

	void setUserUniqueID(String uid);

	void setUpdateLevel(CommonSdkExtendData extendData);

	void exitSDK();
}
