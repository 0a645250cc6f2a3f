/*
 * Checks several small utilities. LeLog's gated and ungated forms are checked through ShadowLog,
 * and reading logcat text is checked where no logcat exists. The rest covers ZipUtils gzip
 * decompression, LeMd5Util file digests and TimerUtils parsing text holding epoch milliseconds.
 */
package com.lecloud.leutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LeUtilsTest {

    @Test
    public void debugFormsAreGatedAndPrintFormsAlwaysLog() {
        LeLog.d("G", "hidden");
        LeLog.e("G", "hidden", new Exception());
        LeLog.dPrint("G", null);
        LeLog.ePrint("G", "shown", new Exception("x"));
        // Of the four calls, only dPrint and ePrint add entries under tag G; d and e add none
        // here. dPrint with a null message logs the text "null".
        assertEquals(2, ShadowLog.getLogsForTag("G").size());
        assertEquals("null", ShadowLog.getLogsForTag("G").get(0).msg);
    }

    @Test
    public void logReadingWithoutLogcatGivesEmptyText() {
        LeLog.clearLogCate();
        // With the log cleared and no logcat to read, the result is the empty string, not null.
        assertEquals("", LeLog.getCurrentLog(819200));
    }

    @Test
    public void gzipRoundTripAndNonGzipFails() throws IOException {
        byte[] plain = "{\"a\":1}".getBytes("UTF-8");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(bytes);
        gz.write(plain);
        gz.close();
        // The bytes written by GZIPOutputStream unpack back to the original seven bytes of JSON.
        assertArrayEquals(plain, ZipUtils.unCompress(bytes.toByteArray()));
        try {
            // Plain JSON has no gzip header, so unCompress must throw IOException; reaching the
            // AssertionError fails the test.
            ZipUtils.unCompress(plain);
            throw new AssertionError("not gzip");
        } catch (IOException expected) {
        }
    }

    @Test
    public void fileMd5IsLowerHexOrNull() throws IOException {
        File f = File.createTempFile("md5", ".txt");
        FileOutputStream out = new FileOutputStream(f);
        out.write("abc".getBytes("UTF-8"));
        out.close();
        // This is the well-known MD5 of "abc", written as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", LeMd5Util.getFileMD5(f.getAbsolutePath()));
        assertTrue(f.delete());
        // Once the file is deleted, the digest of the missing path is null rather than an
        // exception.
        assertNull(LeMd5Util.getFileMD5(f.getAbsolutePath()));
    }

    @Test
    public void timestampTextIsEpochMillis() {
        // The text is read as milliseconds since the epoch, so getTime() returns the same number.
        assertEquals(1461575000123L, TimerUtils.stringToTimestamp("1461575000123").getTime());
    }
}
