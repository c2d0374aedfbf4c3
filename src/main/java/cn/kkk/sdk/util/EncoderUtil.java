/*
 * Delegates string hashing to MD5.hexdigest; resource file names and the parseData key are built
 * from it.
 */
package cn.kkk.sdk.util;

import com.dalvotor.commonsdk_platformsdk.MD5;

public class EncoderUtil {

    /**
     * 32 位小写 MD5，与 MD5.hexdigest 相同
     */
    public static String encodeByMD5(String str) {
        return MD5.hexdigest(str);
    }
}
