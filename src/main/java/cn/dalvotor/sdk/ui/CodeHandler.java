/*
 * Runs on the thread whose Looper is current when it is built (no-arg Handler constructor), so
 * countdown ticks sent from elsewhere touch the PasswordAmendView only here, through its button
 * and codeCounting field.
 */
package cn.dalvotor.sdk.ui;

import android.os.Handler;
import android.os.Message;

import cn.dalvotor.sdk.util.ToastUitl;

/**
 * 修改密码页的验证码倒计时. what 1: obj 为剩余秒数, -1 表示结束; what 2: obj 为提示信息, 倒计时取消.
 */
class CodeHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				int sec = (Integer) msg.obj;
				// 手机页签还没显示过时没有按钮
				if (amendView.getCodeButton != null) {
					// -1 turns the label into a retry prompt; any other value is shown as seconds,
					// e.g. 42 gives "42秒".
					amendView.getCodeButton.setText(sec != -1 ? sec + "秒" : "重新获取");
				}
				break;
			case 2:
				amendView.codeCounting = false;
				ToastUitl.ToastMessage(amendView.getContext(), (String) msg.obj);
				break;
		}
	}

	CodeHandler(PasswordAmendView amendView) {
		super();
		this.amendView = amendView;
	}

	final PasswordAmendView amendView;
}
