/*
 * Copies every key of a JSON object into a flat string map and posts it once through LeJsHttp,
 * with neither callback nor parser.
 */
package com.lecloud.dispatcher.feedback;

import com.lecloud.LeConstants;
import com.lecloud.js.http.LeJsHttp;
import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.js.webview.entity.UrlBody;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 问题反馈: posts the fields of a JSON object; the reply is not read.
 */
public class LeFeedBack {

    /**
     * Public and not final, so callers can point feedback at another address.
     */
    public static String URL = "http://api.streamhost.example/feedback";

    public static void post(JavaJsProxy jsProxy, JSONObject jsonObject) {
        Map<String, String> params = new HashMap<String, String>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Nested objects and arrays go out as their JSON text.
            params.put(key, jsonObject.optString(key));
        }
        List<UrlBody> urls = new ArrayList<UrlBody>();
        urls.add(new UrlBody(URL, "POST", params, null, 1, 5000, 1));
        new LeJsHttp<Object>(LeConstants.getContext(), "反馈", jsProxy, urls, null, null).doWork();
    }
}
