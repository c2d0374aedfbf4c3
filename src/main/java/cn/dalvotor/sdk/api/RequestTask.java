/*
 * Background job that posts params to url through the owner, reads the response body into a string
 * and sends it as msg.obj to the handler.
 */
package cn.dalvotor.sdk.api;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.dalvotor.sdk.util.Logger;

class RequestTask implements Runnable {

	final Handler handler;
	final String url;
	final String params;
	final ApiRequester owner;

	RequestTask(ApiRequester owner, String url, String params, Handler handler) {
		this.owner = owner;
		this.url = url;
		this.params = params;
		this.handler = handler;
	}

	@Override
	public void run() {
		String info = owner.readStreamToString(owner.postRequest(this.url, this.params));
		// Null or empty responses both become "", so the receiving handler always gets a non-null
		// string.
		if (TextUtils.isEmpty(info)) {
			info = "";
		}
		Logger.d("response result:" + info);
		Message msg = new Message();
		msg.obj = info;
		this.handler.sendMessage(msg);
	}
}
