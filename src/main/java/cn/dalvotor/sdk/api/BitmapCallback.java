/*
 * Handler that always shows a primary image (what 1), and drops a secondary image (what 2) once a
 * primary bitmap has been shown.
 */
package cn.dalvotor.sdk.api;

import android.os.Message;

/**
 * 主图和备用图的结果: 主图(what 1)到达后总是显示, 备用图(what 2)只在主图还没显示时显示
 */
class BitmapCallback extends ImageCallback {

	boolean primaryShown;

	BitmapCallback(ApiRequester owner) {
		super(owner);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 1 && primaryShown)
			return;
		// Only a non-null primary bitmap counts as shown, so a failed primary download still lets
		// a later secondary image through.
		primaryShown |= msg.what == 1 && ((Object[]) msg.obj)[1] != null;
		super.handleMessage(msg);
	}
}
