/*
 * Stores and reads string values in the private SharedPreferences file dalvotor_commonsdk. A null
 * context falls back to the application context saved by setContext, so setContext must run first
 * when callers may pass null.
 */
package cn.dalvotor.commonsdk.util;

import android.content.Context;

/**
 * String settings of the SDK in the SharedPreferences file "dalvotor_commonsdk".
 */
public class SpUtils {
	private static final String NAME = "dalvotor_commonsdk";
	private static Context appContext;

	public static void setContext(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void setStringValue(Context context, String key, String value) {
		// commit writes the value to disk before it returns.
		getContext(context).getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** The saved value, or "" when none. */
	public static String getStringValue(Context context, String key) {
		return getContext(context).getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	private static Context getContext(Context context) {
		return context != null ? context : appContext;
	}
}
