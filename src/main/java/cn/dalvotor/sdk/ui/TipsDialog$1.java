package cn.dalvotor.sdk.ui;

import android.view.View;

/**
 * 关闭图标: 关闭弹框, 再通知监听.
 */
class TipsDialog$1 implements View.OnClickListener {
	final TipsDialog dialog;

	TipsDialog$1(TipsDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (dialog.closeListener != null) {
			dialog.closeListener.onClick(v);
		}
	}
}
