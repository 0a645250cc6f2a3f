/*
 * Keeps the videos of one on-demand media, keyed by type, once a GPC reply reaches onWorkSuccess.
 * Playable types fill both videoMap and the inherited videoRateMap. The player is then either
 * offered the definitions at once or made to wait for the pre-roll ad request, with playAdDone
 * offering them after the ad. A chosen definition is looked up in videoMap and sent to the CDE
 * helper, which reports back to this worker as its listener. onWorkSuccess, playVideoByDefinition
 * and playAdDone do nothing once the worker is destroyed.
 */
package com.lecloud.dispatcher.gpc;

import android.content.Context;
import android.text.TextUtils;

import com.lecloud.base.common.LecloudErrorConstant;
import com.lecloud.base.net.BaseHttpData;
import com.lecloud.dispatcher.cde.NodeCallBack;
import com.lecloud.dispatcher.play.entity.Config;
import com.lecloud.dispatcher.play.entity.Video;
import com.lecloud.dispatcher.play.parser.NodeParser;
import com.lecloud.dispatcher.worker.BasePlayWorker;
import com.lecloud.entity.event.PlayError;
import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.leutils.LeLog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shared on-demand flow: keeps the GPC videos by type, offers their definitions (after the
 * pre-roll ad when asked for) and dispatches the chosen one.
 */
public class BaseVodPlayWorker extends BasePlayWorker {

    private static final String TAG = "BaseVodPlayWorker";

    protected Config mConfig;
    protected GpcResultCallback gpcCallback;
    /**
     * Video type to Video for the current media. Its keys are the definition keys offered to the
     * player.
     */
    private LinkedHashMap<String, Video> videoMap = new LinkedHashMap<String, Video>();

    /**
     * GpcResultCallback asks this hook when the GPC request fails. A true result means the failure
     * was handled, and no error is reported.
     */
    public static abstract class MyGpcResultCallback {
        protected abstract boolean onPlayWhileDownloading();
    }

    public BaseVodPlayWorker(Context context, JavaJsProxy jsProxy) {
        super(context, jsProxy);
    }

    /**
     * Returns false here, so every video is kept. An override that returns true drops that video
     * from both maps.
     */
    public boolean isDrmVideo(Video video) {
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onWorkSuccess(Object result, BaseHttpData data) {
        if (isDestoryed()) {
            return;
        }
        super.onWorkSuccess(result, data);
        requestMeiziDone();
        // Cleared so that only the latest reply's types can be chosen.
        videoMap.clear();
        // The unchecked cast matches what GpcResultCallback passes, a LinkedHashMap<String,
        // Video>, so the definitions keep the order of the reply.
        for (Video video : ((LinkedHashMap<String, Video>) result).values()) {
            // DRM streams cannot be played by this player and are only logged.
            if (isDrmVideo(video)) {
                LeLog.ePrint(TAG, "DRM视频，不支持播放:" + video.getVtype());
                continue;
            }
            videoMap.put(video.getVtype(), video);
            videoRateMap.put(video.getVtype(), video.getDefinition());
        }
        // No playable definition ends the flow with an error that carries this reply's HTTP data,
        // and no ad is requested.
        if (videoRateMap.isEmpty()) {
            workerCallback.onPlayError(new PlayError(data, LecloudErrorConstant.GPC_DEFINITION_LIST_EMPTY, "没有可以播放的码率"));
            return;
        }
        workerCallback.prepareVideoView(false);
        workerCallback.setMediaInfo(mediaInfo);
        workerCallback.onWorkSuccess();
        // With ads on, the ad request carries the config's user and video ids, and the definitions
        // wait for its answer.
        if (isAD) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("uuid", mConfig.getUserUnique());
            params.put("vuid", mConfig.getVideoUnique());
            requestAD(params);
        } else {
            workerCallback.playByDefinition(videoRateMap, null);
        }
    }

    @Override
    public void playVideoByDefinition(String definition, int seekTime) {
        if (isDestoryed()) {
            return;
        }
        super.playVideoByDefinition(definition, seekTime);
        // The definition is a video type key, as offered through videoRateMap.
        Video video = videoMap.get(definition);
        if (video == null || TextUtils.isEmpty(video.getMain_url())) {
            LeLog.ePrint(TAG, "非法的点播码率：" + definition);
            workerCallback.onPlayError(new PlayError(LecloudErrorConstant.UNAVAILABLE_DEFINITION, "视频没有该码率"));
        } else if (!getCdeHelper().cdeIsReady()) {
            workerCallback.onPlayError(new PlayError(LecloudErrorConstant.PLAY_ERROR_CDE_NOT_INIT, "CDE未初始化成功"));
        } else {
            // Recorded only when dispatch starts, so a rejected choice leaves the previous
            // definition in place.
            mDefinition = definition;
            requestDispacher(video.getMain_url());
        }
    }

    @Override
    protected void requestDispacher(String url) {
        super.requestDispacher(url);
        // Hands the main URL, this session's id and the HLS flag to the CDE helper, with this
        // worker as listener and NodeParser to read the dispatch reply.
        getCdeHelper().getUrl(url, getCurrentJsUUID(), mIsHLS, false, false, mediaInfo.getVideoId(), jsProxy,
                mediaInfo.getUserId(), this, new NodeParser(), new NodeCallBack(this, mediaInfo));
    }

    @Override
    public void playAdDone() {
        if (isDestoryed()) {
            return;
        }
        super.playAdDone();
        workerCallback.playByDefinition(videoRateMap, null);
    }
}
