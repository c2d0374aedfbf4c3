/*
 * Reads channel settings from manifest meta-data through one helper, getMeta. When the given
 * context is null, getMeta falls back to the shared SDK activity, and it returns an empty string
 * when neither is available. Every value it returns is trimmed.
 */
package cn.dalvotor.control.util;

import android.content.Context;

import cn.dalvotor.commonsdk.util.PhoneInfoUtil;
import cn.dalvotor.control.CommonSdkImpl;

/**
 * 清单 meta-data 中的渠道配置。context 为 null 时改用 CommonSdkImpl.mActivity，仍为 null 时返回空值。
 */
public class ChannelUtil {

    //平台渠道id(DALVOTOR_Platform_ChanleId)，0 为官方渠道，读不到时为 -1
    public static int getChannelId(Context context) {
        // An empty or non-numeric value makes parseInt throw, which yields -1; for example " 12 "
        // trims to 12, while "abc" or a missing key gives -1.
        try {
            return Integer.parseInt(getMeta(context, "DALVOTOR_Platform_ChanleId"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Returns the same value as getChannelId for the same context.
     */
    public static int getPlatformChannelId(Context context) {
        return getChannelId(context);
    }

    //包id
    public static String getKkkChannelId(Context context) {
        return getMeta(context, "DALVOTOR_ChanleId");
    }

    public static String getOrderPrefix(Context context) {
        return getMeta(context, "DALVOTOR_OrderPrefix");
    }

    public static String getAdvertTypes(Context context) {
        return getMeta(context, "dalvotor_advert_type");
    }

    public static boolean hasLogo(Context context) {
        // The comparison ignores case, so "TRUE" counts as true; anything else, including an empty
        // value, is false.
        return "true".equalsIgnoreCase(getMeta(context, "DALVOTOR_HasLogo"));
    }

    private static String getMeta(Context context, String key) {
        if (context == null) {
            context = CommonSdkImpl.mActivity;
        }
        return context == null ? "" : PhoneInfoUtil.getMetaString(context, key).trim();
    }
}
