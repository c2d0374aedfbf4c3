/*
 * Singleton holding device values collected once, on the first getInstance, through the
 * application context, so later calls return the same values without querying the system again.
 */
package com.dalvotor.commonsdk_platformsdk.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import cn.kkk.sdk.util.PhoneInfoUtil;

/**
 * The device data the H5 game asks for (JsBridge.getPhoneParam).
 */
public class PhoneInfo {
    /**
     * brand and model are static and set from Build when the class loads, not per instance.
     */
    public static String brand = Build.BRAND;
    public static String model = Build.MODEL;
    private static PhoneInfo instance;
    public String IMEI;
    public String mac;
    public String deviceInfo;
    // No source for this analytics cookie on the device; the page gets "".
    public String utma = "";
    public String resolution;
    public String androidVersion;
    public String android_Id;

    private PhoneInfo(Context context) {
        IMEI = PhoneInfoUtil.getImeiCode(context);
        mac = PhoneInfoUtil.getMacAddress(context);
        // getDeviceCode falls back to a random id, so without ANDROID_ID this value differs
        // between app processes.
        deviceInfo = PhoneInfoUtil.getDeviceCode(context);
        resolution = PhoneInfoUtil.getDisplay(context);
        androidVersion = PhoneInfoUtil.getPhoneSystem();
        // Read directly, so unlike the fields above it can be null.
        android_Id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static synchronized PhoneInfo getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneInfo(context.getApplicationContext());
        }
        return instance;
    }
}
