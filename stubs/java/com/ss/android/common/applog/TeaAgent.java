// Stand-in for the Toutiao AppLog SDK's agent: it sends nothing, it keeps what it was given.
package com.ss.android.common.applog;

import android.content.Context;

public class TeaAgent {
    public static TeaConfig config;
    public static Context resumedContext;
    public static Context pausedContext;
    public static String userUniqueID;

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
    }

    public static void onResume(Context context) {
        resumedContext = context;
    }

    public static void onPause(Context context) {
        pausedContext = context;
    }

    public static void setUserUniqueID(String id) {
        userUniqueID = id;
    }
}
