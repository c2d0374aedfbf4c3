package cn.dalvotor.sdk.api;

import android.widget.ImageView;

class PrimaryImageTask extends ImageLoadTask {

	PrimaryImageTask(ApiClient2 owner, String url, ImageView imageView, BitmapCallback callback) {
		super(owner, url, imageView, callback);
		what = 1;
	}
}
