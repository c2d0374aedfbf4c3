package cn.dalvotor.commonsdk.api;

import android.app.Activity;

/**
 * The launcher (welcome) screen hook.
 */
public interface IWelcome {
	void initWelcomeActivity(Activity activity, DALVOTORCallback callback);
}
