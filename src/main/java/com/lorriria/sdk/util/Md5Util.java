/*
 * 字符串的 MD5，32 位小写十六进制。
 */
package com.lorriria.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Md5Util {

    public static String encrypt(String text) {
        try {
            // The text is hashed as UTF-8 bytes.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each of the 16 digest bytes becomes two lowercase hex digits, for example byte
                // -1 becomes "ff", which gives 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing MD5 provider surfaces as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
