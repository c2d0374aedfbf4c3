/*
 * onRefresh re-reads the mobile number and email from AccountActivity.userInfo into the password
 * change view. It then re-selects whichever tab has the highlight text colour by calling the
 * view's own onClick.
 */
package cn.dalvotor.sdk.ui;

import android.text.TextUtils;
import android.widget.TextView;

import cn.dalvotor.sdk.AccountActivity;
import cn.kkk.sdk.util.StrUtil;

/**
 * 修改密码页重新显示时刷新: 手机和邮箱可能已在别的页面绑定或解绑.
 */
class RefreshCallback {
	final PasswordAmendView amendView;

	RefreshCallback(PasswordAmendView amendView) {
		super();
		this.amendView = amendView;
	}

	void onRefresh() {
		String pkg = amendView.getContext().getPackageName();
		TextView mobile = (TextView) amendView.findViewById(amendView.getResources().getIdentifier("dalvotor_tv_mobile", "id", pkg));
		// Null checks let this run whether or not these rows are present in the view's current
		// layout.
		if (mobile != null) {
			mobile.setText(AccountActivity.userInfo.getMobile());
		}
		TextView email = (TextView) amendView.findViewById(amendView.getResources().getIdentifier("dalvotor_tv_bind_email", "id", pkg));
		// An empty email leaves the old text in place; a non-empty one is shown through
		// StrUtil.getDisplayEmail.
		if (email != null && !TextUtils.isEmpty(AccountActivity.userInfo.getEmail())) {
			email.setText(StrUtil.getDisplayEmail(AccountActivity.userInfo.getEmail()));
		}
		// 重新选中当前高亮的页签
		TextView tab = amendView.phoneTab;
		// Falls back to the phone tab when neither the password tab nor the email tab is
		// highlighted.
		if (amendView.pwdTab.getCurrentTextColor() == amendView.highlightColor) {
			tab = amendView.pwdTab;
		} else if (amendView.emailTab.getCurrentTextColor() == amendView.highlightColor) {
			tab = amendView.emailTab;
		}
		amendView.onClick(tab);
	}
}
