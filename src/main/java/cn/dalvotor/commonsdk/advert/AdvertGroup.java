/*
 * Combines any number of advert adapters behind the same DalvotorAdvertInterface. Every method
 * loops over the list in the order given to the constructor and passes the same argument to each
 * adapter. Built with the no-argument constructor, the list stays empty and every call does
 * nothing. An adapter that throws ends the loop, so the adapters after it miss that event.
 */
package cn.dalvotor.commonsdk.advert;

import android.app.Activity;
import android.content.Context;

import cn.dalvotor.commonsdk.api.DalvotorAdvertInterface;
import cn.dalvotor.commonsdk.entry.CommonSdkChargeInfo;
import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The advert adapters named by the manifest, as one: each call goes to every adapter in order.
 */
public class AdvertGroup implements DalvotorAdvertInterface {
	/**
	 * Filled only by the constructor and never changed afterwards.
	 */
	private final List<DalvotorAdvertInterface> adverts = new ArrayList<DalvotorAdvertInterface>();

	public AdvertGroup() {
	}

	/**
	 * The list is raw and each element is cast here. An element that is not a
	 * DalvotorAdvertInterface therefore fails with ClassCastException at construction, not on a
	 * later call.
	 */
	public AdvertGroup(List list) {
		for (Object advert : list) {
			adverts.add((DalvotorAdvertInterface) advert);
		}
	}

	@Override
	public void applicationInit(Context context) {
		for (DalvotorAdvertInterface advert : adverts) {
			advert.applicationInit(context);
		}
	}

	@Override
	public void init(Activity activity) {
		for (DalvotorAdvertInterface advert : adverts) {
			advert.init(activity);
		}
	}

	@Override
	public void onCreateRole(CommonSdkExtendData extendData) {
		for (DalvotorAdvertInterface advert : adverts) {
			advert.onCreateRole(extendData);
		}
	}

	@Override
	public void onEventV3() {
		for (DalvotorAdvertInterface advert : adverts) {
			advert.onEventV3();
		}
	}

	@Override
	public void onPayFinish(JSONObject payJson) {
		for (DalvotorAdvertInterface advert : adverts) {
			advert.onPayFinish(payJson);
		}
	}

	@Override
	public void onPause(Context context) {
		for (DalvotorAdvertInterface advert : adverts) {
			advert.onPause(context);
		}
	}

	@Override
	public void onResume(Context context) {
		for (DalvotorAdvertInterface advert : adverts) {
			advert.onResume(context);
		}
	}

	@Override
	public void setChargeInfo(CommonSdkChargeInfo chargeInfo) {
		for (DalvotorAdvertInterface advert : adverts) {
			advert.setChargeInfo(chargeInfo);
		}
	}

	@Override
	public void setSDKLogin(JSONObject loginJson) {
		for (DalvotorAdvertInterface advert : adverts) {
			advert.setSDKLogin(loginJson);
		}
	}

	@Override
	public void setSDKRegister(JSONObject loginJson) {
		for (DalvotorAdvertInterface advert : adverts) {
			advert.setSDKRegister(loginJson);
		}
	}

	@Override
	public void setUserUniqueID(String uid) {
		for (DalvotorAdvertInterface advert : adverts) {
			advert.setUserUniqueID(uid);
		}
	}

	@Override
	public void setUpdateLevel(CommonSdkExtendData extendData) {
		for (DalvotorAdvertInterface advert : adverts) {
			advert.setUpdateLevel(extendData);
		}
	}

	@Override
	public void exitSDK() {
		for (DalvotorAdvertInterface advert : adverts) {
			advert.exitSDK();
		}
	}
}
