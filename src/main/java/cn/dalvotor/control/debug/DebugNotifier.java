/*
 * Shows a debug message as a toast on the shared SDK activity, and drops the message when no
 * activity has been set.
 */
package cn.dalvotor.control.debug;

import cn.dalvotor.commonsdk.util.ToastUtil;
import cn.dalvotor.control.CommonSdkImpl;

/**
 * 调试信息：在主线程用 Toast 显示，可从没有 Looper 的线程调用。
 */
public class DebugNotifier {

    public static void show(String msg) {
        if (CommonSdkImpl.mActivity != null) {
            ToastUtil.show(CommonSdkImpl.mActivity, msg);
        }
    }
}
