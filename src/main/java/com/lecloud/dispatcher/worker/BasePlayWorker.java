/*
 * Base for workers that play one video, and the WorkerListener for their requests. It holds
 * session state that subclasses share: the HLS flag, the chosen definition, the MediaInfo and the
 * ordered definition map offered to the player. startAuth clears the definitions for a new round,
 * requestAD fetches the optional pre-roll, and requestDispacher opens the dispatch of a chosen
 * definition. The dispatch result comes back through getUrlSuceeful, which gives the URL to the
 * player. Listener methods and ad answers do not reach the player once the worker is destroyed.
 */
package com.lecloud.dispatcher.worker;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lecloud.ad.AdPlayInfo;
import com.lecloud.base.net.BaseCallback;
import com.lecloud.base.net.BaseHttpData;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.dispatcher.callback.controller.WorkerListener;
import com.lecloud.dispatcher.cde.CDEHelper;
import com.lecloud.dispatcher.play.parser.GsonParser;
import com.lecloud.entity.event.PlayError;
import com.lecloud.js.event.SdkPrividerJsContext;
import com.lecloud.js.http.LeJsHttp;
import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.js.webview.entity.UrlBody;
import com.lecloud.leutils.LeLog;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Worker that plays one video: media info, definitions, pre-roll ad and the dispatch of the chosen
 * definition to a play URL.
 */
public class BasePlayWorker extends BaseWorkerRequestUseTime implements WorkerListener {

    private static final String TAG = "BasePlayWorker";

    /**
     * 前贴片广告地址
     */
    public static String AD_URL = "http://ark.streamhost.example/ad/preroll";

    protected boolean mIsHLS;
    protected String mDefinition;
    /**
     * One object for the worker's whole life, filled in place and sent again by refreshMediaInfo.
     */
    protected MediaInfo mediaInfo = new MediaInfo();
    /**
     * Definition id -> definition name, in the order offered to the player.
     */
    protected LinkedHashMap<String, String> videoRateMap = new LinkedHashMap<String, String>();
    /**
     * Created on first use by getCurrentJsUUID; replaced only by refreshJsUUid.
     */
    private String jsUUID;

    public BasePlayWorker(Context context, JavaJsProxy jsProxy) {
        super(context, jsProxy);
    }

    /**
     * Opens the request pair and drops the previous media's definitions, so a new round does not
     * offer stale ones.
     */
    protected void startAuth() {
        startRequestMeizi();
        videoRateMap.clear();
    }

    /**
     * Plays from the start, a seek time of 0.
     */
    public void playVideoByDefinition(String definition) {
        playVideoByDefinition(definition, 0);
    }

    /**
     * Only passes the definition to the JS context when a proxy and its context exist. The
     * on-demand worker calls this before its own lookup and dispatch.
     */
    public void playVideoByDefinition(String definition, int seekTime) {
        SdkPrividerJsContext jsContext = jsProxy != null ? jsProxy.getSdkPrividerJsContext() : null;
        if (jsContext != null) {
            jsContext.setDefinition(definition);
        }
    }

    /**
     * Opens the dispatch pair that getUrlSuceeful closes. Overrides call this first and then make
     * the request.
     */
    protected void requestDispacher(String url) {
        startRequestDispacher();
    }

    /**
     * Asks the ad server for this video's pre-roll; an ad goes to the player, otherwise (none or a
     * failed request) the definitions are offered at once.
     */
    protected void requestAD(Map<String, String> params) {
        // Taken before sending, so each answer can record the elapsed ad request time; a 1200 ms
        // wait records 1200.
        final long start = System.currentTimeMillis();
        List<UrlBody> urls = new ArrayList<UrlBody>();
        urls.add(new UrlBody(AD_URL, "GET", params, null, 1, 5000, 1));
        BaseCallback<AdPlayInfo> callback = new BaseCallback<AdPlayInfo>() {
            @Override
            public void onSuccess(ResultJson<AdPlayInfo> result) {
                // Recorded before the destroyed check, so the time is kept even when the answer is
                // ignored.
                setRequestAdTime(System.currentTimeMillis() - start);
                if (isDestoryed()) {
                    return;
                }
                AdPlayInfo info = result.getData();
                // An ad counts only when it has a non-empty muri. A missing or empty one makes the
                // player get the definitions straight away, with null as the second argument.
                if (info != null && !TextUtils.isEmpty(info.muri)) {
                    LeLog.dPrint(TAG, "获取到前贴片广告");
                    workerCallback.playVideoAD(info);
                } else {
                    workerCallback.playByDefinition(videoRateMap, null);
                }
            }

            @Override
            public void onFail(VolleyError error) {
                setRequestAdTime(System.currentTimeMillis() - start);
                LeLog.ePrint(TAG, "广告请求失败", error);
                if (!isDestoryed()) {
                    workerCallback.playByDefinition(videoRateMap, null);
                }
            }
        };
        new LeJsHttp<AdPlayInfo>(context, "广告", jsProxy, urls, callback, new GsonParser<AdPlayInfo>(AdPlayInfo.class)).doWork();
    }

    /**
     * Empty here; workers that receive media info override it.
     */
    @Override
    public void onWorkSuccess(Object result, BaseHttpData data) {
    }

    @Override
    public void onWorkFail(PlayError error) {
        if (!isDestoryed()) {
            workerCallback.onPlayError(error);
        }
    }

    @Override
    public void refreshMediaInfo() {
        if (!isDestoryed()) {
            workerCallback.setMediaInfo(mediaInfo);
        }
    }

    @Override
    public void getUrlSuceeful(String url, Bundle extra) {
        // Closed before the destroyed check, so the dispatch pair ends even when the URL is not
        // used.
        requestDispacherDone();
        if (!isDestoryed()) {
            workerCallback.playVideoByUrl(url, extra);
        }
    }

    /**
     * Asks CDEHelper.newInstance with the worker's context on every call.
     */
    public CDEHelper getCdeHelper() {
        return CDEHelper.newInstance(context);
    }

    public String getCurrentJsUUID() {
        if (jsUUID == null) {
            refreshJsUUid();
        }
        return jsUUID;
    }

    /**
     * A new id for the next play session, kept in the JS context too.
     */
    public void refreshJsUUid() {
        // A random UUID for each session. The JS context receives it too, when the proxy and its
        // context exist.
        jsUUID = UUID.randomUUID().toString();
        SdkPrividerJsContext jsContext = jsProxy != null ? jsProxy.getSdkPrividerJsContext() : null;
        if (jsContext != null) {
            jsContext.setJsUUID(jsUUID);
        }
    }
}
