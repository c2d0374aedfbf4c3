package cn.dalvotor.sdk.ui;

import android.view.View;

/**
 * 取消按钮: 关闭弹框, 再通知监听.
 */
class TipsDialog$3 implements View.OnClickListener {
	final TipsDialog dialog;

	TipsDialog$3(TipsDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (dialog.cancelListener != null) {
			dialog.cancelListener.onClick(v);
		}
	}
}
