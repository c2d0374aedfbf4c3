package cn.dalvotor.commonsdk.util;

import android.app.Activity;
import android.widget.Toast;

/**
 * Toasts from any thread (the H5 bridge calls these from the WebView's thread).
 */
public class UIUtil {
	public static void toastOnMain(Activity activity, String msg) {
		toast(activity, msg, Toast.LENGTH_LONG);
	}

	public static void toastShortOnMain(Activity activity, String msg) {
		toast(activity, msg, Toast.LENGTH_SHORT);
	}

	private static void toast(final Activity activity, final String msg, final int duration) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, duration).show();
			}
		});
	}
}
