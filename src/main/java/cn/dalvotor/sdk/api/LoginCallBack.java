package cn.dalvotor.sdk.api;

public interface LoginCallBack {

	/**
	 * code 0 登录成功; uid 用户标识, time/sign 服务器认证信息
	 */
	void callback(int code, String uid, String time, String sign, String energy);
}
