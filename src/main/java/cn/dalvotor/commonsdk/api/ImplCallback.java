package cn.dalvotor.commonsdk.api;

import org.json.JSONObject;

/**
 * How a platform reports its login to the fusion layer. loginJson holds the platform's
 * {uid, time, sign, channel, game_id}.
 */
public interface ImplCallback {
	void onLoginSuccess(String uid, String userName, JSONObject loginJson, Object extra, Object extra2);

	void onLoginFail(int code);
}
