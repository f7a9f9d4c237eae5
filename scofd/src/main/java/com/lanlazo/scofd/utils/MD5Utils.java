/*
 * Computes the hex MD5 digest of a string's UTF-8 bytes.
 */
package com.lanlazo.scofd.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * 字符串(UTF-8)的MD5值，32位小写十六进制
     */
    public static String toMD5(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // %02x prints each byte unsigned with two digits, so -1 gives "ff" and 5 gives "05";
            // 16 bytes make 32 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
