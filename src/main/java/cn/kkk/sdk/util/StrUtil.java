/*
 * String helpers used for the parseData key and for masked email display.
 */
package cn.kkk.sdk.util;

public class StrUtil {

    /**
     * 取下标为偶数(0, 2, 4...)的字符
     */
    public static String getEvenStr(String str) {
        StringBuilder sb = new StringBuilder();
        // A null input gives ""; "abcde" gives "ace".
        for (int i = 0; str != null && i < str.length(); i += 2) {
            sb.append(str.charAt(i));
        }
        return sb.toString();
    }

    /**
     * 邮箱打码显示, 如 ab****@qq.com
     */
    public static String getDisplayEmail(String email) {
        if (email == null || email.length() == 0) {
            return "";
        }
        int at = email.indexOf('@');
        if (at < 0) {
            return email;
        }
        return email.substring(0, Math.min(2, at)) + "****" + email.substring(at);
    }
}
