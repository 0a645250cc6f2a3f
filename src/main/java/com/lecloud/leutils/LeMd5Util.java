/*
 * Hashes a file with MD5 by reading it in 8 KB chunks.
 */
package com.lecloud.leutils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class LeMd5Util {

    /** The lower-case hex MD5 of the file, or null when it can't be read. */
    public static String getFileMD5(String path) {
        // The try-with-resources closes the stream on success and on failure alike.
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // "%02x" pads each byte to two digits, so 0x0a gives "0a" and the result is always
                // 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any exception, including a missing file, yields null; the log appears only in debug
            // builds.
            LeLog.e("LeMd5Util", "getFileMD5 " + path, e);
            return null;
        }
    }
}
