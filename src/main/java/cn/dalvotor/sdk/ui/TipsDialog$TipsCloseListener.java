package cn.dalvotor.sdk.ui;

import android.view.View;

/**
 * TipsDialog 的关闭图标监听, 弹框关闭后调用.
 */
public interface TipsDialog$TipsCloseListener {
	void onClick(View v);
}
