/*
 * Computes the MD5 digest of a string and returns it as 32 lowercase hex characters, or as an
 * empty string if the MD5 algorithm is unavailable.
 */
package com.drabefen.sdk.utils;

import com.drabefen.log.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * 计算字符串的MD5值
     */
    public static String caclMd5(String pwd) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");

            // getBytes uses the platform default charset, which is UTF-8 on Android, so the hash
            // depends on that encoding of the text.
            digest.update(pwd.getBytes());
            byte[] tempBytes = digest.digest();
            StringBuffer md5Buffer = new StringBuffer();
            for (int i = 0; i < tempBytes.length; i++) {
                // Pads bytes below 0x10 with a leading zero, so byte 0x0a gives "0a" instead of
                // "a" and every byte takes exactly two characters.
                if ((tempBytes[i] & 0xff) < 0x10) {
                    md5Buffer.append("0");
                }
                md5Buffer.append(Integer.toHexString(0xff & (tempBytes[i])));
            }
            return md5Buffer.toString();

        } catch (NoSuchAlgorithmException e) {
            Logger.info("MD5Utils", "error caclMd5", e);
            e.printStackTrace();
        }

        return "";
    }
}
