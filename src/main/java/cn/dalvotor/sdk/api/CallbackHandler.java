/*
 * Passes each message's obj, cast to String, to the stored ResultCallback on this Handler's
 * thread. With a null callback, the message is a no-op.
 */
package cn.dalvotor.sdk.api;

import android.os.Handler;
import android.os.Message;

class CallbackHandler extends Handler {

	final ResultCallback callback;
	final ApiRequester owner;

	CallbackHandler(ApiRequester owner, ResultCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (callback != null)
			callback.onFinish((String) msg.obj);
	}
}
