package cn.dalvotor.commonsdk.util;

import android.content.Context;

/**
 * Keeps the application context for the SDK's helpers.
 */
public class SdkUtil {
	private static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}
}
