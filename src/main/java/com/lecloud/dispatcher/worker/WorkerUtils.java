/*
 * Rewrites a URL so that a path= query parameter comes first. The input is returned unchanged when
 * there is nothing to reorder or parsing throws.
 */
package com.lecloud.dispatcher.worker;

public class WorkerUtils {

    // Moves the "path=" query parameter to the front of the query string.
    public static String reloadUrl(String url) {
        // Becomes 1 once any path= parameter is found; without one the URL is returned as given,
        // not rebuilt.
        int flag = 0;
        String result = url;
        StringBuilder sb = new StringBuilder();
        String[] params = null;
        try {
            // A URL without "?" makes the [1] index throw; the catch then returns the URL
            // unchanged.
            String base = url.split("\\?")[0];
            String query = url.split("\\?")[1];
            if (query != null) {
                params = query.split("&");
            }
            for (int i = 0; i < params.length; i++) {
                // This is a swap, not a shift: [a, b, path=p] becomes [path=p, b, a]. With several
                // path= parameters, the last one ends up first.
                if (params[i].startsWith("path=")) {
                    String pathParam = params[i];
                    params[i] = params[0];
                    params[0] = pathParam;
                    flag = 1;
                }
            }
            if (flag != 0) {
                for (int i = 0; i < params.length; i++) {
                    if (i != 0) {
                        sb.append("&");
                    }
                    sb.append(params[i]);
                }
                result = base + "?" + sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
