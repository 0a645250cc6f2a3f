/*
 * Bridges player and play-proxy notifications to the JS reporting layer and answers that layer's
 * queries about the current video. As an Observer it receives Bundles whose "state" int selects
 * the event. Proxy observables go to handlePlayProxyEvent, and player observables run through the
 * player, live and request handlers in turn, so a state constant acts only in the switch that
 * names it. Events either fill fields of the shared SdkPrividerJsContext or post events through
 * SendJsEventHelper, both taken from the PlayContext at construction. playStartTime is set at
 * prepare and read at first render to report startup time.
 */
package com.letv.controller;

import android.os.Bundle;

import com.lecloud.dispatcher.worker.MediaInfo;
import com.lecloud.js.event.SdkPrividerJsContext;
import com.lecloud.js.event.SendJsEventHelper;
import com.lecloud.js.event.callback.CurrentVideoCallback;
import com.lecloud.leutils.LeLog;
import com.letv.universal.iplay.EventPlayProxy;
import com.letv.universal.iplay.IPlayer;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.notice.PlayObservable;
import com.letv.universal.notice.PlayProxyObservable;

import java.util.Observable;
import java.util.Observer;

/**
 * @类描述 监听player 和播放代理的事件，调用jsSdk的接口
 */
public class JsTrackerProxy implements CurrentVideoCallback, Observer {

    /**
     * Shared data holder that the JS side reads. It stays null when the play context had no JS
     * proxy at construction.
     */
    private SdkPrividerJsContext sdkJsContext;
    /**
     * Posts events to the JS layer. It is null under the same condition as sdkJsContext, and each
     * branch that guards on it then posts nothing.
     */
    private SendJsEventHelper jsEventHelper;
    private PlayContext playContext;
    private ISplayer player;
    private PlayProxy playProxy;
    /**
     * Wall-clock millis recorded at a prepare that fetched a URL. First render subtracts it to
     * report time to first frame, and it holds 0 until such a prepare.
     */
    private long playStartTime;

    /**
     * 监听JS事件、向JS层传递数据
     */
    public JsTrackerProxy(ISplayer player, PlayProxy playProxy) {
        this.player = player;
        this.playProxy = playProxy;
        // The player's context is cast to PlayContext, so a player returning another type throws
        // ClassCastException here.
        this.playContext = (PlayContext) player.getPlayContext();
        // Must run after playContext is assigned, because it reads the JS proxy from it.
        initJsTracker();
    }

    private void initJsTracker() {
        LeLog.d("JSTrackerProxy", "initJsTracker()");
        if (playContext.getJsProxy() != null) {
            sdkJsContext = playContext.getJsProxy().getSdkPrividerJsContext();
            // Registers this object so the JS side can pull position, percent and size through the
            // CurrentVideoCallback methods below.
            sdkJsContext.setCurrentVideoCallback(this);
            jsEventHelper = playContext.getSendJsEventHelper();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // arg must be a Bundle, or the cast throws. A bundle without "state" reads as 0.
        Bundle bundle = (Bundle) arg;
        int state = bundle.getInt("state");
        if (o instanceof PlayProxyObservable) {
            handlePlayProxyEvent(state, bundle);
        }
        // The two type checks are independent, so each matching observable type gets its own
        // handlers.
        if (o instanceof PlayObservable) {
            handlePlayerEvent(state, bundle);
            handleLiveEvent(state, bundle);
            handleRequestEvents(state, bundle);
        }
    }

    private void handlePlayProxyEvent(int state, Bundle bundle) {
        switch (state){
            // A new request resets the JS context before storing the action and live ids, so
            // values from the previous video are not carried into reports for this one.
            case EventPlayProxy.PROXY_EVENT_REQUESTASYNC:
                if (sdkJsContext != null) {
                    LeLog.d("JSTrackerProxy", "PROXY_EVENT_REQUESTASYNC");
                    String actionId = playProxy.getParameter().getActionId();
                    sdkJsContext.reset();
                    sdkJsContext.setActivityId(actionId);
                    String liveId = playProxy.getParameter().getLiveId();
                    sdkJsContext.setLiveid(liveId);
                }
                break;
        }
    }

    private void handleRequestEvents(int state, Bundle bundle) {
        switch (state){
            case ISplayer.PLAYER_PROXY_ERROR:
                // Code and message come from the PlayContext, not the bundle. They are copied into
                // the JS context and then posted.
                String code = String.valueOf(playContext.getErrorCode());
                String ermsg = playContext.getErrorMsg();
                if (jsEventHelper != null) {
                    LeLog.d("JSTrackerProxy", "EventPlayProxy.PROXY_REQUEST_ERROR event:" + code + " ermsg:" + ermsg);
                    sdkJsContext.setErrorCode(code);
                    sdkJsContext.setErrorMsg(ermsg);
                    jsEventHelper.postError(code, ermsg);
                }
                break;
            case EventPlayProxy.PROXY_VIDEO_INFO_REFRESH: //获取视频信息
                LeLog.d("JSTrackerProxy", "PROXY_VIDEO_INFO_REFRESH");
                // The media info is read from "data", the key PlayProxyCallback.setMediaInfo uses;
                // the title comes from the context instead.
                MediaInfo mediaInfo = (MediaInfo) bundle.getSerializable("data");
                if (sdkJsContext != null) {
                    sdkJsContext.setDuration(mediaInfo.getDuration());
                    sdkJsContext.setUserId(mediaInfo.getUserId());
                    sdkJsContext.setVid(mediaInfo.getVideoId());
                    sdkJsContext.setTitle(playContext.getVideoTitle());
                    sdkJsContext.setBusinessline(mediaInfo.getBusinessline());
                }
                break;
        }
    }

    private void handleLiveEvent(int state, Bundle bundle){
        switch (state) {
            case EventPlayProxy.PROXY_SET_ACTION_LIVE_CURRENT_LIVE_ID:
                String liveId = bundle.getString("liveId");
                LeLog.d("JSTrackerProxy", "PROXY_SET_ACTION_LIVE_CURRENT_LIVE_ID liveID:" + liveId);
                if (sdkJsContext != null) {
                    sdkJsContext.setLiveid(liveId);
                }
                break;
        }
    }

    private void handlePlayerEvent(int state, Bundle bundle) {
        switch (state) {
            case ISplayer.PLAYER_EVENT_RATE_TYPE_CHANGE: //定义类型改变
                if (jsEventHelper != null) {
                    LeLog.d("JSTrackerProxy", "PLAYER_EVENT_RATE_TYPE_CHANGE");
                    // The new rate type is stored under the event constant's own string form as
                    // key. It is mapped to a definition id before posting, and a start event
                    // follows the change.
                    int type = bundle.getInt(String.valueOf(ISplayer.PLAYER_EVENT_RATE_TYPE_CHANGE));
                    String defination = playContext.getDefinationIdByType(type);
                    jsEventHelper.postChangeDefinitionEvent(defination);
                    jsEventHelper.postStartEvent();
                }
                break;
            case IPlayer.MEDIA_EVENT_BUFFER_START:
                LeLog.dPrint("JSTrackerProxy", "[player] MEDIA_EVENT_BUFFER_START");
                // Buffering that happens while seeking is not reported as buffer-empty.
                if (jsEventHelper != null && !playContext.isSeeking()) {
                    LeLog.d("JSTrackerProxy", "MEDIA_EVENT_BUFFER_START");
                    jsEventHelper.postBufferEmptyEvent();
                }
                break;
            case IPlayer.MEDIA_EVENT_BUFFER_END:
                LeLog.dPrint("JSTrackerProxy", "[player] MEDIA_EVENT_BUFFER_END");
                // Same seek rule as buffer start, so a seek reports neither half of the buffering
                // pair.
                if (jsEventHelper != null && !playContext.isSeeking()) {
                    LeLog.d("JSTrackerProxy", "MEDIA_EVENT_BUFFER_END");
                    jsEventHelper.postBufferFullEvent();
                }
                break;
            case IPlayer.MEDIA_EVENT_FIRST_RENDER:
                // Reported only when the player proxy is in use, since the timings come from its
                // play worker. Example: prepare at 1000 ms and first render at 3500 ms give a
                // startup time of 2500.
                if (jsEventHelper != null && playContext.isUsePlayerProxy()) {
                    LeLog.d("JSTrackerProxy", "MEDIA_EVENT_FIRST_RENDER");
                    long requestMeiziTime = playProxy.getPlayWorker().getRequestMeiziTime();
                    long adRequestUseTime = playProxy.getPlayWorker().getAdRequestUseTime();
                    long requestDispacherTime = playProxy.getPlayWorker().getRequestDispacherTime();
                    int adJoint = playProxy.getPlayWorker().getAdJoint();
                    long playEndTime = System.currentTimeMillis();
                    jsEventHelper.postPlayEvent(requestMeiziTime, requestDispacherTime, adRequestUseTime, playEndTime - playStartTime, adJoint);
                }
                break;
            case IPlayer.MEDIA_EVENT_PLAY_COMPLETE:
                if (jsEventHelper != null) {
                    LeLog.d("JSTrackerProxy", "MEDIA_EVENT_PLAY_COMPLETE");
                    jsEventHelper.postPlayCompleteEvent();
                }
                break;

            case IPlayer.PLAYER_EVENT_PREPARE:
                // Only a prepare flagged getUrlFlag restarts the timer and records url, definition
                // and sid; other prepares leave them as they were.
                boolean urlFlag = bundle.getBoolean("getUrlFlag");
                if (sdkJsContext != null && urlFlag) {
                    LeLog.d("JSTrackerProxy", "PLAYER_EVENT_PREPARE urlFlag:" + urlFlag);
                    playStartTime = System.currentTimeMillis();
                    String url = bundle.getString("url");
                    sdkJsContext.setUrl(url);
                    sdkJsContext.setDefinition(playContext.getDefinationIdByType(playContext.getCurrentDefinationType()));
                    sdkJsContext.setSid(bundle.getString("sid"));
                }
                break;
            case IPlayer.PLAYER_EVENT_START:
                int status = bundle.getInt("status");
                // A start from the paused status is posted as a resume, and any other start posts
                // nothing here.
                if (status == IPlayer.PLAYER_STATUS_PAUSED && jsEventHelper != null) {
                    LeLog.d("JSTrackerProxy", "PLAYER_EVENT_START status:" + status);
                    jsEventHelper.postResumeEvent();
                }
                break;
            case IPlayer.PLAYER_EVENT_STOP:
                if (jsEventHelper != null) {
                    LeLog.d("JSTrackerProxy", "PLAYER_EVENT_STOP");
                    jsEventHelper.postStopPlayEvent();
                }
                break;
            case IPlayer.PLAYER_EVENT_PAUSE:
                if (jsEventHelper != null) {
                    LeLog.d("JSTrackerProxy", "PLAYER_EVENT_PAUSE");
                    jsEventHelper.postPauseEvent();
                }
                break;
            case IPlayer.PLAYER_EVENT_SEEK:
                long msecond = bundle.getLong("seekTime");
                // seekTime arrives in milliseconds and is truncated to whole seconds, so 65400
                // becomes 65.
                int time = (int) (msecond / 1000);
                if (jsEventHelper != null) {
                    LeLog.d("JSTrackerProxy", "PLAYER_EVENT_SEEK msec:" + msecond);
                    jsEventHelper.postSeekEvent(time);
                }
                break;

            case IPlayer.MEDIA_ERROR_DECODE_ERROR:
                if (jsEventHelper != null) {
                    // Decode errors post a fixed code and leave the JS context's error fields
                    // untouched, unlike the proxy error case.
                    jsEventHelper.postError("0400", "");
                }
                break;
        }
    }

    @Override
    public long getCurrentPosition() {
        // Each query returns 0 when no player is set.
        if (player != null) {
            LeLog.d("JSTrackerProxy", "getCurrentPosition()");
            return player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public float getCurrentPercent() {
        try {
            LeLog.d("JSTrackerProxy", "jsProxy,getCurrentPercent()");
            // The played share of the duration, in percent; any exception, including one from a
            // null player or a zero duration, is caught and returns 0.
            return player.getCurrentPosition() * 100 / player.getDuration();
        } catch (Exception e) {
            return 0f;
        }
    }

    @Override
    public int getVideoWidth() {
        if (player != null) {
            LeLog.d("JSTrackerProxy", "getVideoWidth()");
            return player.getVideoWidth();
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        if (player != null) {
            LeLog.d("JSTrackerProxy", "jsProxy,getVideoHeight()");
            return player.getVideoHeight();
        }
        return 0;
    }

}
