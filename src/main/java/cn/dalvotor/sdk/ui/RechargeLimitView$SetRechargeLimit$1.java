package cn.dalvotor.sdk.ui;

import android.view.View;

/**
 * 限额设置成功弹框的确定: 显示新额度并按更新后的 limitItems 重建额度列表.
 */
class RechargeLimitView$SetRechargeLimit$1 implements View.OnClickListener {
	final RechargeLimitView$SetRechargeLimit task;

	RechargeLimitView$SetRechargeLimit$1(RechargeLimitView$SetRechargeLimit task) {
		super();
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		task.view.showCurrentLimit(task.view.limitValue);
		if (task.view.limitItems != null) {
			task.view.initListDialog();
		}
	}
}
