/*
 * Builds short strings by sampling characters at fixed strides, capped at 16 characters, and
 * reverses strings. A null input makes each method return null from its catch block.
 */
package cn.dalvotor.commonsdk.util;

public class StringSampler {
    public static String sampleEvery3Chars(String toSample) {
        try {
            String out = new String();
            // Takes indices 0, 3, 6 and so on, so "abcdefg" gives "adg". The loop stops once 16
            // characters have been collected.
            for (int i = 0, len = toSample.length(); i <= len - 1 && out.length() < 16; i += 3) {
                out += toSample.charAt(i);
            }
            return out;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String sampleEvery7CharsRepeated(String toSample) {
        try {

            // This leaves four copies of the input. For "abc" that is "abcabcabcabc", and indices
            // 0 and 7 then give "ab".
            toSample += toSample + toSample + toSample;

            String out = new String();

            for (int i = 0, len = toSample.length(); i <= len - 1 && out.length() < 16; i += 7) {
                out += toSample.charAt(i);
            }

            return out;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String reverse(String toReverse) {
        try {

            String reversed = new String();

            int i = 0, len = toReverse.length();

            while (i < len) {
                // Walks from the last character to the first, so "abc" becomes "cba".
                reversed = reversed + toReverse.charAt(len - 1 - i);
                i++;
            }

            return reversed;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
