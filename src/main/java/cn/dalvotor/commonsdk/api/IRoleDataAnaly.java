package cn.dalvotor.commonsdk.api;

import android.app.Activity;

import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;

/**
 * Role reports a platform wants to receive.
 */
public interface IRoleDataAnaly {
	void roleCreate(Activity activity, CommonSdkExtendData extendData);

	void roleLevelUpdate(Activity activity, CommonSdkExtendData extendData);
}
