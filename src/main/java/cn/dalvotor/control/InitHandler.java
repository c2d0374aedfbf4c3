/*
 * On message 1, marks the shared CommonSdkImpl as initialized and starts the channel platform's
 * init. It passes a ChannelInitCallback built from the shared activity, the SDK callback, the
 * platform and the advert component. Other message codes are ignored.
 */
package cn.dalvotor.control;

import android.os.Handler;
import android.os.Message;

import cn.dalvotor.commonsdk.log.DebugLog;

class InitHandler extends Handler {
	final CommonSdkImpl sdkImpl;

	InitHandler(CommonSdkImpl sdkImpl) {
		this.sdkImpl = sdkImpl;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			DebugLog.log("init sdk");
			this.sdkImpl.initialized = true;
			this.sdkImpl.platformImpl.init(CommonSdkImpl.mActivity,
					this.sdkImpl.initInfo, this.sdkImpl.sdkCallBack,
					new ChannelInitCallback(CommonSdkImpl.mActivity, this.sdkImpl.sdkCallBack,
							this.sdkImpl.platformImpl, this.sdkImpl.advertImpl));
		}
	}
}
