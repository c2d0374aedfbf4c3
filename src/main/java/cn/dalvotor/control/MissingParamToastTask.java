/*
 * Runnable that shows a toast on the given activity. The toast says a required parameter is
 * missing and points to the statistics interface documentation.
 */
package cn.dalvotor.control;

import android.app.Activity;

import cn.dalvotor.commonsdk.util.ToastUtil;

class MissingParamToastTask implements Runnable {
    final CommonSdkMangerImpl sdk;
    final Activity activity;

    MissingParamToastTask(CommonSdkMangerImpl manager, Activity activity) {
        this.sdk = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtil.show(activity, "缺少必要参数，请参考运营统计接口文档");
    }
}
