/*
 * Click listener that sends the account activity to view 1010, reaching it through the
 * UpdatePassword's amendView.
 */
package cn.dalvotor.sdk.ui;

import android.view.View;

/**
 * 密码修改成功弹框的确定: 回到账户中心首页.
 */
class OkCallback implements View.OnClickListener {
	final UpdatePassword updatePassword;

	OkCallback(UpdatePassword updatePassword) {
		super();
		this.updatePassword = updatePassword;
	}

	@Override
	public void onClick(View v) {
		updatePassword.amendView.accountActivity.showView(1010);
	}
}
