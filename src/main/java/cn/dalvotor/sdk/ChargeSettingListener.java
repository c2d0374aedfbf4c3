/*
 * Behaves exactly like its parent with option 2 and an empty argument, and serves as the settings
 * button of the over-limit dialog.
 */
package cn.dalvotor.sdk;

import android.app.Activity;

/**
 * 超过充值限额的弹框: 与 ChargeActionListener 相同, 前往账号中心的充值限额页
 */
class ChargeSettingListener extends ChargeActionListener {

    ChargeSettingListener(SdkCenterManger manager, Activity activity) {
        super(manager, activity);
    }
}
