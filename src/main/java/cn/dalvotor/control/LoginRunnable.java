/*
 * Reports a role login through ApiClient on the thread that runs it. Looper.prepare needs a thread
 * without a looper, and Looper.loop blocks until that looper quits, so the thread stays alive
 * after the request.
 */
package cn.dalvotor.control;

import android.app.Activity;
import android.os.Looper;

import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;
import cn.dalvotor.control.api.ApiClient;

class LoginRunnable implements Runnable {
  final CommonSdkImpl sdkImpl;
  final Activity activity;
  final CommonSdkExtendData data;

  LoginRunnable(CommonSdkImpl sdkImpl, Activity activity, CommonSdkExtendData data) {
    this.sdkImpl = sdkImpl;
    this.activity = activity;
    this.data = data;
  }

  @Override
  public void run() { Looper.prepare();
    ApiClient.getInstance(this.activity).roleLogin(this.data, null);

    Looper.loop();
  }
}
