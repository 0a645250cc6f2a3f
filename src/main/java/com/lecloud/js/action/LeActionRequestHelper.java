/*
 * Static entry points that each build one parameter map, wrap it with its endpoint in a
 * single-element UrlBody list, and hand it to LeJsHttp with the given JavaJsProxy and callback;
 * doWork starts the request at once. Every request sends ver=v4, and a request whose activity id
 * fails its guard is not sent at all.
 */
package com.lecloud.js.action;

import android.text.TextUtils;

import com.lecloud.LeConstants;
import com.lecloud.base.net.BaseCallback;
import com.lecloud.js.action.entity.ActionLiveConfig;
import com.lecloud.js.action.entity.LinePeople;
import com.lecloud.js.http.LeJsHttp;
import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.js.webview.entity.UrlBody;
import com.lecloud.leutils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeActionRequestHelper {

    /**
     * These are not final, so each request reads the current value, and reassigning one redirects
     * later calls.
     */
    public static String ACTION_CONFIG_URL = "http://api.live.letvcloud.com/rtmp/getPlayerConfigeration";
    public static String ACTION_INFORM_URL = "http://api.live.letvcloud.com/rtmp/reportActivity";
    public static String ACTION_LINE_PEOPLE = "http://api.live.letvcloud.com/rtmp/getOnlineUserCount";
    private static LeActionRequestHelper instance = null;


    public static void requestLinePeople(JavaJsProxy proxy, String activeId, BaseCallback<LinePeople> callback) {

        // A null or empty id is dropped silently, and the callback is never invoked.
        if (!TextUtils.isEmpty(activeId)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", activeId);
            //外部 点直播的时候是1
            params.put("type", "1");
            params.put("ver", "v4");
            List<UrlBody> urls = new ArrayList<UrlBody>();
            urls.add(new UrlBody(ACTION_LINE_PEOPLE, "GET", params, null, 1, 5000, 1));

            // The Context comes from LeConstants.getContext(), not from the caller.
            LeJsHttp<LinePeople> request = new LeJsHttp<LinePeople>(LeConstants.getContext(), "获取在线人数", proxy, urls, callback, new ActionLinePeopleParser());
            request.doWork();
        }
    }

    public static void requestInformMessage(JavaJsProxy proxy, String activeId, BaseCallback<LinePeople> callback) {
        // Only null is rejected here, so an empty id is still sent; a null IP from NetworkUtils
        // also skips the request.
        if (activeId != null) {
            String ip = NetworkUtils.getIP();
            if (ip != null) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("activityId", activeId);
                params.put("ip", ip);
                params.put("lientType", "3");
                params.put("ver", "v4");
                List<UrlBody> urls = new ArrayList<UrlBody>();
                // The report is sent as POST, while the other two requests use GET.
                urls.add(new UrlBody(ACTION_INFORM_URL, "POST", params, null, 1, 5000, 1));
                LeJsHttp<LinePeople> request = new LeJsHttp<LinePeople>(LeConstants.getContext(), "上报举报", proxy, urls, callback, null);
                request.doWork();
            }
        }
    }

    public static void requestActionConfig(JavaJsProxy proxy, String activeId, BaseCallback<ActionLiveConfig> callback) {
        if (!TextUtils.isEmpty(activeId)) {

            Map<String, String> params = new HashMap<String, String>();
            params.put("activityId", activeId);
            params.put("spf", "1");
            params.put("ver", "v4");
            List<UrlBody> urls = new ArrayList<UrlBody>();
            urls.add(new UrlBody(ACTION_CONFIG_URL, "GET", params, null, 1, 5000, 1));
            // Same GET shape as requestLinePeople, but keyed by activityId with spf=1 instead of
            // id and type.
            LeJsHttp<ActionLiveConfig> request = new LeJsHttp<ActionLiveConfig>(LeConstants.getContext(), "获取配置信息", proxy, urls, callback, new ActionConfigParser());
            request.doWork();
        }
    }
}
