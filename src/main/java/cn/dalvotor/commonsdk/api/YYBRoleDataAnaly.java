package cn.dalvotor.commonsdk.api;

import android.app.Activity;

import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;

/**
 * Extra jobs of the platforms that have a community page, sharing and detailed role reports.
 */
public interface YYBRoleDataAnaly {
	void openImmersive();

	void share(String title, String url);

	void roleMsg(Activity activity, CommonSdkExtendData extendData);

	void roleTask(Activity activity, CommonSdkExtendData extendData);

	void roleHonor(Activity activity, CommonSdkExtendData extendData);
}
