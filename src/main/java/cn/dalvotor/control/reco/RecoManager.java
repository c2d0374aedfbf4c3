/*
 * Keeps the last seen screen orientation in a static field and logs the host activity's class name
 * with landscape or portrait only when a configuration change actually changes it.
 */
package cn.dalvotor.control.reco;

import android.app.Activity;
import android.content.res.Configuration;

import cn.dalvotor.commonsdk.log.DebugLog;

/**
 * 记录游戏界面的横竖屏变化。
 */
public class RecoManager {
    /**
     * Starts as undefined, so the first change to a defined orientation is logged; the field is
     * shared by every activity that reports here.
     */
    static int orientation = Configuration.ORIENTATION_UNDEFINED;

    public static void onConfigurationChanged(Configuration config, Activity activity) {
        if (config == null || activity == null || config.orientation == orientation) {
            return;
        }
        orientation = config.orientation;
        // Any value other than landscape, including square or undefined, is logged as portrait.
        DebugLog.log("RecoManager", activity.getClass().getSimpleName() + (orientation == Configuration.ORIENTATION_LANDSCAPE ? " 横屏" : " 竖屏"));
    }
}
