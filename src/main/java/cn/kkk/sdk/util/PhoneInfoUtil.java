/*
 * Device data helpers that catch every failure, including missing permissions, and return ""
 * instead of throwing; getDeviceCode falls back to a random id instead, and getPhoneType and
 * getPhoneSystem read Build fields directly without a try.
 */
package cn.kkk.sdk.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * 设备信息, 取不到时返回空串, 不抛异常
 */
public class PhoneInfoUtil {

    public static String getImeiCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs the phone-state permission; a SecurityException or a null result
            // both become "".
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        try {
            // The Wi-Fi service is fetched through the application context.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 设备码: ANDROID_ID, 没有时生成一个(调用方会保存)
     */
    public static String getDeviceCode(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id != null && id.length() > 0) {
                return id;
            }
        } catch (Throwable e) {
            // 用下面的随机码
        }
        // 32 hex characters, new on every call.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getDisplay(Context context) {
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Width by height in pixels, e.g. 1080x1920 on a portrait screen.
            return dm.widthPixels + "x" + dm.heightPixels;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getPhoneType() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getOper(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 最近一次的位置 "纬度,经度", 无权限或无位置时为空串
     */
    public static String getLocation(Context context) {
        // Without location permission getLastKnownLocation throws SecurityException, which the
        // catch turns into "".
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // The network provider's fix is tried first; GPS is used only when it has none.
            Location l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (l == null) {
                l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            return l == null ? "" : l.getLatitude() + "," + l.getLongitude();
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getPhoneSystem() {
        return "Android " + Build.VERSION.RELEASE;
    }
}
