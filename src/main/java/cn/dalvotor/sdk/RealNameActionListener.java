package cn.dalvotor.sdk;

import android.app.Activity;
import android.view.View;

/**
 * 实名认证失败的弹框: 前往账号中心的实名认证页
 */
class RealNameActionListener implements View.OnClickListener {

    final SdkCenterManger manager;
    final Activity activity;

    RealNameActionListener(SdkCenterManger manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (manager.hintDialog != null) {
            manager.hintDialog.dismiss();
            manager.hintDialog = null;
        }
        AccountActivity.startWithOptions(activity, 3, 1, "0");
    }
}
