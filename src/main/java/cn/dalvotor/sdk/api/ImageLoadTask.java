/*
 * Background job that downloads an image through the owner's downloadBitmap and posts an Object[]
 * {view, bitmap} to the given Handler, tagged with the what code its subclass sets.
 */
package cn.dalvotor.sdk.api;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class ImageLoadTask implements Runnable {

	final ApiRequester owner;
	final String url;
	final ImageView imageView;
	final Handler callback;
	/**
	 * Message code: 1 for PrimaryImageTask, 2 for SecondaryImageTask, and 0 if a plain
	 * ImageLoadTask is used.
	 */
	int what;

	ImageLoadTask(ApiRequester owner, String url, ImageView imageView, Handler callback) {
		this.owner = owner;
		this.url = url;
		this.imageView = imageView;
		this.callback = callback;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = what;
		msg.obj = new Object[] { imageView, owner.downloadBitmap(url) };
		callback.sendMessage(msg);
	}
}
