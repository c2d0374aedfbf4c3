/*
 * Handles the JSON reply to a WeChat access-token request. If it has an access_token, it asks the
 * userinfo endpoint with that token and openid through the same ApiRequester, and a
 * UserInfoCallback carries the raw token reply forward.
 */
package cn.dalvotor.sdk.api;

import cn.dalvotor.sdk.util.ToastUitl;
import cn.dalvotor.sdk.util.log.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

class AccessTokenCallback implements ResultCallback {
	
	final ApiRequester owner;
	
	AccessTokenCallback(ApiRequester owner) {
		this.owner = owner;
	}

	@Override
	public void onFinish(String info) {
		DebugLogger.log("WxGetAccessToken result: " + info);
		JSONObject json;
		try {
			json = new JSONObject(info);
			if (json.has("access_token")) {
				String userInfoUrl = String
						.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s",
								json.opt("access_token"), json.opt("openid"));
				owner.sendRequest(userInfoUrl, null, new UserInfoCallback(this,
						info));
			} else
				ToastUitl.ToastMessage(owner.context, info);

		} catch (JSONException e) {
			e.printStackTrace();
			// Reached only when the reply is not valid JSON.
			ToastUitl.ToastMessage(owner.context, "微信登录失败");
		}
	}
}
