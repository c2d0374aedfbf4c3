package cn.dalvotor.sdk.ui;

import android.view.View;

/**
 * TipsDialog 的取消按钮监听, 弹框关闭后调用.
 */
public interface TipsDialog$TipsCancelListener {
	void onClick(View v);
}
