/*
 * encrypt and decrypt are inverse: the same repeating-key XOR runs on both sides with hex encoding
 * between, so decrypting an encrypt result with the same key gives the text back.
 */
package cn.kkk.sdk.util;

import java.nio.charset.StandardCharsets;

/**
 * 接口参数加解密: UTF-8 字节与 key 逐字节异或后转为十六进制(只含 0-9a-f, 可直接放入 URL)。
 * 纯 Java, 客户端和服务端共用。
 */
public class Encryption {

    public static String encrypt(String plain, String key) {
        byte[] data = xor(plain.getBytes(StandardCharsets.UTF_8), key);
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking with 0xf after the shift drops sign extension: byte 0xE4 (-28) shifts to -2,
            // is masked to 14 and is written as e.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static String decrypt(String cipher, String key) {
        // An odd-length input ignores its last character; a non-hex pair throws
        // NumberFormatException.
        byte[] data = new byte[cipher.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(cipher.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(xor(data, key), StandardCharsets.UTF_8);
    }

    private static byte[] xor(byte[] data, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return data;
    }
}
