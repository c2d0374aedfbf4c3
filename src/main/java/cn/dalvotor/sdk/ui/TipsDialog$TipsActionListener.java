package cn.dalvotor.sdk.ui;

import android.view.View;

/**
 * TipsDialog 的确定按钮监听, 弹框关闭后调用.
 */
public interface TipsDialog$TipsActionListener {
	void onClick(View v);
}
