package cn.dalvotor.commonsdk.api;

import org.json.JSONObject;

/**
 * Answer of the real-name check: {"code": int, "msg": String}, code 0 = verified.
 */
public interface CommonSdkRealNameCallBack {
	void OnRealNameResult(JSONObject result);
}
