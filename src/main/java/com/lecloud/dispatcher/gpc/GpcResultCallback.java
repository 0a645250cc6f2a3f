/*
 * Reads the GPC reply for a BaseVodPlayWorker. A null object or a non-zero errCode goes to the
 * worker's onWorkFail. Any other reply fills the shared MediaInfo and passes a map of videos by
 * type to onWorkSuccess. A failed request first asks the MyGpcResultCallback hook, then maps to a
 * timeout, auth or general GPC error. This callback is the BaseHttpData given with each error and
 * with the success.
 */
package com.lecloud.dispatcher.gpc;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lecloud.base.common.LecloudErrorConstant;
import com.lecloud.base.net.BaseCallback;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.dispatcher.play.entity.Video;
import com.lecloud.dispatcher.worker.MediaInfo;
import com.lecloud.entity.event.PlayError;
import com.lecloud.leutils.LeLog;
import com.android.volley.AuthFailureError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * Turns the GPC reply into the media info and the videos by type, or into a GPC error.
 */
public class GpcResultCallback extends BaseCallback<JSONObject> {

    private static final String TAG = "GpcResultCallback";

    private final MediaInfo mediaInfo;
    private final BaseVodPlayWorker worker;
    private final BaseVodPlayWorker.MyGpcResultCallback myCallback;

    public GpcResultCallback(MediaInfo mediaInfo, BaseVodPlayWorker worker, BaseVodPlayWorker.MyGpcResultCallback myCallback) {
        this.mediaInfo = mediaInfo;
        this.worker = worker;
        this.myCallback = myCallback;
    }

    @Override
    public void onSuccess(ResultJson<JSONObject> result) {
        JSONObject data = result.getData();
        if (data == null) {
            worker.onWorkFail(new PlayError(this).setEvent(LecloudErrorConstant.GPC_RETURN_DATA_PARSE_FAILED).setErrorMs("GPC返回的数据解析失败"));
            return;
        }
        String errCode = data.optString("errCode");
        // Success means an absent or empty errCode, or "0". For example, "0" passes, while "10071"
        // fails and carries errMsg as its message.
        if (!TextUtils.isEmpty(errCode) && !"0".equals(errCode)) {
            LeLog.ePrint(TAG, "GPC errCode:" + errCode);
            worker.onWorkFail(new PlayError(this).setEvent(LecloudErrorConstant.GPC_RETURN_DATA_ILLEGAL).setErrorCode(errCode).setErrorMs(data.optString("errMsg")));
            return;
        }
        JSONArray videos = data.optJSONArray("videos");
        // These fields are set even when no videos come back. Absent keys give "" from optString
        // and false from optBoolean.
        mediaInfo.setVideoTitle(data.optString("videoTitle"));
        mediaInfo.setDuration(data.optString("duration"));
        mediaInfo.setUserId(data.optString("userId"));
        mediaInfo.setVideoId(data.optString("videoId"));
        mediaInfo.setCanBeDownload(data.optBoolean("canBeDownload"));
        LinkedHashMap<String, Video> map = new LinkedHashMap<String, Video>();
        Gson gson = new Gson();
        // A reply without "videos" yields an empty map, which the worker reports as having no
        // playable definition.
        for (int i = 0; videos != null && i < videos.length(); i++) {
            Video video = gson.fromJson(videos.optJSONObject(i).toString(), Video.class);
            // When two videos share a vtype, the later one replaces the earlier but keeps the
            // earlier one's position.
            map.put(video.getVtype(), video);
        }
        worker.onWorkSuccess(map, this);
    }

    @Override
    public void onFail(VolleyError error) {
        // A video the caller already downloaded is played from there instead of failing.
        if (myCallback.onPlayWhileDownloading()) {
            return;
        }
        // Only timeouts and auth failures get their own events; every other VolleyError counts as
        // a general request failure.
        int what;
        if (error instanceof TimeoutError) {
            what = LecloudErrorConstant.GPC_REQUEST_TIMEOUT;
        } else if (error instanceof AuthFailureError) {
            what = LecloudErrorConstant.GPC_SAFE_ERROR;
        } else {
            what = LecloudErrorConstant.GPC_REQUEST_FAILED;
        }
        worker.onWorkFail(new PlayError(this).setEvent(what).setHttpCode(error));
    }
}
