/*
 * Exposes an init entry point that takes an activity and returns without acting on it.
 */
package cn.dalvotor.control.startup;

import android.app.Activity;

/**
 * 初始化时调用的启动钩子。现有代码只调用 init，没有说明它该做什么，所以这里不做任何事。
 */
public class StartupHelper {

    public static void init(Activity activity) {
    }
}
