/*
 * Computes MD5 digests and renders them as 32 lowercase hex characters; the String overload
 * encodes the text and delegates to the byte-array version, and both return null on any exception.
 */
package com.dalvotor.commonsdk_platformsdk;

import java.security.MessageDigest;

public class MD5 {
    // 全局数组
    private final static char[] hexDigits = {'0', '1', '2', '3', '4','5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public MD5() {
    }

    /**
     * 返回字符串的 MD5 十六进制摘要，失败时返回 null
     */
    public static String hexdigest(String bString) {
        String resultString = null;
        try {
            // Encodes with the platform default charset, so the digest of non-ASCII text depends
            // on it; a null argument throws here and yields null.
            resultString = hexdigest(bString.getBytes());
        } catch (Exception ex) {
            return null;
        }
        return resultString;
    }

    /**
     * 返回字节数组的 MD5 十六进制摘要（32 个小写字符），失败时返回 null
     */
    public static String hexdigest(byte[] bByte) {

        String resultString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");// 返回实现指定摘要算法的 MessageDigest
            // 对象。
            md.update(bByte); // 使用指定的字节数组更新摘要。
            byte[] tmp = md.digest();          // 通过执行诸如填充之类的最终操作完成哈希计算。
            char[] str = new char[32];
            // 16 个字节的摘要，每个字节转换为 2 个十六进制字符
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = tmp[i];                    // 取第 i 个字节
                // The byte widens to a sign-extended int, so the mask is needed: byte 0xAB becomes
                // 0xFFFFFFAB, shifts to 0x0FFFFFFA and masks to 10, giving 'a', while the next
                // line gives 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];  // 取字节中高 4 位的数字转换, >>>-无符号右移，0xf为常数十六进制数15
                str[k++] = hexDigits[byte0 & 0xf];        // 取字节中低 4 位的数字转换
            }
            resultString = new String(str);         // 换后的结果转换为字符串
        } catch (Exception e) {
            return null;
        }
        return resultString;
    }
}
