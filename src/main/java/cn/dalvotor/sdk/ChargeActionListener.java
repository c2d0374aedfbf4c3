/*
 * Click handler for the charge hint dialog: it dismisses and clears the manager's hint dialog,
 * then opens account center page 3 with the option and argument held in its fields. With the
 * defaults, option 2 and an empty argument, it opens the recharge limit page. Subclasses change
 * nothing but these two fields.
 */
package cn.dalvotor.sdk;

import android.app.Activity;
import android.view.View;

/**
 * 充值限额弹框(只能前往设置): 关闭弹框, 前往账号中心的充值限额页
 */
class ChargeActionListener implements View.OnClickListener {

    final SdkCenterManger manager;
    final Activity activity;
    /**
     * AccountActivity.startWithOptions 打开的页面及其参数
     */
    int option = 2;
    String arg = "";

    ChargeActionListener(SdkCenterManger manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (manager.hintDialog != null) {
            manager.hintDialog.dismiss();
            // Clearing the reference shows other code that no hint dialog is open.
            manager.hintDialog = null;
        }
        AccountActivity.startWithOptions(activity, 3, option, arg);
    }
}
