/*
 * Stand-in for the WeChat app and its open SDK (a sign-in service this project cannot have): it plays the
 * WeChat app with a signed-in user who agrees to the login, and answers an authorisation request with a fresh
 * one-time code, later, on the main thread, as the real app does when it returns to the game. The code reads
 * "<WeChat user>.<nonce>", so the WeChat web API stand-in can tell which user it stands for.
 */
package com.tencent.mm.opensdk;

import android.os.Handler;
import android.os.Looper;

public class WeChatAuth {

    private static final String USER = "wx_demo_user";

    public interface Listener {
        /** errCode 0 = the user agreed and code is set; other values = refused */
        void onAuth(int errCode, String code);
    }

    public static void sendAuth(final String appId, final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId.length() == 0) {
                    listener.onAuth(-1, null);
                } else {
                    listener.onAuth(0, USER + "." + Long.toHexString(System.nanoTime()));
                }
            }
        });
    }
}
