/*
 * Keeps a clock for a time-shift window and, while playback runs, reports the start, the live end
 * and the current point to a listener once a second. The constructor makes a Handler that posts
 * the ticker, so the tracker must be built on a thread with a Looper, and the ticks run on that
 * thread. Play events pause and restart the ticker. A time-shift seek event raises a seeking flag
 * here and in PlayContext, after which proxy events deliver the new stream URL or an error to the
 * listener.
 */
package com.letv.controller;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lecloud.leutils.TimerUtils;
import com.letv.controller.interfacev1.OnTimeShirtListener;
import com.letv.universal.iplay.EventPlayProxy;
import com.letv.universal.iplay.IPlayer;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.notice.ObservablePlus;
import com.letv.universal.notice.PlayObservable;
import com.letv.universal.notice.PlayProxyObservable;

import java.util.Date;
import java.util.Observable;
import java.util.Observer;

public class TimeShiftTracker implements Observer {
    protected static final String TAG = TimeShiftTracker.class.getSimpleName();
    Handler handler;
    Date startDate;
    Date endDate;
    private long startMillis;
    private long endMillis;
    /**
     * Number of ticks since construction.
     */
    long elapsedMillis;
    /**
     * Starts at endMillis, the live point, and advances with it.
     */
    long currentMillis;
    Date currentDate;
    OnTimeShirtListener listener;
    private ObservablePlus observable = new ObservablePlus();
    private PlayContext playContext;
    /**
     * Each tick moves the clock and the live point at endMillis forward by one unit every second;
     * a clock past the live point stops.
     */
    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            elapsedMillis++;
            currentMillis++;
            endMillis++;
            // The dates are rebuilt from the counters on each tick, after the counters advance.
            endDate = TimerUtils.stringToTimestamp(String.valueOf(endMillis));
            currentDate = TimerUtils.stringToTimestamp(String.valueOf(currentMillis));
            if (listener != null)
                listener.onGetTimeShirtPosition(startDate, endDate, currentDate);
            if (currentMillis > endMillis) {
                stopTicking();
            } else {
                // Reposts itself; startTicking is the only other place that posts it.
                handler.postDelayed(this, 1000);
            }
        }
    };
    private boolean seeking = false;
    long seekPosition = 0;

    public TimeShiftTracker(long startMillis, long endMillis, PlayContext playContext) {
        handler = new Handler();
        this.playContext = playContext;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        currentMillis = endMillis;
        startDate = TimerUtils.stringToTimestamp(String.valueOf(startMillis));
        endDate = TimerUtils.stringToTimestamp(String.valueOf(endMillis));
    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getCurrentDate() {
        return currentDate;
    }

    public void startTicking() {
        // Clears any pending tick first, so repeated starts, such as a buffer end after a resume,
        // never run two chains at double speed.
        stopTicking();
        handler.post(ticker);
    }

    public void stopTicking() {
        try {
            handler.removeCallbacks(ticker);
        } catch (Exception e) {
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        Bundle bundle = (Bundle) data;
        if (observable instanceof PlayObservable) {
            handlePlayState(bundle);
        }
        // Proxy events count only while both this tracker's flag and the context's flag are set;
        // both are raised at PLAYER_TIME_SHIRT_SEEK.
        if (this.seeking && playContext.isTimeShirtSeeking() && observable instanceof PlayProxyObservable) {
            handleSeekState(bundle);
        }
    }

    private void handleSeekState(Bundle bundle) {
        int state = bundle.getInt("state");
        Log.d(TAG, "[TimeShirt][seeking] state:" + state);
        switch (state) {

            case EventPlayProxy.PROXY_GET_URL_SUCCESS:// 成功拿到url
                // Success clears both flags, which ends seek handling.
                this.seeking = false;
                playContext.setTimeShirtSeeking(false);
                String url = bundle.getString("url");
                if (listener != null) {
                    listener.onGetTimeShirtUrl(url);
                }
                break;
            case EventPlayProxy.PROXY_REQUEST_ERROR:
                // An error clears only the context flag. That is still enough to stop
                // handleSeekState until the next seek raises it again.
                if (playContext.isTimeShirtSeeking()) {
                    playContext.setTimeShirtSeeking(false);
                }
                if (listener != null) {
                    listener.onGetTimeShirtError(EventPlayProxy.PLAYER_TIME_SHIRT_SEEK_ERROR, bundle);
                }
                break;
        }

    }

    private void handlePlayState(Bundle bundle) {
        int state = bundle.getInt("state");
        switch (state) {
            case IPlayer.MEDIA_EVENT_BUFFER_START:
            case IPlayer.MEDIA_EVENT_PLAY_COMPLETE: // 结束播放后， 停止计时器
            case IPlayer.MEDIA_ERROR_DECODE_ERROR:
            case IPlayer.MEDIA_ERROR_PREPARE_ERROR:
            case IPlayer.PLAYER_EVENT_STOP:
            case EventPlayProxy.PLAYER_TIME_SHIRT_SEEK_ERROR:
                stopTicking();
                break;
            case IPlayer.MEDIA_EVENT_BUFFER_END:
                startTicking();
                break;
            case IPlayer.PLAYER_EVENT_START:
                int status = bundle.getInt("status");
                // Only a start from the paused status restarts the clock; other starts wait for a
                // buffer end.
                if (status == IPlayer.PLAYER_STATUS_PAUSED) {
                    startTicking();
                }
                break;
            //暂停
            case IPlayer.PLAYER_EVENT_PAUSE:
                stopTicking();
                break;
            case ISplayer.PLAYER_EVENT_RESET_PLAY:
                // The recorded seek target is cleared when play is reset.
                this.seekPosition = 0;
                break;
            //time shirt
            case EventPlayProxy.PLAYER_TIME_SHIRT_SEEK:
                playContext.setTimeShirtSeeking(true);
                seeking = true;
                // The target arrives as a long under the event code's text; 0 if absent.
                seekPosition = bundle.getLong(String.valueOf(EventPlayProxy.PLAYER_TIME_SHIRT_SEEK));
                break;
        }
    }


    /**
     * The ticker and the seek handler check for null, so passing null stops the callbacks.
     */
    public void setOnTimeShirtListener(OnTimeShirtListener listener) {
        this.listener = listener;
    }
}
