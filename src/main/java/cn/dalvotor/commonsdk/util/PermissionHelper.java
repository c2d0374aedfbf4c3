/*
 * Checks Android runtime permissions and sends any that are not yet granted to
 * PermissionGrantActivity, which reports back through a callback. requestPermissions is the
 * central path: it sorts each requested permission into a granted list and an ungranted list. It
 * then either hands both lists to the grant activity or answers the callback at once. The
 * phone-state request wraps that path for Android M and above. The static dialog tells the user
 * that a required permission is missing and offers cancel and confirm buttons.
 */
package cn.dalvotor.commonsdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.dalvotor.commonsdk.api.CommonSdkPermissionCallBack;
import cn.dalvotor.commonsdk.log.DebugLog;
import cn.dalvotor.commonsdk.fuctionactivity.PermissionGrantActivity;

import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class PermissionHelper {
	private static int permissionFlag = 153;

	private int requestMode = 1;

	private Activity activity;

	public PermissionHelper(Activity activity) {
		this.activity = activity;
	}

	public static void showPermissionDialog(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("权限授权")
				.setMessage("启动失败，当前功能使用缺少必要权限。请单击【确定】按钮后到权限管理处进行授权。")
				.setNegativeButton("取消", new DialogCancelListener())
				.setPositiveButton("确定", new PermissionSettingListener(activity)).show();
	}

	/**
	 * For a request of [A, B] where only A is granted, oldlist holds A and newlist holds B, and
	 * both lists go to PermissionGrantActivity with mode 1. When nothing is missing, the callback
	 * gets the original array and a null second argument. An empty array takes that path too.
	 */
	public static void requestPermissions(Activity activity,
			String[] permissions, CommonSdkPermissionCallBack callBack) {
		// 先判断是否已经授予了这个权限 checkselfpermission
		ArrayList newlist = new ArrayList();
		ArrayList oldlist = new ArrayList();
		for (int i = 0; i < permissions.length; i++) {
			DebugLog.log("本次申请的权限：" + permissions[i]);
			if (ContextCompat.checkSelfPermission(activity, permissions[i]) == PackageManager.PERMISSION_GRANTED) {
				DebugLog.log("权限：" + permissions[i] + "已允许");
				oldlist.add(permissions[i]);
			} else
				newlist.add(permissions[i]);
		}

		if (newlist.size() >= 1)
			PermissionGrantActivity.requestPermissions(activity, oldlist, newlist, 1, callBack);
		else {
			callBack.OnPermissionResult(permissions, null);
		}
	}

	public static boolean shouldShowRationale(Activity activity, String permission) {
		return PermissionGrantActivity.shouldShowRationale(activity, permission);
	}

	public static String[] getPhonePermissions() {
		return new String[] { "android.permission.READ_PHONE_STATE" };
	}

	public void requestPhonePermission(Activity currentActivity, CommonSdkPermissionCallBack callback) {
		// Below Android M there are no runtime permissions, so the method returns without calling
		// the callback.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			return;
		String[] permissions = getPhonePermissions();
		// An exception thrown while requesting ends the call without reaching the callback.
		try {
			requestPermissions(currentActivity, permissions, callback);
		} catch (Exception ignored) {
		}
	}
}
