/*
 * Checks the role creation time and shows a toast when it is null or empty. When a value is
 * present, it does nothing.
 */
package cn.dalvotor.control;

import android.app.Activity;
import android.text.TextUtils;

import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;
import cn.dalvotor.commonsdk.util.ToastUtil;

class RoleTimeCheckRunnable implements Runnable {
	final CommonSdkImpl sdkImpl;
	final CommonSdkExtendData data;
	final Activity activity;

	RoleTimeCheckRunnable(CommonSdkImpl sdkImpl,
			CommonSdkExtendData data, Activity activity) {
		this.sdkImpl = sdkImpl;
		this.data = data;
		this.activity = activity;
	}

	@Override
	public void run() {
		if (TextUtils.isEmpty(this.data.getRoleCTime()))
			ToastUtil.show(this.activity, "角色创建时间不能为空！");
	}
}
