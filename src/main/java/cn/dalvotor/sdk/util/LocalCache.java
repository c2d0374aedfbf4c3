/*
 * Stores string and int values by key in the private dalvotor_local_cache preferences, writing
 * each with a synchronous commit.
 */
package cn.dalvotor.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地键值缓存
 */
public class LocalCache {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("dalvotor_local_cache", Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key) {
        // An unset key reads as "" here and as 0 in getInt, so a stored empty string or zero looks
        // the same as no value.
        return prefs(context).getString(key, "");
    }

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }
}
