package cn.dalvotor.commonsdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

/**
 * Channel-specific extras: focus change, a hook before re-login and the channel's own apk update.
 */
public interface IChannelInterface {
	void onWindowFocusChanged();

	void showReLoginBefore(Activity activity);

	void updateApk(Context context, boolean isWifi, Handler handler);
}
