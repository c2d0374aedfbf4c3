/*
 * Builds the WeChat OAuth access_token URL from the app id, secret and authorization code and
 * sends it through the shared ApiRequester with null params, handing the reply to an
 * AccessTokenCallback.
 */
package cn.dalvotor.sdk.api;

import android.content.Context;

/**
 * 用微信授权码换取access_token，结果经AccessTokenCallback、UserInfoCallback回到LoginActivity
 */
public class WxAccessToken {

	public static void request(Context context, String appId, String secret, String code) {
		ApiRequester client = ApiRequester.getInstance(context);
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + appId + "&secret=" + secret
				+ "&code=" + code + "&grant_type=authorization_code";
		client.sendRequest(url, null, new AccessTokenCallback(client));
	}
}
