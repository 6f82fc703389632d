/*
 * Computes MD5 or SHA digests of a string's UTF-8 bytes and returns them as lowercase hexadecimal.
 * md5 and sha both delegate to one private encrypt routine, which returns null for null or blank
 * input and on any error.
 */
package com.fenledor.mobile.net.utils;

import java.security.MessageDigest;

public class EncryptUtils {
    /**
     * 使用 MD5 算法对传入的 key 进行摘要并返回。
     */
    public static String md5(String key) {
        return encrypt(key, "md5");
    }

    /**
     * 使用 SHA 算法对传入的 key 进行摘要并返回。
     */
    public static String sha(String key) {
        return encrypt(key, "sha");
    }

    private static String encrypt(String key, String algorithm) {
        MessageDigest digest;
        String encrypy = null;
        try {
            // Blank means only whitespace, so " " yields null rather than a digest.
            if (null != key && key.trim().length() != 0) {
                if (null == algorithm || algorithm.trim().length() == 0) {
                    algorithm = "MD5";
                }
                digest = MessageDigest.getInstance(algorithm);
                digest.reset();
                digest.update(key.getBytes("UTF-8"));
                encrypy = hex(digest.digest());// 摘要结果转换为16进制字符串
            }
        } catch (Exception ex) {
            // Any failure, such as an unknown algorithm name, is printed and swallowed, and the
            // method returns null.
            ex.printStackTrace();
        }
        return encrypy;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        int value;
        for (int i = 0; i < bytes.length; i++) {
            // OR-ing in 0x100 forces three hex digits, so dropping the first one keeps a leading
            // zero: byte 0x0A gives 0x10A, "10a", then "0a"; byte -1 gives 0x1FF, "1ff", then
            // "ff".
            value = bytes[i] & 0xFF | 0x100;// 0xFF最大255 是无符号byte的最大值
            sb.append(Integer.toHexString(value).substring(1, 3));
        }
        return sb.toString();
    }

}
