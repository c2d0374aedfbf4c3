package cn.dalvotor.control.debug;

import android.app.Activity;

import cn.dalvotor.commonsdk.util.ToastUtil;
import cn.dalvotor.control.CommonSdkImpl;

/**
 * 调试信息：在主线程用 Toast 显示，可从没有 Looper 的线程调用。
 */
public class DebugNotifier {

    public static void show(final String msg) {
        final Activity activity = CommonSdkImpl.mActivity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(activity, msg);
            }
        });
    }
}
