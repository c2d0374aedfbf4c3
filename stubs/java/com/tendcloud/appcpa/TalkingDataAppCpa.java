// Stand-in for the TalkingData ad-tracking SDK: it sends nothing, it keeps the last value of each call.
package com.tendcloud.appcpa;

import android.content.Context;

public class TalkingDataAppCpa {
    public static Context context;
    public static String appId;
    public static String channelId;
    public static String createRoleName;
    public static String loginUid;
    public static String registerUid;
    /** uid, orderId, amount, currency, payType of the last pay. */
    public static Object[] pay;

    public static void init(Context ctx, String tdAppId, String tdChannelId) {
        context = ctx;
        appId = tdAppId;
        channelId = tdChannelId;
    }

    public static void onCreateRole(String roleName) {
        createRoleName = roleName;
    }

    public static void onLogin(String uid) {
        loginUid = uid;
    }

    public static void onRegister(String uid) {
        registerUid = uid;
    }

    public static void onPay(String uid, String orderId, int amount, String currency, String payType) {
        pay = new Object[] {uid, orderId, amount, currency, payType};
    }
}
