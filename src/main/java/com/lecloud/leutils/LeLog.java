/*
 * Wraps android.util.Log. The d, i and e forms forward to the matching Print form only while
 * LeConstants.DEBUG is true. The Print forms always log. clearLogCate and getCurrentLog pass
 * through LogDog to clear the device log or read it back.
 */
package com.lecloud.leutils;

import android.util.Log;

import com.lecloud.LeConstants;
import com.lecloud.log.LogDog;
import com.lecloud.log.LogHandler;

import java.io.IOException;

/**
 * SDK log: d/i/e log only when LeConstants.DEBUG is on, the *Print forms always log.
 */
public class LeLog {

    public static void d(String tag, String msg) {
        // When DEBUG is false nothing is logged and the message is dropped.
        if (LeConstants.DEBUG) {
            dPrint(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LeConstants.DEBUG) {
            iPrint(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (LeConstants.DEBUG) {
            ePrint(tag, msg, tr);
        }
    }

    public static void dPrint(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void iPrint(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void ePrint(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void ePrint(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    /** Clears the device log through LogDog. */
    public static void clearLogCate() {
        try {
            LogDog.executeShell("logcat -c");
        } catch (IOException e) {
            // A failed clear is logged unconditionally and not rethrown.
            ePrint("LeLog", "clear log failed", e);
        }
    }

    /** The most recent maxSize characters of this process's log, read through LogDog. */
    public static String getCurrentLog(int maxSize) {
        final StringBuilder sb = new StringBuilder();
        LogDog.generateLog(new LogHandler() {
            @Override
            public void addNewLogLine(String line) {
                // Each line gets its own newline, so the result keeps line breaks.
                sb.append(line).append('\n');
            }

            @Override
            public void finishedReadingLogs() {
            }
        }, null);
        // Keeps only the tail: with 5000 characters and maxSize 4000 the last 4000 remain; a
        // shorter log is returned whole.
        return sb.length() > maxSize ? sb.substring(sb.length() - maxSize) : sb.toString();
    }
}
