/*
 * Sends error events to the server through ApiClient, starting a new thread for each report and
 * logging the event first when debugMode is on. The application context stored by init is shared
 * static state. A report made before init passes a null context to ApiClient. Any throwable raised
 * during the background send is caught and printed, so send failures never reach the caller.
 */
package cn.dalvotor.control.reporter.core;

import android.app.Activity;
import android.content.Context;

import cn.dalvotor.commonsdk.log.DebugLog;
import cn.dalvotor.control.api.ApiClient;

/**
 * 把错误事件在后台线程发到 errorMonitorUrl。init 之前也可上报，上报本身从不抛异常。
 */
public class ReportManager {
    //服务端初始化返回 is_debug 时打开，上报同时写日志
    public static boolean debugMode = false;
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * instance.
     */
    private static ReportManager instance;
    private static Context context;

    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }

    public static void init(Activity activity) {
        if (activity != null) {
            // Stores the application context instead of the activity, so the static field does not
            // hold on to an activity; a null activity leaves any earlier context in place.
            context = activity.getApplicationContext();
        }
    }

    public void report(final ReportEvent event) {
        if (debugMode) {
            DebugLog.log("ReportManager", event.code + " " + event.msg + " " + event.extra);
        }
        // Each report runs on its own thread, with no queue and no ordering between reports.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiClient.getInstance(context).reportError(event.code, event.msg, event.exception, event.extra);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
