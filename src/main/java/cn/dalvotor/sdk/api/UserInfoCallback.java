/*
 * Last step of the WeChat login chain. It packs the earlier access-token reply and this user-info
 * reply, both as raw strings, into a Bundle stored under the "bundle" extra, then starts
 * LoginActivity from the requester's context.
 */
package cn.dalvotor.sdk.api;

import android.content.Intent;
import android.os.Bundle;

import cn.dalvotor.sdk.LoginActivity;
import cn.dalvotor.sdk.util.log.DebugLogger;

class UserInfoCallback implements ResultCallback {
	final String accessTokenResult;
	final AccessTokenCallback parent;

	UserInfoCallback(AccessTokenCallback parent, String accessTokenResult) {
		this.parent = parent;
		this.accessTokenResult = accessTokenResult;
	}

	@Override
	public void onFinish(String info) {
		DebugLogger.log("userinfo result: " + info);
		Intent i = new Intent(parent.owner.context, LoginActivity.class);
		Bundle bun = new Bundle();
		bun.putString("accessTokenResult", accessTokenResult);
		bun.putString("userInfoResult", info);
		i.putExtra("bundle", bun);
		parent.owner.context.startActivity(i);
	}
}
