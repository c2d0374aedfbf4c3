/*
 * Forwards to Logger.d with the default tag, so output appears only while Logger.DEBUG is true.
 */
package cn.dalvotor.sdk.util.log;

import cn.dalvotor.sdk.util.Logger;

public class DebugLogger {

    public static void log(String msg) {
        Logger.d(msg);
    }
}
