/*
 * Logs each player, proxy, ad, live and kernel event it observes, and posts a feedback report when
 * playback fails. update accepts only PlayObservable events and passes the Bundle's state to five
 * handlers in a fixed order. Each handler is a switch that ignores codes it does not know, so one
 * code can match more than one handler. A player error is logged by the player-event handler
 * before the kernel handler posts feedback, and a proxy error is logged as a failed cloud request
 * before its report. setPlayContext must be called before any error event, since feedback reads
 * from the context.
 */
package com.letv.controller;

import android.os.Bundle;

import com.lecloud.dispatcher.feedback.LeFeedBack;
import com.lecloud.leutils.LeLog;
import com.lecloud.leutils.SerializableMap;
import com.letv.universal.iplay.EventPlayProxy;
import com.letv.universal.iplay.IPlayer;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.notice.PlayObservable;

import java.io.Serializable;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放器事件监听器
 */
public class PlayerMonitor implements Observer {
    private final String TAG = "PlayerMonitor";
    /**
     * Source of the feedback fields and of the JS proxy; null until setPlayContext is called.
     */
    private PlayContext playContext;

    /**
     * 设置playContext
     */
    public void setPlayContext(PlayContext playContext) {
        this.playContext = playContext;
    }


    @Override
    public void update(Observable observable, Object data) {
        Bundle bundle = (Bundle) data;
        // Events from any other observable are dropped.
        if (observable instanceof PlayObservable) {
            dispatchState(bundle);
        }
    }

    /**
     * 派发状态码
     */
    private void dispatchState(Bundle bundle) {
        // A Bundle without a state reads as 0.
        int state = bundle.getInt("state");

        //广告
        logAdEvent(state, bundle);

        //播放器事件
        logPlayerEvent(state, bundle);

        //视频信息
        logVideoInfoEvent(state, bundle);

        //时移
        logLiveEvent(state, bundle);

        //内核控制
        logControlEvent(state, bundle);
    }

    /**
     * 广告事件
     */
    private void logAdEvent(int state, Bundle bundle) {
        switch (state) {
            case EventPlayProxy.PLAYER_PROXY_AD_START:
                LeLog.dPrint(TAG, "广告开始");
                break;
            case EventPlayProxy.PLAYER_PROXY_AD_END:
                LeLog.dPrint(TAG, "广告结束");
                break;
            case EventPlayProxy.PLAYER_PROXY_AD_POSITION:
                // The countdown is stored under the decimal text of the event code, not under a
                // named key.
                int countTime = bundle.getInt(String.valueOf(EventPlayProxy.PLAYER_PROXY_AD_POSITION));
                LeLog.dPrint(TAG, "广告倒计时:" + countTime);
                break;
        }
    }

    /**
     * 播放器事件
     */
    private void logPlayerEvent(int state, Bundle bundle) {
        switch (state) {

            // 播放器准备建立完成，可以进行播放操作
            case IPlayer.MEDIA_EVENT_PREPARE_COMPLETE:
                LeLog.dPrint(TAG, "播放器准备完成");
                break;

            // 视频画面大小，播放过程中可能会发生的改变
            case IPlayer.MEDIA_EVENT_VIDEO_SIZE:
                // Width and height come from plain keys and read as 0 when absent.
                int width = bundle.getInt("width");
                int height = bundle.getInt("height");
                LeLog.dPrint(TAG, "获取视频宽高:[width]:" + width + ",[height]:" + height);
                break;

            // 第一帧渲染，表示export的画面第一次显示出来
            case IPlayer.MEDIA_EVENT_FIRST_RENDER:
                LeLog.dPrint(TAG, "成功播放第一帧画面");
                LeLog.dPrint(TAG, "----------------------------------------------------------------------------------------");
                break;

            // 表示播放器缓存不足，开始缓冲
            case IPlayer.MEDIA_EVENT_BUFFER_START:
                LeLog.dPrint(TAG, "播放器开始缓冲");
                break;

            // 表示播放器缓存够用，缓冲结束
            case IPlayer.MEDIA_EVENT_BUFFER_END:
                LeLog.dPrint(TAG, "播放器缓冲结束");
                break;

            // 整个播放列表的流已经全部播放完毕
            case IPlayer.MEDIA_EVENT_PLAY_COMPLETE:
                LeLog.dPrint(TAG, "播放到末尾了");
                break;

            // 调用 seek 操作的 complete
            case IPlayer.MEDIA_EVENT_SEEK_COMPLETE:
                LeLog.dPrint(TAG, "播放器seek（快进或者快退）成功");
                break;

            // 播放器初始化的内部错误
            case IPlayer.MEDIA_ERROR_UNKNOWN:
                LeLog.dPrint(TAG, "播放器内部错误");
                break;
            //找不到视频源
            case IPlayer.MEDIA_ERROR_PREPARE_ERROR:
                LeLog.dPrint(TAG, "无法连接视频媒体服务器，no stream!");
                break;
            //解码错误
            case IPlayer.MEDIA_ERROR_DECODE_ERROR:
                LeLog.dPrint(TAG, "播放器解码错误");
                break;

        }
    }


    /**
     * 视频信息
     */
    private void logVideoInfoEvent(int state, Bundle bundle) {

        switch (state) {

            // 视频码率流信息
            case EventPlayProxy.PROXY_WAITING_SELECT_DEFNITION_PLAY:

                LeLog.dPrint(TAG, "获取到视频码率信息:");
                // Like the ad countdown, the rate map is keyed by the event code as text. A
                // payload that is not a SerializableMap logs only the header line.
                Serializable serializable = bundle.getSerializable(String.valueOf(EventPlayProxy.PROXY_WAITING_SELECT_DEFNITION_PLAY));
                if (serializable instanceof SerializableMap) {
                    SerializableMap serializableMap = (SerializableMap) serializable;

                    Set<Map.Entry<Integer, String>> entries = serializableMap.getMap().entrySet();
                    // Each entry pairs an Integer key with a String name, and every entry is
                    // logged.
                    for (Map.Entry<Integer, String> entry : entries) {
                        Integer key = entry.getKey();
                        String value = entry.getValue();
                        LeLog.dPrint(TAG, "获得的视频码率[ key:" + key + "],[value:" + value + "]");
                    }
                }

                break;
            // Also matched in logControlEvent, which posts feedback after this log line.
            case ISplayer.PLAYER_PROXY_ERROR:
                LeLog.dPrint(TAG, "请求乐视云服务失败");
                break;
            case EventPlayProxy.PROXY_VIDEO_INFO_REFRESH:
                //获取视频信息
                LeLog.dPrint(TAG, "获取到视频信息");
                break;
        }
    }

    /**
     * 时移事件
     */
    private void logLiveEvent(int state, Bundle bundle) {
        switch (state) {

            case EventPlayProxy.PROXY_WATING_SELECT_ACTION_LIVE_PLAY:
                LeLog.dPrint(TAG, "获取到活动直播信息");
                break;

            case EventPlayProxy.PROXY_SET_ACTION_LIVE_CURRENT_LIVE_ID:
                // A missing liveId is logged as null.
                String liveId = bundle.getString("liveId");
                LeLog.dPrint(TAG, "即将播放的活动直播id：" + liveId);
                break;
            case EventPlayProxy.PLAYER_TIME_SHIRT_SEEK:
                // The shift time is a long under the event code's text; 0 if absent.
                long timeShiftStart = bundle.getLong(String.valueOf(EventPlayProxy.PLAYER_TIME_SHIRT_SEEK));
                LeLog.dPrint(TAG, "时移开始,传入的时移时间:" + timeShiftStart);
                break;
            case EventPlayProxy.PLAYER_TIME_SHIRT_SEEK_COMPLETE:
                LeLog.dPrint(TAG, "时移成功");
                break;
            case EventPlayProxy.PLAYER_TIME_SHIRT_SEEK_ERROR:
                LeLog.dPrint(TAG, "时移失败");
                break;
        }
    }

    /**
     * 内核事件
     */
    private void logControlEvent(int state, Bundle bundle) {
        switch (state) {
            case IPlayer.PLAYER_EVENT_INIT:
                LeLog.dPrint(TAG, "播放器开始初始化->init");
                break;
            case IPlayer.PLAYER_EVENT_RELEASE:
                LeLog.dPrint(TAG, "播放器释放->release");
                break;
            case IPlayer.PLAYER_EVENT_PAUSE:
                LeLog.dPrint(TAG, "播放器暂停->pause");
                break;
            case IPlayer.PLAYER_EVENT_START:
                LeLog.dPrint(TAG, "播放器开始->start");
                break;
            case IPlayer.PLAYER_EVENT_STOP:
                LeLog.dPrint(TAG, "播放器停止->stop");
                break;
            case IPlayer.PLAYER_EVENT_PREPARE:
                LeLog.dPrint(TAG, "播放器开始准备-> prepareAsync");
                break;
            case IPlayer.PLAYER_EVENT_SEEK:
                // Only the seek case checks the Bundle for null.
                if (bundle != null) {
                    long seekTime = bundle.getLong("seekTime");
                    long duration = bundle.getLong("duration");
                    LeLog.dPrint(TAG, "播放器seek(快进或者快退)->seek，seekTime:" + seekTime + ",duration:" + duration);
                }
                break;
            case ISplayer.PLAYER_EVENT_RATE_TYPE_CHANGE:
                String definationName = bundle.getString("definationName");
                LeLog.dPrint(TAG, "开始切换码率:" + definationName);
                break;
            // All three player-side failures pass true, so the report carries the recent log.
            case IPlayer.MEDIA_ERROR_PREPARE_ERROR:
            case IPlayer.MEDIA_ERROR_UNKNOWN:
            case IPlayer.MEDIA_ERROR_DECODE_ERROR:
                postFeedback(true);
                break;

            // A cloud request failure passes false, so the report carries the error's report body
            // instead of the log.
            case ISplayer.PLAYER_PROXY_ERROR:
                postFeedback(false);
                break;
        }
    }


    /**
     * Builds the JSON report and posts it through the context's JS proxy.
     */
    private void postFeedback(boolean isDecode) {

        JSONObject feedback = new JSONObject();

        try {
            // mtype and type are always written. ec and logcontent are added only when the context
            // holds a play error; otherwise the report carries just the first two.
            feedback.put("mtype", playContext.getMeizi());
            feedback.put("type", 1);

            if (playContext.getPlayError() != null) {
                feedback.put("ec", playContext.getPlayError().getEvent());
                // The log excerpt is limited by the argument 1024 * 800 = 819200.
                feedback.put("logcontent", isDecode ? LeLog.getCurrentLog(1024 * 800) : playContext.getPlayError().getReportBody());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted even after a JSONException, with whichever fields were written before it.
        LeFeedBack.post(playContext.getJsProxy(), feedback);
    }

}
