package cn.dalvotor.commonsdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {
	/**
	 * The name of the process this code runs in, or "" when the system does not list it.
	 */
	public static String getProcessName(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == Process.myPid()) {
					return info.processName;
				}
			}
		}
		return "";
	}

	/**
	 * Whether now lies between start and end (inclusive), both "yyyy-MM-dd HH:mm:ss" in local time.
	 * An unreadable time gives false.
	 */
	public static boolean isNowInRange(String start, String end) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		try {
			Date startDate = format.parse(start);
			Date endDate = format.parse(end);
			Date now = new Date();
			return !now.before(startDate) && !now.after(endDate);
		} catch (ParseException e) {
			return false;
		}
	}
}
