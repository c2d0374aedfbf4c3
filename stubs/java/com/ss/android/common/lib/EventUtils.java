// Stand-in for the Toutiao AppLog SDK's standard events: it keeps the last value of each.
package com.ss.android.common.lib;

public class EventUtils {
    /** content_type, content_name, content_id, content_num, payment_channel, currency, is_success, amount. */
    public static Object[] purchase;
    public static String registerMethod;
    public static boolean registerSuccess;
    public static String loginMethod;
    public static boolean loginSuccess;
    public static int level;

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNum,
                                   String paymentChannel, String currency, boolean isSuccess, int amount) {
        purchase = new Object[] {contentType, contentName, contentId, contentNum, paymentChannel, currency,
                isSuccess, amount};
    }

    public static void setRegister(String method, boolean isSuccess) {
        registerMethod = method;
        registerSuccess = isSuccess;
    }

    public static void setLogin(String method, boolean isSuccess) {
        loginMethod = method;
        loginSuccess = isSuccess;
    }

    public static void setUpdateLevel(int newLevel) {
        level = newLevel;
    }
}
