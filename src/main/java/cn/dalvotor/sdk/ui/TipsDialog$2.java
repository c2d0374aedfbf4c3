package cn.dalvotor.sdk.ui;

import android.view.View;

/**
 * 确定按钮: 关闭弹框, 再通知监听.
 */
class TipsDialog$2 implements View.OnClickListener {
	final TipsDialog dialog;

	TipsDialog$2(TipsDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (dialog.confirmListener != null) {
			dialog.confirmListener.onClick(v);
		}
	}
}
