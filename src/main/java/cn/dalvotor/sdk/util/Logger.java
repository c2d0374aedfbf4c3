/*
 * Debug logging gated by the public DEBUG flag, which starts off; d without a tag uses
 * dalvotor_sdk.
 */
package cn.dalvotor.sdk.util;

import android.util.Log;

/**
 * sdk 日志, 开关由 SdkCenterManger.setDebuggable 设置
 */
public class Logger {

    public static boolean DEBUG = false;

    private static final String TAG = "dalvotor_sdk";

    public static void d(String msg) {
        d(msg, TAG);
    }

    public static void d(String msg, String tag) {
        if (DEBUG) {
            // String.valueOf prints "null" for a null message.
            Log.d(tag, String.valueOf(msg));
        }
    }
}
