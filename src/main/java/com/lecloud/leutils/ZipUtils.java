/*
 * Decompresses gzip data held in memory and returns all of it.
 */
package com.lecloud.leutils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class ZipUtils {

    /** Gunzips the data. */
    public static byte[] unCompress(byte[] data) throws IOException {
        // The constructor reads the gzip header, so input that is not gzip fails here with an
        // IOException.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            // The gzip stream is closed in finally, on success and on error alike.
            in.close();
        }
        return out.toByteArray();
    }
}
