package cn.dalvotor.commonsdk.util;

import android.util.Log;

/**
 * The game-facing logger. Nothing is printed unless DEBUG is on (platformApi.setDebug sets it).
 * Mind the order: d(msg, tag).
 */
public class Logger {
	public static boolean DEBUG = false;

	public static void d(String msg) {
		d(msg, "commonsdk");
	}

	public static void d(String msg, String tag) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
