package cn.dalvotor.sdk;

import android.app.Activity;
import android.view.View;

/**
 * 充值限额弹框(只能前往设置): 前往账号中心的充值限额页
 */
class ChargeActionListener implements View.OnClickListener {

    final SdkCenterManger manager;
    final Activity activity;

    ChargeActionListener(SdkCenterManger manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (manager.hintDialog != null) {
            manager.hintDialog.dismiss();
            manager.hintDialog = null;
        }
        AccountActivity.startWithOptions(activity, 3, 2, "");
    }
}
