package cn.dalvotor.sdk.ui;

import android.view.View;

import cn.dalvotor.sdk.util.ToastUitl;

/**
 * 自定义额度输入框的确定: 额度须为正整数.
 */
class RechargeLimitView$2 implements View.OnClickListener {
	final RechargeLimitView view;

	RechargeLimitView$2(RechargeLimitView view) {
		super();
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		int limit;
		try {
			limit = Integer.parseInt(view.limitDialog.getInput());
		} catch (NumberFormatException e) {
			limit = 0;
		}
		if (limit <= 0) {
			ToastUitl.ToastMessage(view.getContext(), "请输入正确的额度");
			return;
		}
		view.limitValue = limit + "";
		view.showCurrentLimit(view.limitValue);
		view.limitDialog.dismiss();
	}
}
