/*
 * Main-thread Handler that puts a downloaded bitmap into its ImageView; msg.obj must be an
 * Object[] holding {ImageView, Bitmap}.
 */
package cn.dalvotor.sdk.api;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * 在主线程把下载的图片设置到 ImageView
 */
class ImageCallback extends Handler {

	/**
	 * The owner argument is not stored.
	 */
	ImageCallback(ApiRequester owner) {
	}

	@Override
	public void handleMessage(Message msg) {
		Object[] result = (Object[]) msg.obj;
		// A null bitmap means the download failed, and the view keeps whatever it showed before.
		if (result[1] != null)
			((ImageView) result[0]).setImageBitmap((Bitmap) result[1]);
	}
}
