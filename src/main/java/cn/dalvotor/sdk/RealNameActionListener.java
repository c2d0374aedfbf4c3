/*
 * Keeps the parent's click flow but opens option 1 with argument "0" in place of the recharge
 * limit page.
 */
package cn.dalvotor.sdk;

import android.app.Activity;

/**
 * 实名认证失败的弹框: 关闭弹框, 前往账号中心的实名认证页
 */
class RealNameActionListener extends ChargeActionListener {

    RealNameActionListener(SdkCenterManger manager, Activity activity) {
        super(manager, activity);
        option = 1;
        arg = "0";
    }
}
