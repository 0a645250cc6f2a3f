/*
 * Gathers diagnostic text for the player: it runs commands and reads their output, fetches debug,
 * dynamic and media info by HTTP GET from a player server on the same device, and streams logcat
 * lines to a LogHandler with optional filtering. Each read path echoes every line to LeLog under
 * the LECMediaPlayer tag and appends it with a newline. The three getPlayerLog methods are thin
 * wrappers over executeHttpReuqest, and the two-argument generateLog dumps logcat with timestamps,
 * filtered by the current process.
 */
package com.lecloud.log;

import android.content.Context;

import com.lecloud.LeConstants;
import com.lecloud.leutils.LeLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/** 只是提供读取Log相关功能 **/
public class LogDog {

    public static final String LEC_MEDIA_PLAYER = "LECMediaPlayer";

    /** Log打印封装 **/
    static LogCollectorFile logf;

    public static void generateLogFeedback(final Context context) {
        new Thread() {
            public void run() {
            };
        }.start();
    }

    /**
     * Runtime.exec(String) splits the command on whitespace without a shell, so pipes or
     * redirection are not interpreted; only standard output is read, until the process closes it.
     */
    public static String executeShell(String shellScript) throws IOException {
        StringBuilder sb = new StringBuilder();
        Process process = Runtime.getRuntime().exec(shellScript);
        String line = null;
        BufferedReader in = null;
        in = new BufferedReader(new InputStreamReader(process.getInputStream()));
        while ((line = in.readLine()) != null) {
            LeLog.d(LEC_MEDIA_PLAYER, line);
            sb.append(line);
            sb.append("\n");
        }
        in.close();
        return sb.toString();
    }
    
    public final static String HTTP_CURL = "curl";
    public final static String HTTP_PLAYER_URL = "http://127.0.0.1:8000";
    public final static String HTTP_PLAYER_DEBUG = HTTP_PLAYER_URL + "/getdebuginfo";
    public final static String HTTP_PLAYER_DYNAMIC = HTTP_PLAYER_URL + "/getdynamicinfo";
    public final static String HTTP_PLAYER_MEDIA = HTTP_PLAYER_URL + "/getmediainfo";
    
    /**
     * Only a connect timeout is set, so a slow read can block; a body of lines "a" and "b" returns
     * "a\nb\n".
     */
    public static String executeHttpReuqest(String urlStr) {
        HttpURLConnection httpConnection = null;
        BufferedReader in = null;
        StringBuilder sb = null;
        try {
            sb = new StringBuilder();
            URL url = new URL(urlStr);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setConnectTimeout(LeConstants.CONNECTION_TIMEOUT);
            httpConnection.setRequestMethod("GET");
            int responsecode = httpConnection.getResponseCode();
            // Any status other than 200 returns null, and the finally block still disconnects.
            if (responsecode != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
            String line = null;
            while ((line = in.readLine()) != null) {
                LeLog.d(LEC_MEDIA_PLAYER, line);
                sb.append(line);
                sb.append("\n");
            }

        }
        catch (Exception e) {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            e.printStackTrace();
            return null;
        }
        finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A non-200 response or a failed read returns null.
        return sb.toString();
    }
    
    public static String getPlayerLog_getdebuginfo() {
        return executeHttpReuqest(HTTP_PLAYER_DEBUG);
    }
    
    public static String getPlayerLog_getdynamicinfo() {
        return executeHttpReuqest(HTTP_PLAYER_DYNAMIC);
    }
    
    public static String getPlayerLog_getmediainfo() {
        return executeHttpReuqest(HTTP_PLAYER_MEDIA);
    }
    
    /**
     * GeneratoLog
     * 
     * @param handler 数据回调
     * @param cmd 指令
     * @param filterStrings 包含的字符的过滤
     * @param filterByPid 过滤当前PID的
     */
    public static void generateLog(LogHandler handler, String cmd, String[] filterStrings,
            boolean filterByPid) {
        // Without a handler the command is never run.
        if (handler == null) {
            return;
        }
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            /*
             * Filter entries by your process.
             */

            String currentPIDAsString = null;
            if (filterByPid) {
                // Builds the PID marker as it appears in "-v time" logcat lines, the pid
                // right-aligned to five columns in parentheses; pid 1234 gives "( 1234)".
                currentPIDAsString = String.format("(% 5d)", android.os.Process.myPid());
            }
            String newLine;
            boolean logFromThisPID;
            while ((newLine = bufferedReader.readLine()) != null) {
                logFromThisPID = false;
                // With PID filtering, a line passes if it holds the PID marker or, failing that,
                // any of filterStrings; without it every line passes and filterStrings are
                // ignored.
                if (filterByPid) {
                    if (currentPIDAsString != null && newLine.contains(currentPIDAsString)) {
                        logFromThisPID = true;
                    }
                    else {
                        if (filterStrings != null) {
                            for (int i = 0; i < filterStrings.length; i++) {
                                if (newLine.contains(filterStrings[i])) {
                                    logFromThisPID = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                else {
                    logFromThisPID = true;
                }

                if (logFromThisPID) {
                    handler.addNewLogLine(newLine);
                }
            }
            // Reached only when the stream ends normally; an IOException skips both this callback
            // and the close.
            handler.finishedReadingLogs();
            bufferedReader.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void generateLog(LogHandler handler, String[] filterStrings) {
        // "-d" dumps the current buffer and exits, so the read loop ends.
        generateLog(handler, "logcat -d -v time", filterStrings, true);
    }
}
