/*
 * Logs the package name, whether the test or production server is in use, and the base URL,
 * through a lazily created singleton.
 */
package cn.dalvotor.control.util;

import android.content.Context;

import cn.dalvotor.commonsdk.log.DebugLog;
import cn.dalvotor.control.ServerUrls;

/**
 * 正式(非调试)初始化时记录应用所连的服务端环境。
 */
public class AppEnvManager {
    private static AppEnvManager instance;

    public static synchronized AppEnvManager getInstance() {
        if (instance == null) {
            instance = new AppEnvManager();
        }
        return instance;
    }

    public void init(Context context) {
        // context must not be null, because getPackageName is called on it directly.
        DebugLog.log("AppEnvManager", context.getPackageName() + (ServerUrls.testEnvironment ? " 测试环境 " : " 正式环境 ") + ServerUrls.baseUrl);
    }
}
