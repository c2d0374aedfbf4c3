package cn.dalvotor.commonsdk.log;

import android.util.Log;

import cn.dalvotor.commonsdk.util.Logger;

/**
 * The logger of the fusion layer. Debug and info lines follow Logger.DEBUG; errors always print.
 * Mind the order: log(tag, msg).
 */
public class DebugLog {
	private static final String TAG = "dalvotor_common";

	public static void log(Object msg) {
		debug(TAG, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	public static void print(Object msg) {
		log(msg);
	}

	public static void debug(String tag, String msg) {
		if (Logger.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void info(String tag, String msg) {
		if (Logger.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void logError(String tag, Throwable e) {
		Log.e(tag, String.valueOf(e), e);
	}
}
