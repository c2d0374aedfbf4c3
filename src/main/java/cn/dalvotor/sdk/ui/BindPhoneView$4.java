package cn.dalvotor.sdk.ui;

import android.os.Looper;
import android.os.Message;

import cn.dalvotor.sdk.api.ApiClient3;

import org.json.JSONObject;

/**
 * Requests a code for requestType (1 bind, anything else unbind), then counts down 60 seconds on
 * the button with one message per second.
 */
class BindPhoneView$4 implements Runnable {

    @Override
    public void run() {
        // Gives this worker thread a Looper. Looper.loop below is reached only after a full
        // countdown or a failed request; a non-zero code or a cancel returns first. The looper is
        // quit before it, so loop returns at once and the thread ends.
        Looper.prepare();
        // Bind maps to code type 3, unbind to 4.
        int codeType = (requestType == 1 ? 3 : 4);
        String result = ApiClient3.createHttpClient(view.getContext()).sendCode(phone, codeType);
        try {

            if(view.progressDialog != null){
                // Dismissed before the response is examined, for both success and error codes.
                view.progressDialog.dismiss();
            }
            JSONObject obj = new JSONObject(result);
            if (obj.getInt("code") == 0) {
                String data = ApiClient3.createHttpClient(view.getContext()).parseJsonData(result);
                JSONObject dataObj = new JSONObject(data);
                view.codeSign = dataObj.getString("code_sign");
                view.timeout = dataObj.getString("timeout");
                // i runs from 60 down to 1, so the label reads 60秒, 59秒 … 1秒. The -1 message after
                // the loop then shows 重新获取.
                for (int i = 60; i > 0; i--) {

                    // Checked before each tick, so a successful bind resets the label within about
                    // a second.
                    if(view.cancelCountdown){//重置界面
                        Message msg = new Message();
                        msg.what = 4;
                        msg.obj = requestType;
                        view.handler.sendMessage(msg);

                        // Cleared so the next countdown is not cancelled straight away.
                        view.cancelCountdown = false;
                        return;
                    }

                    Message msg = new Message();
                    if (requestType == 1) {
                        msg.what = 1;
                    } else {
                        msg.what = 3;
                    }
                    msg.obj = i;
                    view.handler.sendMessage(msg);

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                Message msg = new Message();
                if (requestType == 1) {
                    msg.what = 1;
                } else {
                    msg.what = 3;
                }
                msg.obj = -1;
                view.handler.sendMessage(msg);

            } else {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = obj.getString("msg");
                view.handler.sendMessage(msg);
                return;
            }
        } catch (Exception e) {
            // No response (null) or one that fails to parse: tell the user, who can ask again.
            e.printStackTrace();
            view.handler.obtainMessage(2, "获取验证码失败，请稍后重试").sendToTarget();
        } finally {
            // Runs only after the countdown ends or is cancelled, so sending stays true for the
            // whole countdown.
            view.sending = false;
        }
        Looper.myLooper().quit();
        Looper.loop();
    }

    BindPhoneView$4(BindPhoneView view, int type, String s) {
        super();
        this.view = view;
        requestType = type;
        phone = s;
    }

    final int requestType;
    final BindPhoneView view;
    final String phone;
}
