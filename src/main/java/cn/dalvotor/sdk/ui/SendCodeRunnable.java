/*
 * Worker-thread task that asks the server to send an SMS code to the user's mobile and stores the
 * returned code_sign and timeout on the PasswordAmendView. It then runs a once-per-second
 * countdown by posting messages to that view's handler.
 */
package cn.dalvotor.sdk.ui;

import android.os.Looper;
import android.os.Message;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.api.AccountApiRequester;

import org.json.JSONObject;

class SendCodeRunnable implements Runnable {
	final UpdateClick updateClick;

	SendCodeRunnable(UpdateClick updateClick) {
		super();
		this.updateClick = updateClick;
	}

	@Override
	public void run() {
		Looper.prepare();
		
		String result = AccountApiRequester.getInstance(
				updateClick.amendView.getContext()).sendCode(AccountActivity.userInfo.getMobile(), 5);
		try {
			if (updateClick.amendView.progressDialog != null) {
				updateClick.amendView.progressDialog.dismiss();
			}
			
			JSONObject object = new JSONObject(result);
			// A non-zero code sends the server's msg as a what-2 message and ends the thread
			// without starting the countdown.
			if (object.getInt("code") != 0){
				Message msg = new Message();
				msg.what = 2;
				msg.obj = object.getString("msg");
				updateClick.amendView.handler.sendMessage(msg);
				return;
			}
			
			String data= AccountApiRequester.getInstance(
					updateClick.amendView.getContext()).parseJsonData(result);
			
			JSONObject dataObject = new JSONObject(data);
			
			updateClick.amendView.codeSign = dataObject.getString("code_sign");
			updateClick.amendView.codeTimeout = dataObject.getString("timeout");

			// 倒计时60秒
			for (int i = 60; i > 0; i--) {
				// Stops early when codeCounting is cleared, for example by a successful
				// UpdatePassword. Otherwise it posts 60, 59, down to 1, about a second apart, and
				// the final -1 follows after roughly 60 seconds.
				if (!updateClick.amendView.codeCounting) {
					return;
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = new Integer(i);
				updateClick.amendView.handler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			// Clearing the flag lets the get-code button start a new request; the -1 marks the end
			// of the countdown.
			updateClick.amendView.codeCounting = false;
			Message msg = new Message();
			msg.what = 1;
			msg.obj = new Integer(-1);
			updateClick.amendView.handler.sendMessage(msg);
		} catch (Exception e) {
			// 没有网络或返回有误: 提示并结束倒计时, 可以再次获取
			updateClick.amendView.handler.obtainMessage(2, "获取验证码失败，请稍后重试").sendToTarget();
		}
		// 线程的工作已结束, 先退出 looper, loop 随即返回
		Looper.myLooper().quit();
		Looper.loop();
	}
}
