/*
 * Receives the dispatcher's results for PlayProxy and turns each into a Bundle on
 * playProxy.observable, with the event constant under "state" and the payload under its own key.
 * Before notifying, several callbacks write definitions, title, live times or error details into
 * the shared PlayContext so observers can read them there. Media info also triggers observeAction
 * for the matching id and then startTimeShirt. Play-by-definition resumes an ad in progress,
 * replays at the time-shift offset during a time-shift seek, or else publishes the definition list
 * for selection.
 */
package com.letv.controller;

import android.os.Bundle;
import android.text.TextUtils;

import com.lecloud.ad.AdPlayInfo;
import com.lecloud.dispatcher.worker.BasePlayWorker;
import com.lecloud.dispatcher.worker.DispacherCallback;
import com.lecloud.dispatcher.worker.LivePlayWorker;
import com.lecloud.dispatcher.worker.MediaInfo;
import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.event.PlayError;
import com.lecloud.leutils.LeLog;
import com.lecloud.leutils.SerializableMap;
import com.letv.controller.model.PlayDefination;
import com.letv.universal.iplay.EventPlayProxy;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * @类描述 播放代理的调度回调，将获取到的数据通知观察者
 */
class PlayProxyCallback implements DispacherCallback {

    final PlayProxy playProxy;

    PlayProxyCallback(PlayProxy playProxy) {
        this.playProxy = playProxy;
    }

    @Override
    public void onWorkSuccess() {
        // Only VOD, live and action child live report a start to JS here.
        if (playProxy.model.isVod()
                || playProxy.model.isLive()
                || playProxy.model.isActionChildLive()) {
            if (playProxy.jsEventHelper != null) {
                playProxy.jsEventHelper.postStartEvent();//数据获取成功传给JS
            }
        }
    }

    @Override
    public void playByDefinition(LinkedHashMap<String, String> defs, String currentDefType) {
        // An ad that was playing and still has its info takes priority and is replayed instead of
        // handling the definitions.
        if (playProxy.playContext.isPlayingAd() && playProxy.playContext.getAdPlayInfo() != null) {
            LeLog.d("lecplayer", "广告恢复播放");
            playVideoAD(playProxy.playContext.getAdPlayInfo());
        } else {
            LeLog.d("lecplayer", "获取到视频码率");
            // During a time-shift seek the new definitions are not stored. The worker replays the
            // current definition at playProxy.timeShirtTime seconds.
            if (playProxy.playContext.isTimeShirtSeeking()) {//时移的拖动
                LeLog.d("lecplayer", "时移模式：获取到码率，但没有保存！");
                ((BasePlayWorker) playProxy.playWorker).playVideoByDefinition(playProxy.playContext.getDefinationIdByType(playProxy.playContext.getCurrentDefinationType()), (int) playProxy.timeShirtTime);
            } else {
                // The definitions are stored with the current type, and the context's map is
                // wrapped in a SerializableMap so it can travel in the Bundle.
                ArrayList<PlayDefination> definationList = PlayDefination.coverDefination(defs);
                playProxy.playContext.setDefinationsList(definationList, currentDefType);//设置当前码流
                Bundle bundle = new Bundle();
                bundle.putInt("state", EventPlayProxy.PROXY_WAITING_SELECT_DEFNITION_PLAY);
                SerializableMap<Integer, String> definationsMap = new SerializableMap<Integer, String>();//可序列化的map对象
                definationsMap.setMap(playProxy.playContext.getDefinationsMap());
                bundle.putSerializable(String.valueOf(EventPlayProxy.PROXY_WAITING_SELECT_DEFNITION_PLAY), definationsMap);
                playProxy.observable.notifyObserverPlus(bundle);
            }
        }
    }

    @Override
    public void playByLive(ActionInfo actionInfo) {
        LeLog.d("lecplayer", "获取到活动信息");
        Bundle bundle = new Bundle();
        bundle.putInt("state", EventPlayProxy.PROXY_WATING_SELECT_ACTION_LIVE_PLAY);
        bundle.putSerializable("data", actionInfo);
        playProxy.observable.notifyObserverPlus(bundle);
    }

    @Override
    public void playVideoByUrl(String url, Bundle extra) {
        LeLog.d("lecplayer", "返回播放地址成功");
        LeLog.d("lecplayer", "-------------------------");
        Bundle bundle = new Bundle();
        bundle.putInt("state", EventPlayProxy.PROXY_GET_URL_SUCCESS);
        // useCde is copied only when extras are given; a reader of a bundle without it gets false.
        if (extra != null) {
            bundle.putBoolean("useCde", extra.getBoolean("useCde"));
        }
        bundle.putString("url", url);
        // sid is the current stream id for a live worker and empty otherwise.
        bundle.putString("sid", playProxy.playWorker instanceof LivePlayWorker
                ? ((LivePlayWorker) playProxy.playWorker).getCurrentStreamId() : "");
        playProxy.observable.notifyObserverPlus(bundle); //通知观察者获取到播放地址
    }


    @Override
    public void setMediaInfo(MediaInfo mediaInfo) {
        LeLog.d("lecplayer", "setMediaInfo() 获取到视频数据");
        //点播或者活动场景或者直播场景,直播子活动使用直播的标题
        if (playProxy.model.isVod()
                || (playProxy.model.isActionLive() && !playProxy.model.isActionChildLive())
                || (playProxy.model.isLive() && !playProxy.model.isActionChildLive())) {
            playProxy.playContext.setVideoTitle(mediaInfo.getVideoTitle());
        }

        // The id observed depends on the model: VOD uses "bcloud" plus the video id, and action
        // live uses its action id. Plain live uses its live id and stream id, each only when
        // non-empty.
        if (playProxy.playContext.isUsePlayerProxy() && mediaInfo != null) {
            if (playProxy.model.isVod()) { //点播
                playProxy.observeAction("bcloud" + mediaInfo.getVideoId());
            } else if (playProxy.model.isActionLive()) { //活动直播
                playProxy.observeAction(playProxy.model.getActionId());
            } else if (playProxy.model.isLive() && !playProxy.model.isActionChildLive()) { //普通直播
                if (!TextUtils.isEmpty(playProxy.model.getLiveId()))
                    playProxy.observeAction(playProxy.model.getLiveId());
                if (!TextUtils.isEmpty(playProxy.model.getStreamId()))
                    playProxy.observeAction(playProxy.model.getStreamId());
            }
        }

        if (playProxy.model.isLive()
                || playProxy.model.isActionChildLive()) {//普通直播流或者活动子流
            playProxy.playContext.setTimeShiftTime(mediaInfo.getAbTimeShift());//是否支持时移
            if (mediaInfo.getLiveBeginTime() > 0) {
                playProxy.playContext.setLiveBeginTime(mediaInfo.getLiveBeginTime());//流开始时间
            }
            if (mediaInfo.getLiveEndTime() > 0) {
                playProxy.playContext.setTimeShiftPosition(mediaInfo.getLiveEndTime());//流结束时间
            }
            if (mediaInfo.isNotifyCurrentLiveTime()) {
                int playOffset = 10; //偏移10秒
                // Offset in seconds from server time to live begin, plus 10. With begin 1,000,000
                // ms and server 1,060,000 ms it gives -60 + 10 = -50. The play time adds the same
                // 10 s, in milliseconds, to the current live time.
                playProxy.timeShirtTime = (int) ((playProxy.playContext.getLiveBeginTime() - playProxy.playContext.getServerTime()) / 1000 + playOffset); //时移时间
                playProxy.playContext.setPlayTime(mediaInfo.getCurrentLiveTime() + playOffset * 1000);//当前播放的时间点,转化成毫秒
            }
            // Server time only moves forward, so an older value from the media info is ignored.
            // The offset above was computed from the value held before this update.
            if (mediaInfo.getServerTime() > playProxy.playContext.getServerTime()) {
                playProxy.playContext.setServerTime(mediaInfo.getServerTime());
            }
        }

        playProxy.playContext.setCanBeDownload(mediaInfo.isCanBeDownload());
        playProxy.playContext.setCoverConfig(mediaInfo.getCoverConfig());
        // Called after the live times and cover config are in the context.
        playProxy.startTimeShirt();//获取数据成功，开始时移

        Bundle bundle = new Bundle();
        bundle.putInt("state", EventPlayProxy.PROXY_VIDEO_INFO_REFRESH);
        bundle.putSerializable("data", mediaInfo);
        // Posted last, so observers reading the context see the values stored above.
        playProxy.observable.notifyObserverPlus(bundle);
    }

    @Override
    public void onPlayError(PlayError playError) {
        LeLog.d("lecplayer", "播放代理错误");
        LeLog.d("lecplayer", "-------------------------");
        Bundle bundle = new Bundle();
        bundle.putInt("state", EventPlayProxy.PROXY_REQUEST_ERROR);
        // An empty message falls back to a fixed default, and the same text goes into both the
        // bundle and the context.
        String errorMsg = !TextUtils.isEmpty(playError.getErrorMs()) ? playError.getErrorMs() : "播放代理出错了";
        // The error's event number, as a string, serves as the error code.
        bundle.putString("erCode", String.valueOf(playError.getEvent()));
        bundle.putString("erMsg", errorMsg);
        playProxy.playContext.setPlayError(playError);
        playProxy.playContext.setErrorCode(playError.getEvent());
        playProxy.playContext.setErrorMsg(errorMsg);
        playProxy.observable.notifyObserverPlus(bundle);
    }

    @Override
    public void onPlayWarning(int code, String info) {
        LeLog.d("lecplayer", "播放代理Warning:" + code + info);
        Bundle bundle = new Bundle();
        bundle.putInt("state", EventPlayProxy.PROXY_REQUEST_WARNING);
        bundle.putInt("code", code);
        bundle.putString("info", info);
        playProxy.observable.notifyObserverPlus(bundle);
    }

    @Override
    public void playVideoAD(AdPlayInfo adPlayInfo) {
        if (playProxy.playContext.isPlayingAd()) {
            LeLog.d("lecplayer", "playVideoAD() 恢复广告，准备广告播放");
        } else {
            LeLog.d("lecplayer", "playVideoAD() 获取到广告信息,准备播放广告 ");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("state", EventPlayProxy.PROXY_GET_AD);
        bundle.putSerializable("adPlayInfo", adPlayInfo);
        playProxy.observable.notifyObserverPlus(bundle);
    }

    @Override
    public int getADPlayerCurTime() {
        LeLog.d("lecplayer", "getADPlayerCurTime() 当前广告播放时间");
        // Returns the source type that LetvPlayerSubstanceListener.onPlaying stores from the ad
        // position.
        return playProxy.playContext.getSourceType();
    }

    @Override
    public void prepareVideoView(boolean pano) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", EventPlayProxy.PLAYER_EVENT_PREPARE_VIDEO_VIEW);
        bundle.putBoolean("pano", pano);
        playProxy.observable.notifyObserverPlus(bundle);

    }
}
