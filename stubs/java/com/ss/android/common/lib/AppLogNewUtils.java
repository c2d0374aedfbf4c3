// Stand-in for the Toutiao AppLog SDK's custom events: it keeps the last event given.
package com.ss.android.common.lib;

import org.json.JSONObject;

public class AppLogNewUtils {
    public static String lastEvent;
    public static JSONObject lastParams;

    public static void onEventV3(String event, JSONObject params) {
        lastEvent = event;
        lastParams = params;
    }
}
