package cn.dalvotor.sdk.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.dalvotor.sdk.AccountActivity;

/**
 * 额度列表的选择. "自定义" 打开输入框, "不限额" 为 -1, "当前额度…" 保持当前额度, 其余为所选额度.
 */
class RechargeLimitView$1 implements AdapterView.OnItemClickListener {
	final RechargeLimitView view;

	RechargeLimitView$1(RechargeLimitView view) {
		super();
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		String item = (String) parent.getItemAtPosition(position);
		view.listDialog.dismiss();
		if (item.equals("自定义")) {
			view.showLimitDialog();
			return;
		}
		if (item.equals("不限额")) {
			view.limitValue = "-1";
		} else if (item.startsWith("当前额度")) {
			view.limitValue = AccountActivity.accountStatus.getChargeLimit() + "";
		} else {
			view.limitValue = item;
		}
		view.showCurrentLimit(item);
		view.listDialog.setSelectPosition(position);
	}
}
