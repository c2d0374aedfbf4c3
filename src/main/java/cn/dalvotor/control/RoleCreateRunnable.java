/*
 * Reports role creation through ApiClient on a worker thread that has its own looper. Looper.loop
 * keeps that thread running until the looper quits. Any exception from the requests is printed,
 * and the loop still starts.
 */
package cn.dalvotor.control;

import android.app.Activity;
import android.os.Looper;

import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;
import cn.dalvotor.control.api.ApiClient;

class RoleCreateRunnable implements Runnable {
  final CommonSdkImpl sdkImpl;
  final Activity activity;
  final CommonSdkExtendData data;

  RoleCreateRunnable(CommonSdkImpl sdkImpl, Activity activity, CommonSdkExtendData data)
  {
    this.sdkImpl = sdkImpl;
    this.activity = activity;
    this.data = data;
  }

  @Override
  public void run() {
    Looper.prepare();
    try {
      int code = ApiClient.getInstance(this.activity).roleCreate(this.data, null);
      // The role login follows only when roleCreate returns 0.
      if (code == 0) {
        ApiClient.getInstance(this.activity).roleLogin(this.data, null);
      }

    } catch (Exception e)
    {
      e.printStackTrace();
    }
    Looper.loop();
  }
}
