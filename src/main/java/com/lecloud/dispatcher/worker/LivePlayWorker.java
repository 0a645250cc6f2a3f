/*
 * Drives playback of one live stream. playVideo records the ids and calls startAuth, which passes
 * this worker to LiveAuth. The result is handled in onWorkSuccess (a StreamInfoArray) or in
 * onWorkFail. onWorkSuccess keeps the playable streams in streamMap, fills mediaInfo and offers
 * the rate map to the callback. playVideoByDefinition looks a definition up in streamMap and sends
 * its URL through requestDispacher to the CDE helper with the live query parameters. seekTime and
 * isLiveToVod are shared state: both are read at dispatch time, and isLiveToVod also decides which
 * stream states count as playable.
 */
package com.lecloud.dispatcher.worker;

import android.content.Context;
import android.text.TextUtils;

import com.lecloud.base.common.LecloudErrorConstant;
import com.lecloud.base.net.BaseHttpData;
import com.lecloud.dispatcher.auth.LiveAuth;
import com.lecloud.dispatcher.cde.CDEHelper;
import com.lecloud.dispatcher.cde.NodeCallBack;
import com.lecloud.dispatcher.play.entity.Stream;
import com.lecloud.dispatcher.play.entity.StreamInfoArray;
import com.lecloud.dispatcher.play.parser.NodeParser;
import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.LiveInfo;
import com.lecloud.entity.event.PlayError;
import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.leutils.LeLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;

public class LivePlayWorker extends BasePlayWorker {

    private static final String TAG = "LivePlayWorker";

    /**
     * Set from the isLetvAndUseJsPlay argument of playVideo and only forwarded to LiveAuth.
     */
    protected boolean isLetv = false;
    private String liveId;
    private String streamId;
    private String businessline;
    private String curstomerId;

    private StreamInfoArray streamInfoArray;
    /**
     * Playable streams keyed by rate type, which is the definition string. Filled in onWorkSuccess
     * and cleared on each new auth and in destory; a later stream with the same rate type replaces
     * the earlier one.
     */
    private LinkedHashMap<String, Stream> streamMap;
    /**
     * Offset from the last playVideoByDefinition call. A negative value becomes a timeshift
     * parameter for HLS dispatch, and checkState sets the current live time only when it is 0.
     */
    private int seekTime;

    /**
     * True when the matching LiveInfo in actionInfo reports it has ended. Dispatch is then skipped
     * and stream filtering is looser.
     */
    private boolean isLiveToVod;
    private ActionInfo actionInfo;
    /**
     * Query suffix appended to each stream URL before dispatch; requestDispacher swaps rtmp for
     * hls in a local copy when mIsHLS is set.
     */
    private String PARAMS = "&tag=live&platid=10&splatid=1080&format=1&expect=3&scheme=rtmp&ext=m3u8";
    /**
     * requestDispacher replaces the "{???}" placeholder with the seekTime value.
     */
    public static final String TIMESHIFT = "&timeshift={???}";

    public LivePlayWorker(Context context, JavaJsProxy jsProxy, ActionInfo actionInfo) {
        super(context, jsProxy);
        this.seekTime = 0;
        this.actionInfo = actionInfo;
        // Created once here and then cleared rather than replaced.
        streamMap = new LinkedHashMap<>();
    }

    public void playVideo(String liveId, String streamId, boolean isHls, boolean isLetvAndUseJsPlay, String businessline, String customerId) {
        this.liveId = liveId;
        this.streamId = streamId;
        this.mIsHLS = isHls;
        this.isLetv = isLetvAndUseJsPlay;
        this.businessline = businessline;
        this.curstomerId = customerId;
        startAuth();
    }

    @Override
    protected void startAuth() {
        // isLiveToVod is recomputed on every auth, so a reused worker does not keep the previous
        // live's flag. It stays false when actionInfo is null, liveId is empty or no LiveInfo
        // matches.
        super.startAuth();
        isLiveToVod = false;
        if (actionInfo != null && !TextUtils.isEmpty(liveId)) {
            LiveInfo info = actionInfo.getLiveInfoById(liveId);
            if (info != null)
                isLiveToVod = info.isEnd();
        }
        LeLog.dPrint(TAG, "点播开始鉴权:"
                + "liveid:" + liveId
                + " streamId:" + streamId
                + " isHls:" + mIsHLS
                + " 是否直播转点播:" + isLiveToVod);
        // The previous result is dropped before the new auth so playVideoByDefinition cannot pick
        // a stream from an earlier live.
        streamInfoArray = null;
        streamMap.clear();


        new LiveAuth().liveAuth(context, jsProxy, liveId, streamId, mIsHLS, mediaInfo, this, isLetv, businessline, curstomerId);
    }

    /**
     * Replays the current definition from a new offset.
     */
    public void playBySeekTime(int seekTime) {
        playVideoByDefinition(mDefinition, seekTime);
    }

    @Override
    public void playVideoByDefinition(String definition) {
        // A plain definition switch always restarts at offset 0, dropping any time shift.
        playVideoByDefinition(definition, 0);
    }

    @Override
    public void playVideoByDefinition(String definition, int seekTime) {
        if (isDestoryed()) {
            return;
        }

        // 更新状态
        super.playVideoByDefinition(definition, seekTime);
        // Stored before the checks because requestDispacher and checkState read the field, not the
        // argument.
        this.seekTime = seekTime;
        LeLog.dPrint(TAG, "播放清晰度为：" + definition + "的视频流");

        // There are three failure paths: an unknown definition and an empty URL both report
        // UNAVAILABLE_DEFINITION, and a CDE that is not ready reports PLAY_ERROR_CDE_NOT_INIT.
        if (streamMap.containsKey(definition)) {
            Stream stream = streamMap.get(definition);
            String url = stream.getStreamUrl();
            if (!TextUtils.isEmpty(url)) {
                if (CDEHelper.newInstance(context).cdeIsReady()) {
                    // mDefinition changes only here, so after a failed switch getCurrentStreamId
                    // still names the previous stream.
                    mDefinition = definition;
                    requestDispacher(url);
                } else {
                    LeLog.ePrint(TAG, "鉴权成功，没有调用播放，由于CDE未初始化成功");
                    workerCallback.onPlayError(new PlayError(LecloudErrorConstant.PLAY_ERROR_CDE_NOT_INIT, "CDE未初始化成功"));
                }
            } else {
                LeLog.ePrint(TAG, "对应的直播码率url为空");
                workerCallback.onPlayError(new PlayError(LecloudErrorConstant.UNAVAILABLE_DEFINITION, "码率对应的播放地址为空"));
            }

        } else {
            LeLog.ePrint(TAG, "非法的直播码率：" + definition);
            workerCallback.onPlayError(new PlayError(LecloudErrorConstant.UNAVAILABLE_DEFINITION, "视频没有该码率"));
        }
    }

    /**
     * Parses a yyyyMMddHHmmss string in the device's default time zone into epoch milliseconds; a
     * ParseException yields 0.
     */
    public long parseTime(String strTime) {
        SimpleDateFormat sdfTime = new SimpleDateFormat("yyyyMMddHHmmss");
        long timestamp = 0;
        try {
            timestamp = sdfTime.parse(strTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Returns "" when no definition has been played yet or the map no longer holds it, for example
     * after a new auth cleared it.
     */
    public String getCurrentStreamId() {
        if (mDefinition != null && streamMap.containsKey(mDefinition)) {
            return streamMap.get(mDefinition).getStreamId();
        }
        return "";
    }

    @Override
    protected void requestDispacher(String url) {
        super.requestDispacher(url);
        // An ended live is handled like VOD: the URL goes straight to getUrlSuceeful with no live
        // parameters, no timeshift and no CDE request.
        if (isLiveToVod) {
            LeLog.dPrint(TAG, "当前直播已经秒转为点播");
            getUrlSuceeful(url, null);
            return;
        }

        String params = PARAMS;
        if (mIsHLS) {
            // Only this dispatch asks for HLS; the field keeps "scheme=rtmp" for later ones.
            params = PARAMS.replace("rtmp", "hls");
        }
        String dispatchUrl = url + params;
        // A time shift is only appended for HLS with a negative seekTime; for example seekTime -30
        // adds "&timeshift=-30".
        if (mIsHLS && seekTime < 0) {
            dispatchUrl = dispatchUrl + TIMESHIFT.replace("{???}", String.valueOf(seekTime));
        }
        LeLog.dPrint(TAG, "调度地址:" + dispatchUrl);

        getCdeHelper().getUrl(dispatchUrl, getCurrentJsUUID(), mIsHLS,
                true, false, liveId, jsProxy, mediaInfo.getUserId(), this, new NodeParser(), new NodeCallBack(this, mediaInfo));
    }


    @Override
    public void onWorkSuccess(Object result, BaseHttpData baseHttpData) {
        if (isDestoryed()) {
            return;
        }

        super.onWorkSuccess(result, baseHttpData);
        requestMeiziDone();

        streamInfoArray = (StreamInfoArray) result;
        String unsupportLog = "";
        // For an ended live, every stream except STATE_LIVE_NOT_BEGINING is kept; otherwise only
        // STATE_LIVE_PlAYING streams are kept. The rest are only described in unsupportLog for the
        // error log.
        for (Stream stream : streamInfoArray.getStreams()) {
            if (isLiveToVod && stream.getStreamState() != Stream.STATE_LIVE_NOT_BEGINING) {
                streamMap.put(stream.getRateType(), stream);
                videoRateMap.put(stream.getRateType(), stream.getRateName());
            } else if (!isLiveToVod && stream.getStreamState() == Stream.STATE_LIVE_PlAYING) {
                streamMap.put(stream.getRateType(), stream);
                videoRateMap.put(stream.getRateType(), stream.getRateName());
            } else {
                unsupportLog += (" 直播流信息->  sreamId:" + stream.getStreamId()
                        + " 清晰度:" + stream.getRateName()
                        + " 状态:" + stream.getStreamState());
            }
        }
        // The emptiness test uses videoRateMap, which the loop fills alongside streamMap.
        if (videoRateMap.isEmpty()) {
            String errorMsg = "没有可以播放的码率";

            // A specific reason is given only when the response held exactly one stream; with
            // several rejected streams the generic message stays.
            if (streamInfoArray.getStreams().size() == 1) {
                Stream stream = streamInfoArray.getStreams().get(0);
                int liveState = stream.getStreamState();
                if (liveState == Stream.STATE_LIVE_END) {
                    errorMsg = "直播已结束";
                } else if (liveState == Stream.STATE_LIVE_IDIE) {
                    errorMsg = "直播已中断";
                } else if (liveState == Stream.STATE_LIVE_NOT_BEGINING) {
                    errorMsg = "直播未开始";
                }
            }
            LeLog.ePrint(TAG, "直播请求媒资完成 " + errorMsg + unsupportLog);

            workerCallback.onPlayError(new PlayError(baseHttpData, LecloudErrorConstant.LIVE_DEFINITION_LIST_EMPTY, errorMsg));
        } else {

            // The panorama flag is false when there is no actionInfo.
            boolean pano = actionInfo != null && actionInfo.isPano();
            workerCallback.prepareVideoView(pano);
            LeLog.dPrint(TAG, "直播请求媒资完成，通知上层选取一个清晰度播放");
            mediaInfo.setVideoTitle(streamInfoArray.getTitle());
            mediaInfo.setAbTimeShift(streamInfoArray.getAbTimeShift());

            // A missing or non-numeric begin time from the server becomes 0 instead of failing
            // playback.
            long liveBeginTime = 0;
            try {
                liveBeginTime = Long.parseLong(streamInfoArray.getLiveBeginTime());
            } catch (Exception e) {
                liveBeginTime = 0;
            }
            mediaInfo.setLiveBeginTime(liveBeginTime);
            mediaInfo.setServerTime(streamInfoArray.getTimestamp());
            if (actionInfo != null) {
                mediaInfo.setCoverConfig(actionInfo.getCoverConfig());
                mediaInfo.setBusinessline(actionInfo.getBusinessline());
            }
            // mediaInfo is fully filled before setMediaInfo and onWorkSuccess, and
            // playByDefinition comes last, so the upper layer picks a definition with the metadata
            // already in place.
            workerCallback.setMediaInfo(mediaInfo);

            workerCallback.onWorkSuccess();

            workerCallback.playByDefinition(videoRateMap, null);

        }

    }

    @Override
    public void onWorkFail(PlayError error) {
        if (isDestoryed()) {
            return;
        }
        workerCallback.onPlayError(error);
    }

    @Override
    public void playAdDone() {
        if (isDestoryed()) {
            return;
        }

        super.playAdDone();
        // After the ad ends, the same rate map is offered again so a definition can be chosen for
        // the main stream.
        workerCallback.playByDefinition(videoRateMap, null);
    }

    @Override
    public void destory() {
        super.destory();
        if (streamMap != null) {
            streamMap.clear();
        }
    }

    /**
     * Acts only when the definition is known and its stream is in STATE_LIVE_IDIE; other states
     * and unknown definitions leave mediaInfo untouched.
     */
    public void checkState(String definition) {
        if (isDestoryed()) {
            return;
        }
        if (streamMap.containsKey(definition)) {
            Stream stream = streamMap.get(definition);

            if (stream.getStreamState() == Stream.STATE_LIVE_IDIE) {
                long startTimeLong = parseTime(stream.getStartTime());
                long endTimeLong = parseTime(stream.getEndTime());
                // With seekTime 0, abTimeShift is forced to 1 and the current live time is set to
                // the stream start, flagged for notification.
                if (seekTime == 0) {
                    mediaInfo.setAbTimeShift(1);
                    mediaInfo.setNotifyCurrentLiveTime(true);
                    mediaInfo.setCurrentLiveTime(startTimeLong);
                }
                mediaInfo.setLiveBeginTime(startTimeLong);
                mediaInfo.setLiveEndTime(endTimeLong);

                if (actionInfo != null) {
                    mediaInfo.setCoverConfig(actionInfo.getCoverConfig());
                    mediaInfo.setBusinessline(actionInfo.getBusinessline());
                }
                workerCallback.setMediaInfo(mediaInfo);

                // The flag and current time are reset on the same object right after setMediaInfo.
                // The callback therefore sees them set only during that call, and later pushes of
                // mediaInfo do not repeat them.
                mediaInfo.setNotifyCurrentLiveTime(false);
                mediaInfo.setCurrentLiveTime(0);
            }
        }
    }
}
