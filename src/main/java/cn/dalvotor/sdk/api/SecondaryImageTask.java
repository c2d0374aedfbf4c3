/*
 * Image load task tagged with what 2, which BitmapCallback drops once a primary image is shown.
 */
package cn.dalvotor.sdk.api;

import android.widget.ImageView;

class SecondaryImageTask extends ImageLoadTask {

	SecondaryImageTask(ApiRequester owner, String url, ImageView imageView, BitmapCallback callback) {
		super(owner, url, imageView, callback);
		what = 2;
	}
}
