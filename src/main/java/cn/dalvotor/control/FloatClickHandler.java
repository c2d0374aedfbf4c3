/*
 * Shows the personal view for the given activity through the shared CommonSdkMangerImpl instance.
 */
package cn.dalvotor.control;

import android.app.Activity;

/**
 * 悬浮图标的点击：打开个人中心。
 */
class FloatClickHandler {

    static void handleClick(Activity activity) {
        CommonSdkMangerImpl.getInstance().showPersonView(activity);
    }
}
