/*
 * Polls the live status URL through a main-looper Handler. start posts one beat, each beat sends
 * one request, and each answer, success or failure, schedules the next beat ten seconds later, so
 * a chain has one request out at a time. The callback hears of a status only when it differs from
 * the last one seen, with the live id filled in, and it hears of every failure. destory stops the
 * chain, and answers that arrive after it are dropped without scheduling another beat.
 */
package com.lecloud.dispatcher.state;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lecloud.base.net.BaseCallback;
import com.lecloud.base.net.BaseJsonParser;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.entity.LiveStatus;
import com.lecloud.entity.LiveStatusCallback;
import com.lecloud.js.http.LeJsHttp;
import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.js.webview.entity.UrlBody;
import com.lecloud.leutils.LeLog;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播状态心跳: polls the status of a live and reports each change of it.
 */
public class LiveStatusHeartBeats {

    private static final String TAG = "LiveStatusHeartBeats";

    public static String URL = "http://api.live.streamhost.example/live/status";

    /**
     * 心跳间隔
     */
    private static final long INTERVAL = 10 * 1000;

    private final Context context;
    private final JavaJsProxy jsProxy;
    /**
     * Fixed at construction, with activityId only when an action id is given. The same map goes
     * into every request.
     */
    private final Map<String, String> params = new HashMap<String, String>();
    private final LiveStatusCallback callback;
    /**
     * Bound to the main looper, so beats run on the main thread whatever thread calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts at -1, so any first status other than -1 is reported.
     */
    private int lastStatus = -1;
    /**
     * Never cleared. After destory, a new start sends one request, but its answer is dropped and
     * no further beats follow.
     */
    private boolean stopped;

    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            request();
        }
    };

    public LiveStatusHeartBeats(Context context, JavaJsProxy jsProxy, String actionId, String liveId, LiveStatusCallback callback) {
        this.context = context;
        this.jsProxy = jsProxy;
        this.callback = callback;
        params.put("liveId", liveId);
        if (!TextUtils.isEmpty(actionId)) {
            params.put("activityId", actionId);
        }
    }

    public void start() {
        // Removing a queued beat first keeps a repeated start from queuing a second one.
        handler.removeCallbacks(beat);
        handler.post(beat);
    }

    public void destory() {
        stopped = true;
        // Only a queued beat is removed. A request already sent still answers, and the stopped
        // flag catches that answer.
        handler.removeCallbacks(beat);
    }

    private void request() {
        List<UrlBody> urls = new ArrayList<UrlBody>();
        urls.add(new UrlBody(URL, "GET", params, null, 1, 5000, 1));
        new LeJsHttp<LiveStatus>(context, "直播状态", jsProxy, urls, new BaseCallback<LiveStatus>() {
            @Override
            public void onSuccess(ResultJson<LiveStatus> result) {
                if (stopped) {
                    return;
                }
                LiveStatus status = result.getData();
                // For example, statuses 1, 1, 2 report 1 and then 2. Null data from bad JSON
                // reports nothing, but the next beat is still scheduled.
                if (status != null && status.getStatus() != lastStatus) {
                    lastStatus = status.getStatus();
                    status.setLiveId(params.get("liveId"));
                    callback.onSuccess(status);
                }
                handler.postDelayed(beat, INTERVAL);
            }

            @Override
            public void onFail(VolleyError error) {
                if (stopped) {
                    return;
                }
                callback.onFail(error);
                handler.postDelayed(beat, INTERVAL);
            }
        }, new BaseJsonParser<LiveStatus>() {
            @Override
            public ResultJson<LiveStatus> parseModel(String json) {
                ResultJson<LiveStatus> resultJson = new ResultJson<LiveStatus>();
                try {
                    // Invalid JSON, or a LiveStatus constructor that throws, leaves the data null.
                    resultJson.setData(new LiveStatus(new JSONObject(json)));
                } catch (Exception e) {
                    LeLog.ePrint(TAG, "", e);
                }
                return resultJson;
            }
        }).doWork();
    }
}
