package com.lecloud.dispatcher.worker;

/**
 * Swaps the first "path=" parameter into the first query slot; on no query, no "path=", or any
 * failure the input URL is returned unchanged.
 */
public class WorkerUtils {

    // Moves the "path=" query parameter to the front of the query string.
    public static String reloadUrl(String url) {
        int flag = 0;
        String os = url;
        StringBuilder sb = new StringBuilder();
        String[] temp = null;
        try {
            String url1 = url.split("\\?")[0];
            String url2 = url.split("\\?")[1];
            if (url2 != null) {
                temp = url2.split("&");
            }
            // With several "path=" parameters, the last one ends up first.
            for (int i = 0; i < temp.length; i++) {
                if (temp[i].startsWith("path=")) {
                    String temp1 = temp[i];
                    temp[i] = temp[0];
                    temp[0] = temp1;
                    flag = 1;
                }
            }
            if (flag != 0) {
                for (int i = 0; i < temp.length; i++) {
                    if (i != 0) {
                        sb.append("&");
                    }
                    sb.append(temp[i]);
                }
                os = url1 + "?" + sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return os;
    }
}
