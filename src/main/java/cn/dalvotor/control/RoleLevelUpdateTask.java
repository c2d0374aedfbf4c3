/*
 * Sends a role level update built from extendData on the thread that runs this task.
 */
package cn.dalvotor.control;

import android.app.Activity;
import android.os.Looper;

import cn.dalvotor.commonsdk.entry.CommonSdkExtendData;
import cn.dalvotor.control.api.ApiClient;

class RoleLevelUpdateTask implements Runnable {
    final CommonSdkImpl sdk;
    final Activity activity;
    final CommonSdkExtendData extendData;

    RoleLevelUpdateTask(CommonSdkImpl sdk, Activity activity, CommonSdkExtendData extendData) {
        this.sdk = sdk;
        this.activity = activity;
        this.extendData = extendData;
    }

    @Override
    public void run() {
        // The thread gets a Looper before the request and enters loop() afterwards, so it stays
        // alive processing messages. Request exceptions are printed and do not prevent the loop.
        Looper.prepare();
        try {
            ApiClient.getInstance(activity).roleLevelUpdate(extendData, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Looper.loop();
    }
}
