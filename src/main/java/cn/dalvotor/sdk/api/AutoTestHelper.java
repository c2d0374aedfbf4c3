/*
 * Forwards test event descriptions, by reflection, to an autotest class. The Activity last stored
 * by setActivity is passed as the Context, or null if none was stored.
 */
package cn.dalvotor.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

import cn.dalvotor.sdk.util.Logger;

public class AutoTestHelper {

	private static Activity activity;

	public static void setActivity(Activity activity) {
		AutoTestHelper.activity = activity;
	}
	
	public static void sendAutoTestMsg(String eventdesc) {
			Logger.d("AutoTestEvent：" + eventdesc);
			try {
				Class cls = Class.forName("cn.dalvotor.autotest.present.AutoTestCenter");
				Method method = cls.getMethod("autoTestSendMsg", new Class[] {
						Context.class, String.class });
				method.invoke(null, new Object[] { activity, eventdesc });
			} catch (Exception e) {
				 // Any failure, including the class not being found, is swallowed here, so callers
				 // never see an exception.
				 Log.d("gamesdk", "dont neet autotest");
			}
	}
}
