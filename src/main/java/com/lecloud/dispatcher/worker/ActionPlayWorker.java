/*
 * Fetches the event info for an activity id and checks it. From it, the code builds a MediaInfo
 * with the event name, business line and cover, then gives the player the ActionInfo through
 * playByLive so it can pick a live. A failed request, a parse failure or a non-zero errCode
 * reaches the player as a play error. startRequestMeizi is paired with requestMeiziDone in both
 * answers. Answers that arrive after the worker is destroyed are not passed on.
 */
package com.lecloud.dispatcher.worker;

import android.content.Context;
import android.text.TextUtils;

import com.lecloud.base.common.LecloudErrorConstant;
import com.lecloud.base.net.BaseCallback;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.dispatcher.play.parser.GsonParser;
import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.event.PlayError;
import com.lecloud.js.http.LeJsHttp;
import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.js.webview.entity.UrlBody;
import com.lecloud.leutils.LeLog;
import com.lecloud.test.usetime.UseTimeResult;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Event-live worker: fetches the action info and hands its lives to the player, which then picks
 * one live.
 */
public class ActionPlayWorker extends BaseWorkerRequestUseTime {

    private static final String TAG = "ActionPlayWorker";

    /**
     * Public and not final, so the event info address can be replaced before a request.
     */
    public static String URL = UseTimeResult.ACTION_API;

    public ActionPlayWorker(Context context, DispacherCallback callback, JavaJsProxy jsProxy) {
        super(context, jsProxy);
        registerCallback(callback);
    }

    public void playVideoByActionId(String actionId, final String businessline, String customerId) {
        startRequestMeizi();
        Map<String, String> params = new HashMap<String, String>();
        params.put("activityId", actionId);
        List<UrlBody> urls = new ArrayList<UrlBody>();
        urls.add(new UrlBody(URL, "GET", params, null, 1, 5000, 1));
        BaseCallback<ActionInfo> callback = new BaseCallback<ActionInfo>() {
            @Override
            public void onSuccess(ResultJson<ActionInfo> result) {
                // Runs before the destroyed check, so the pair with startRequestMeizi closes even
                // when the answer is ignored.
                requestMeiziDone();
                if (isDestoryed()) {
                    return;
                }
                ActionInfo actionInfo = result.getData();
                // GsonParser leaves the data null when the reply is not valid JSON.
                if (actionInfo == null) {
                    workerCallback.onPlayError(new PlayError(this).setEvent(LecloudErrorConstant.ACTION_LIVE_REQUEST_PARSE_ERROR).setErrorMs("活动信息解析失败"));
                    return;
                }
                String errCode = actionInfo.getErrCode();
                // Success means an absent or empty errCode, or "0"; any other code is reported
                // with errMsg.
                if (!TextUtils.isEmpty(errCode) && !"0".equals(errCode)) {
                    LeLog.ePrint(TAG, "活动信息请求失败:" + errCode + actionInfo.getErrMsg());
                    workerCallback.onPlayError(new PlayError(this).setEvent(LecloudErrorConstant.ACTION_LIVE_REQUEST_ERROR).setErrorCode(errCode).setErrorMs(actionInfo.getErrMsg()));
                    return;
                }
                actionInfo.setBusinessline(businessline);
                // A fresh MediaInfo is built for each reply, holding only the event name, business
                // line and cover.
                MediaInfo mediaInfo = new MediaInfo();
                mediaInfo.setVideoTitle(actionInfo.getActivityName());
                mediaInfo.setBusinessline(businessline);
                mediaInfo.setCoverConfig(actionInfo.getCoverConfig());
                workerCallback.setMediaInfo(mediaInfo);
                workerCallback.playByLive(actionInfo);
            }

            @Override
            public void onFail(VolleyError error) {
                requestMeiziDone();
                if (!isDestoryed()) {
                    // The error carries the HTTP code taken from the VolleyError.
                    workerCallback.onPlayError(new PlayError(this).setEvent(LecloudErrorConstant.ACTION_LIVE_REQUEST_ERROR).setHttpCode(error));
                }
            }
        };
        new LeJsHttp<ActionInfo>(context, "活动信息", jsProxy, urls, callback, new GsonParser<ActionInfo>(ActionInfo.class)).doWork();
    }
}
