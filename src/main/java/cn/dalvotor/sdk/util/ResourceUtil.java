/*
 * Looks up resource ids by type and name in the app's own package; getIdentifier is the same call.
 */
package cn.dalvotor.sdk.util;

import android.content.Context;

public class ResourceUtil {

    public static int getResId(Context context, String type, String name) {
        // Returns 0 when no such resource exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIdentifier(Context context, String type, String name) {
        return getResId(context, type, name);
    }
}
