package cn.dalvotor.sdk.api;

/**
 * 接口请求结果, 在主线程回调; 没有网络时为空串
 */
public interface ResultCallback {

	void onFinish(String result);
}
