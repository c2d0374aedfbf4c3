/*
 * Callback interface fired when real-name verification finishes, with one int result.
 */
package cn.dalvotor.sdk.api;

public interface Common3KCallBack {

	/**
	 * 实名认证完成, 参数为用户年龄
	 */
	void realNameOnFinish(int code);
}
