/*
 * Serializes any object to a JSON string with a fresh Gson instance on each call.
 */
package com.dalvotor.commonsdk_platformsdk.util;

import com.google.gson.Gson;

public class GsonUtil {
    public static String GsonToString(Object object) {
        return new Gson().toJson(object);
    }
}
