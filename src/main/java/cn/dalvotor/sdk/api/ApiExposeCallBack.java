package cn.dalvotor.sdk.api;

/**
 * SdkExposeApi 的结果回调: code 0 时 data 为接口 data 明文, 否则为 msg
 */
public interface ApiExposeCallBack {

	void onFinish(int code, String data);
}
