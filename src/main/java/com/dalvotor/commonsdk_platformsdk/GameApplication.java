package com.dalvotor.commonsdk_platformsdk;

import android.app.Application;

import cn.dalvotor.commonsdk.CommonSdkManger;

/**
 * The demo's Application: sets up the platform and the advert adapters before any screen opens.
 */
public class GameApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		CommonSdkManger.getInstance().initGamesApi(this);
	}
}
