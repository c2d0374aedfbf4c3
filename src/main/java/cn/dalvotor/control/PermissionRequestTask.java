/*
 * Requests runtime permissions through PermissionHelper and passes the given callback on. It also
 * logs how many milliseconds passed between startTime and the request.
 */
package cn.dalvotor.control;

import android.app.Activity;
import android.os.Build;

import cn.dalvotor.commonsdk.api.CommonSdkPermissionCallBack;
import cn.dalvotor.commonsdk.log.DebugLog;
import cn.dalvotor.commonsdk.util.PermissionHelper;

class PermissionRequestTask implements Runnable {
    final CommonSdkImpl sdk;
    final String[] permissions;
    final Activity activity;
    final CommonSdkPermissionCallBack callback;
    final long startTime;

    PermissionRequestTask(CommonSdkImpl sdk, String[] permissions, Activity activity,
                          CommonSdkPermissionCallBack callback, long startTime) {
        this.sdk = sdk;
        this.permissions = permissions;
        this.activity = activity;
        this.callback = callback;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // An empty array only logs. No request is made and the callback is not invoked here.
        if (permissions.length < 1) {
            DebugLog.log("当前没有请求权限");
        } else {
            DebugLog.log("当前请求权限有" + permissions[0]);
            // Permissions are requested only when both the app's targetSdkVersion and the device
            // are API 23 (Android 6.0) or higher. Otherwise nothing is requested and the callback
            // is not invoked here.
            if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DebugLog.log("检测到当前apk的tarsdkversion与本机系统版本大于6.0，需要做权限访问处理");
                new PermissionHelper(activity);
                PermissionHelper.requestPermissions(activity, permissions, callback);
            }
            // Elapsed time since startTime; for example, a task started at 1000 ms that reaches
            // this line at 1250 ms logs 250.
            DebugLog.log("线程内执行权限访问" + (System.currentTimeMillis() - startTime));
        }
    }
}
