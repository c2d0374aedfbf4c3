package cn.dalvotor.commonsdk.api;

/**
 * The game's callback. Code 0 is success unless a method says otherwise.
 */
public interface CommonSdkCallBack {
	void initOnFinish(String msg, int code);

	void loginOnFinish(String json, int code);

	void ReloginOnFinish(String msg, int code);

	void chargeOnFinish(String json, int code);

	void exitViewOnFinish(String msg, int code);

	void getAdultOnFinish(String msg, int code);

	void logoutOnFinish(String msg, int code);

	void realNameOnFinish(int age);
}
