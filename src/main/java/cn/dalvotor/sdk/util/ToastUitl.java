/*
 * Shows short or custom-length toasts, silently skipping a null context or a null or empty
 * message.
 */
package cn.dalvotor.sdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUitl {

    public static void ToastMessage(Context context, String msg) {
        ToastMessage(context, msg, Toast.LENGTH_SHORT);
    }

    public static void ToastMessage(Context context, String msg, int duration) {
        if (context != null && msg != null && msg.length() > 0) {
            Toast.makeText(context, msg, duration).show();
        }
    }
}
