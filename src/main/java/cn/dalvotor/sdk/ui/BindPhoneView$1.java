package cn.dalvotor.sdk.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import cn.dalvotor.sdk.util.ToastUitl;

/**
 * UI-thread handler for the send-code thread. what 1 and 3 update the bind and unbind buttons: obj
 * holds seconds left, or -1 when finished. what 2 toasts obj. what 4 resets the label for the type
 * in obj.
 */
class BindPhoneView$1 extends Handler {

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            // 发送验证码的倒计时
            case 1:
            case 3:
                // obj must be a boxed Integer here; any other type throws ClassCastException.
                int sec = (int) msg.obj;
                if (sec != -1) {
                    if (msg.what == 1) {
                        view.getCodeButton.setText(sec + "秒");
                    } else {
                        view.getCodeUnbindButton.setText(sec + "秒");
                    }

                } else {
                    if (msg.what == 1) {
                        view.getCodeButton.setText("重新获取");
                    } else {
                        view.getCodeUnbindButton.setText("重新获取");
                    }
                }
                break;
            case 2:
                String hintMessage = (String) msg.obj;
                ToastUitl.ToastMessage(view.getContext(),hintMessage);
                break;
            case 4:
                int type = (int) msg.obj;
                if (type == 1) {
                    view.getCodeButton.setText("获取验证码");
                } else {
                    view.getCodeUnbindButton.setText("获取验证码");
                }

                break;
        }

    }

    BindPhoneView$1(BindPhoneView view) {
        super();
        this.view = view;
    }

    final BindPhoneView view;
}
