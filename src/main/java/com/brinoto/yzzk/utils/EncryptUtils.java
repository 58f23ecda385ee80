/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or an empty
 * string if the platform has no MD5.
 */
package com.brinoto.yzzk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    /**
     * 对字符串md5加密
     *
     * @param str 加密源
     * @return 加密结果
     */
    public static String md5(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            byte[] bs = md5.digest(str.getBytes());

            StringBuilder sb = new StringBuilder();

            for (byte b : bs) {
                // b & 0xff maps a negative byte into 0..255, and the padding makes 0x0a print as
                // 0a rather than a, so every byte takes two characters.
                StringBuilder hexString = new StringBuilder(Integer.toHexString(b & 0xff));
                while (hexString.length() < 2)
                    hexString.insert(0, "0");
                sb.append(hexString);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
