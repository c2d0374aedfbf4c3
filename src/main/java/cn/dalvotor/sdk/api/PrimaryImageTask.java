package cn.dalvotor.sdk.api;

import android.os.Message;
import android.widget.ImageView;

class PrimaryImageTask implements Runnable {

	final ApiClient2 owner;
	final String url;
	final ImageView imageView;
	final BitmapCallback callback;

	PrimaryImageTask(ApiClient2 owner, String url, ImageView imageView, BitmapCallback callback) {
		this.owner = owner;
		this.url = url;
		this.imageView = imageView;
		this.callback = callback;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = new Object[] { imageView, owner.downloadBitmap(url) };
		callback.sendMessage(msg);
	}
}
