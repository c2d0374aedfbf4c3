/*
 * Callback interface for the SDK init result, a code plus a description.
 */
package cn.dalvotor.sdk.api;

public interface InitCallBack {

	/**
	 * code 0 初始化成功
	 */
	void callback(int code, String desc);
}
