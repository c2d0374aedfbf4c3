package cn.dalvotor.commonsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Reads the manifest meta-data of the application, and the screen size.
 */
public class PhoneInfoUtil {
	/**
	 * The meta-data value as text ("" when absent). aapt stores numbers and booleans typed, so
	 * every type is turned into its text.
	 */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
			if (bundle != null && bundle.get(key) != null) {
				return String.valueOf(bundle.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getMetaString(Context context, String key) {
		return getMetaData(context, key);
	}

	public static String getGameId(Context context) {
		return getMetaData(context, "DALVOTOR_GameId");
	}

	public static String getAppkey(Context context) {
		return getMetaData(context, "DALVOTOR_AppKey");
	}

	/**
	 * The screen size in pixels as {width, height}, the order platformApi.setLocation uses.
	 */
	public static int[] getHeigthAndWeigth(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}
}
