/*
 * Holds the configured app signature and hashes bytes into Base64 SHA-1 text.
 */
package com.brisaria.bata.app;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashKeyUtil {

    public static String signature = AppConfig.getProperty("APP_SIGNATURE");

    public static String computeSha1Base64(byte[] dataBytes) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA1");
        md.update(dataBytes);
        // With Base64.DEFAULT, the 20-byte digest becomes 28 characters plus a trailing newline.
        return new String(Base64.encode(md.digest(), Base64.DEFAULT));
    }
}
