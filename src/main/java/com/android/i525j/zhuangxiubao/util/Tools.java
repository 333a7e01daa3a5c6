/*
 * Static helpers: getSign hashes a timestamp into a 32-character hex MD5 string used to sign
 * requests, and unicodeChange expands Java-style unicode escapes in text.
 */
package com.android.i525j.zhuangxiubao.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Request signing and text helpers. */
public class Tools {
    // Lower-case hex MD5 of the timestamp.
    public static String getSign(String timestamp) {
        try {
            // String.valueOf turns a null timestamp into the text null before hashing.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(timestamp).getBytes(StandardCharsets.UTF_8));
            StringBuilder sign = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes from sign-extending, so byte -1 prints as
                // ff and each of the 16 bytes gives two digits.
                sign.append(String.format("%02x", b & 0xff));
            }
            return sign.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // Replaces every backslash-u escape of four hex digits with its character.
    public static String unicodeChange(String s) {
        Matcher matcher = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(s);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            // quoteReplacement stops a decoded dollar sign or backslash from being read as a group
            // reference; for example, backslash u0041 becomes A.
            matcher.appendReplacement(result, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
