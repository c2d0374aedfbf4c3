package cn.dalvotor.sdk.api;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * 主图和备用图的结果: 主图(what 1)到达后总是显示, 备用图(what 2)只在主图还没显示时显示
 */
class BitmapCallback extends Handler {

	final ApiClient2 owner;
	boolean primaryShown;

	BitmapCallback(ApiClient2 owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		Object[] result = (Object[]) msg.obj;
		if (result[1] == null || (msg.what != 1 && primaryShown))
			return;
		primaryShown |= msg.what == 1;
		((ImageView) result[0]).setImageBitmap((Bitmap) result[1]);
	}
}
