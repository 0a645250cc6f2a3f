/*
 * Asks the live playInfo API for a live stream's play addresses and reports the outcome to a
 * WorkerListener. liveAuth fills a query template with either the live id or the stream id, a key
 * from SignUtils, a play type and an optional isLetv flag. It then sends a GET through LeJsHttp,
 * and StreamParser turns the reply into a StreamInfoArray. The callback passes a non-empty stream
 * list on as success, after copying the customer id into the MediaInfo. It turns an empty list, or
 * a network error, into a PlayError whose event code depends on the server error code or the
 * Volley error type.
 */
package com.lecloud.dispatcher.auth;

import android.content.Context;
import android.text.TextUtils;

import com.lecloud.base.common.LecloudErrorConstant;
import com.lecloud.base.net.BaseCallback;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.dispatcher.callback.controller.WorkerListener;
import com.lecloud.dispatcher.play.entity.StreamInfoArray;
import com.lecloud.dispatcher.play.parser.StreamParser;
import com.lecloud.dispatcher.play.util.SignUtils;
import com.lecloud.dispatcher.worker.MediaInfo;
import com.lecloud.entity.event.PlayError;
import com.lecloud.js.http.LeJsHttp;
import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.js.webview.entity.UrlBody;
import com.lecloud.leutils.LeLog;
import com.android.volley.AuthFailureError;
import com.lecloud.volley.NotFoundError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * desc: 直播播放鉴权
 */
public class LiveAuth {
    private static final String TAG = "LiveAuth";

    /**
     * 直播流播放地址
     */
    public static final String API_GET_LIVE_STREAM = "/v3/rtmp/rtmplive/playInfo";
    /**
     * Public and not final, so the host can be changed before liveAuth runs. Both the logged URL
     * and the request address are built from its value at call time.
     */
    public static String LIVE_STREAM_URL = "http://api.live.player.example";
    private static final String LIVE_ID_PARAMS = "liveIdParams";
    /**
     * 获取播放地址的url参数模板
     */
    public static String URL_GET_LIVE_STREAM = "?liveIdParams&keyType=2&key=keyValue&playType=playTypeValue";

    /**
     * 直播鉴权，获取播放地址
     * @param id            直播id
     * @param streamId      streamId
     * @param livePlay      true（直播） false（点播）
     * @param listener      直播鉴权成功失败的callback
     */
    public void liveAuth(final Context context, final JavaJsProxy javaJsProxy, String id, String streamId,
                         boolean livePlay, final MediaInfo info, final WorkerListener listener,boolean isLetv, final String businessline, final String customerId) {
        String url="";
        // The live id takes precedence over the stream id. If both are empty, url stays "" and
        // none of the placeholder replacements has anything to match, so only "&isLetv=1" (when
        // requested) follows the API path.
        if (!TextUtils.isEmpty(id)) {
            url = URL_GET_LIVE_STREAM.replace(LIVE_ID_PARAMS, "liveId=" + id);
        } else if (!TextUtils.isEmpty(streamId)) {
            url = URL_GET_LIVE_STREAM.replace(LIVE_ID_PARAMS, "streamId=" + streamId);
        }
        if(isLetv){
            // Appending before the placeholder replacements is harmless, because the appended text
            // contains no placeholder. Example: id "abc", livePlay true, isLetv true gives
            // "?liveId=abc&keyType=2&key=<signed key>&playType=2&isLetv=1".
            url = url + "&isLetv=1";
        }
        url = url.replace("playTypeValue", String.valueOf(livePlay ? 2 : 1))
                .replace("keyValue", SignUtils.getLiveKey(context));

        final BaseCallback<StreamInfoArray> callback = new BaseCallback<StreamInfoArray>() {

            @Override
            public void onSuccess(ResultJson<StreamInfoArray> response) {
                // A missing body or missing data is reported as a parse error, and the listener
                // gets no success call.
                if (null == response || null == response.getData()) {
                    LeLog.ePrint(TAG, "直播鉴权返回结果为null");
                    listener.onWorkFail(new PlayError(this).setEvent(LecloudErrorConstant.LIVE_SERVER_REQUEST_PARSE_ERROR).setErrorMs("播鉴权返回结果为null"));
                    return;
                }
                StreamInfoArray streamInfoArray = response.getData();
                List streams = streamInfoArray.getStreams();
                if (null == streams || 0 == streams.size()) {
                    int what;
                    String errCode = streamInfoArray.getErrCode();
                    String errMsg = streamInfoArray.getErrMsg();
                    // Only these four server codes get a dedicated error event. Any other code,
                    // including null, falls back to LIVE_SERVER_REQUESST_FAILED, and the raw code
                    // and message still go into the PlayError.
                    if("E06101".equals(errCode)){
                        what = LecloudErrorConstant.PEOPLE_OUT_OF_NUM;
                    }else if("E06102".equals(errCode)){
                        what = LecloudErrorConstant.BLACK_LIST;
                    } else if("E06103".equals(errCode)){
                        what = LecloudErrorConstant.LIVE_SERVER_SAFE_ERROR;
                    } else if("E06104".equals(errCode)){
                        what = LecloudErrorConstant.LIVE_NO_PLAN;
                    } else{
                        what = LecloudErrorConstant.LIVE_SERVER_REQUESST_FAILED;
                    }
                    LeLog.ePrint(TAG, "[liveAuth]" + errCode + errMsg);
                    listener.onWorkFail(new PlayError(this).setEvent(what).setErrorCode(errCode).setErrorMs(errMsg));
                    return;
                }
                // The customer id is stored on the MediaInfo before onWorkSuccess, so the listener
                // can already read it.
                info.setUserId(streamInfoArray.getCustomerId());
                listener.onWorkSuccess(streamInfoArray, this);
            }

            @Override
            public void onFail(VolleyError error) {
                int what = -1;
                // Only a timeout and an authentication failure get their own events. A
                // NotFoundError and every other Volley error share LIVE_SERVER_REQUESST_FAILED.
                if (error instanceof TimeoutError) {
                    what = LecloudErrorConstant.LIVE_SERVER_REQUESST_TIME_OUT;
                } else if (error instanceof NotFoundError) {
                    what = LecloudErrorConstant.LIVE_SERVER_REQUESST_FAILED;
                } else if (error instanceof AuthFailureError) {
                    what = LecloudErrorConstant.LIVE_SERVER_SAFE_ERROR;
                } else {
                    what = LecloudErrorConstant.LIVE_SERVER_REQUESST_FAILED;
                }
                PlayError playError = new PlayError(this).setEvent(what);
                playError.setHttpCode(error);
                listener.onWorkFail(playError);
            }

        };

        url = LIVE_STREAM_URL + API_GET_LIVE_STREAM
                + url;
        LeLog.dPrint(TAG, "访问网络 开始鉴权" + " 鉴权地址：" + url);
        List<UrlBody> urlBodyList = new ArrayList<UrlBody>();
        // The variable map comes from the full URL, and p and customerId are then added to it. p
        // and customerId overwrite any entries of the same name.
        Map<String, String> variables = LeJsHttp.getVariables(url);
        variables.put("p",businessline);
        variables.put("customerId",customerId);
        // The request target is the base address without the query string, so the server receives
        // the parameters only through the variables map.
        urlBodyList.add(new UrlBody(LIVE_STREAM_URL + API_GET_LIVE_STREAM, "GET",
                variables, null, 1, 1000 * 5, 1));
        new LeJsHttp<>(context, "鉴权", javaJsProxy, urlBodyList, callback, new StreamParser()).doWork();
    }
}
