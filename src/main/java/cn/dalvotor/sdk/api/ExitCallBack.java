package cn.dalvotor.sdk.api;

public interface ExitCallBack {

	/**
	 * code 0 确认退出, 其他为取消
	 */
	void onFinish(String desc, int code);
}
