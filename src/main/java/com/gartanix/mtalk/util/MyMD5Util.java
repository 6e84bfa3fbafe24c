/*
 * Produces the lowercase hexadecimal MD5 digest of a string's UTF-8 bytes.
 */
package com.gartanix.mtalk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5工具类用于生成md5
 */
public class MyMD5Util {

    /**
     * Returns a 32-character hex string, or "" if the digest cannot be created; a null argument
     * throws inside the try and also yields "".
     */
    public static String encrypt(String string) {
        String pwd = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes(StandardCharsets.UTF_8));
            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // OR-ing with 0xFFFFFF00 always gives eight hex digits, so substring(6) keeps
                // exactly two, including a leading zero; for example byte 0x0A becomes "ffffff0a"
                // and then "0a", and byte -1 becomes "ff".
                sb.append(Integer.toHexString(0xFFFFFF00 | bytes[i]).substring(6));
            }
            pwd = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pwd;
    }
}
