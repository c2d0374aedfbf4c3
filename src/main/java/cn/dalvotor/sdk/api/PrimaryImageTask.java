/*
 * Image load task tagged with what 1, so BitmapCallback always shows its result.
 */
package cn.dalvotor.sdk.api;

import android.widget.ImageView;

class PrimaryImageTask extends ImageLoadTask {

	PrimaryImageTask(ApiRequester owner, String url, ImageView imageView, BitmapCallback callback) {
		super(owner, url, imageView, callback);
		what = 1;
	}
}
