package cn.dalvotor.control.startup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cn.dalvotor.control.api.ApiClient;

/**
 * 首次启动时向推广接口(spreadIndexUrl)做一次激活上报，成功后记下，不再重复。
 */
public class StartupHelper {
    static final String PREFS = "dalvotor_startup";
    static final String KEY_ACTIVATED = "activated";

    public static void init(Activity activity) {
        final Context context = activity.getApplicationContext();
        final SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (sp.getBoolean(KEY_ACTIVATED, false)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (ApiClient.getInstance(context).activate().code == 0) {
                    sp.edit().putBoolean(KEY_ACTIVATED, true).commit();
                }
            }
        }).start();
    }
}
