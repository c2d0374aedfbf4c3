package cn.dalvotor.commonsdk.entry;

import android.content.Context;
import android.text.TextUtils;

import cn.dalvotor.commonsdk.util.PhoneInfoUtil;
import cn.dalvotor.commonsdk.util.SpUtils;

/**
 * The client settings from the manifest meta-data. A null context (ServerUrls may load before any
 * activity exists) uses the context of an earlier call; without one the defaults ("" and false) apply.
 */
public class CommonSdkClientConfigInfo {
	private static CommonSdkClientConfigInfo instance;
	private Context context;

	public static synchronized CommonSdkClientConfigInfo getInstance(Context context) {
		if (instance == null) {
			instance = new CommonSdkClientConfigInfo();
		}
		if (context != null) {
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	/** The package id (DALVOTOR_ChanleId). */
	public String getChannelId() {
		return context == null ? "" : PhoneInfoUtil.getMetaData(context, "DALVOTOR_ChanleId");
	}

	/** The game id (DALVOTOR_GameId). */
	public String getAppId() {
		return context == null ? "" : PhoneInfoUtil.getGameId(context);
	}

	/**
	 * The choice saved by MySwitchEnvironmentDialog wins; otherwise DALVOTOR_TestEnvironment.
	 */
	public boolean isTestEnvironment() {
		if (context == null) {
			return false;
		}
		String saved = SpUtils.getStringValue(context, "key_test_environment");
		if (TextUtils.isEmpty(saved)) {
			saved = PhoneInfoUtil.getMetaData(context, "DALVOTOR_TestEnvironment");
		}
		return "true".equals(saved);
	}
}
