/*
 * Plays one media path on its own surface and keeps the player tied to that surface's lifetime.
 * When the surface is created, a player is built, given the path from setDataSource, moved to the
 * saved position and prepared asynchronously. The state listener starts playback once preparation
 * completes, resizes the view on video-size events, and tears the player down through stop() at
 * completion or on errors. stop() records the current position in lastPosition, so the next
 * surface creation resumes from there. Every state event is passed on to the observers registered
 * through addCallback.
 */
package com.letv.universal.playview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.lecloud.leutils.LeLog;
import com.lecloud.receiver.ScreenObserver;
import com.letv.universal.iplay.IPlayer;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.notice.ObservablePlus;
import com.letv.universal.play.util.PlayerParamsHelper;
import com.letv.universal.playercore.MediaPlayerPlus;
import com.letv.universal.widget.ReSurfaceView;
import com.letv.universal.widget.VideoViewSizeHelper;

import java.util.Observer;

/**
 * <pre>
 * 功能描述：播放器视图
 * </pre>
 */
public class VideoView extends ReSurfaceView implements SurfaceHolder.Callback, ScreenObserver.ScreenStateListener{
    private static final String TAG = "VideoView";
    /**
     * 记录上次播放的位置
     */
    private long lastPosition = 0;

    private String path;

    private ScreenObserver screenObserver;

    /** Whether playback was running when the screen went off, so unlocking resumes it. */
    private boolean playingBeforeScreenOff;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public VideoView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Keeps the display awake for as long as this view is shown.
        setKeepScreenOn(true);
        getHolder().addCallback(this);
        obs = new ObservablePlus();
        screenObserver = new ScreenObserver(context);
        // The observer registered here is stopped in onDetachedFromWindow.
        screenObserver.startObserver(this);
    }

    /**
     * 设置播放dataSource
     * @param path
     */
    public void setDataSource(String path) {
        setDataSource(path, 0);
    }

    /**
     * 设置播放dataSource
     * @param path
     * @param lastPosition
     */
    public void setDataSource(String path, long lastPosition) {
        // Only stored here; the values are read when the next surface is created, so the call must
        // come before the surface exists to affect that player.
        this.lastPosition = lastPosition;
        this.path = path;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG,"[videoView][onConfigurationChanged]");
        super.onConfigurationChanged(newConfig);
        // -1 keeps the last layout mode, and an aspect ratio of 0 (at most 0.01) falls back to the
        // video's own ratio, so a rotation only refits the current video to the new parent size.
        setVideoLayout(-1, 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (screenObserver != null) {
            screenObserver.stopObserver();
            screenObserver = null;
        }
        super.onDetachedFromWindow();
    }

    ObservablePlus obs;

    public void addCallback(Observer observer) {
        if (observer == null) {
            // Passing null clears every registered observer instead of adding one.
            obs.deleteObservers();
        } else {
            obs.addObserver(observer);
        }
    }

    /**
     * 创建一个播放器
     *
     * @param surface
     */
    private void createOnePlayer(Surface surface) {
        Log.d(TAG,"[videoView] createOnePlayer");
        // An existing instance is re-initialised rather than replaced; surfaceCreated only calls
        // this while no player exists.
        if (player == null) {
            player = new MediaPlayerPlus();
        }
        player.init();
        PlayerParamsHelper.setDecoder(player, PlayerParamsHelper.HARDWARE_DECODER);
        player.setOnPlayStateListener(playListener);
        player.setDisplay(surface);
        // Without a data source the half-built player is released again and nothing plays, so the
        // surface needs a data source set before it is created.
        if (path == null) {
            LeLog.ePrint(TAG, "url is null");
            stop();
            return;
        }

        ((MediaPlayerPlus)player).setContext(getContext());
        player.setDataSource(path);
        // The seek is issued before prepareAsync, so preparation starts from the saved position; 0
        // or a negative value starts at the beginning.
        if (lastPosition > 0) {
            player.seekTo(lastPosition);

        }

        // Returns immediately; playback begins only when the listener receives
        // MEDIA_EVENT_PREPARE_COMPLETE.
        player.prepareAsync();
    }

    private void setSurfaceViewChange(int width,int height) {
        if (player != null) {
            PlayerParamsHelper.setViewSizeChange(player, width, height);
        }
    }


    /**
     * 停止播放
     */
    public void stop() {
        if (player != null) {
            LeLog.d(TAG, "stop()");
            // Saved so that a later surface creation (for example after the surface is destroyed
            // and rebuilt) seeks back here.
            lastPosition = player.getCurrentPosition();
            // 状态为5时不保留播放位置
            if(player.getStatus() == IPlayer.PLAYER_STATUS_EOS){
                lastPosition = 0;
            }
            player.reset();
            player.pause();
            player.stop();
            player.release();
            // Clearing the field lets surfaceCreated build a fresh player next time.
            player = null;
        }
    }


    IPlayer player;

    public IPlayer getPlayer() {
        return player;
    }


    /**
     * Runs the view's reaction first and notifies observers afterwards, so observers already see
     * the player nulled after completion or an error.
     */
    OnPlayStateListener playListener = new OnPlayStateListener() {
        @Override
        public void videoState(int state, Bundle bundle) {
            switch (state) {
                case IPlayer.MEDIA_EVENT_VIDEO_SIZE:
                    // This branch reads the bundle without a null check, so size events must carry
                    // a bundle with width and height.
                    Log.d(TAG, bundle.getInt("width") + "x" + bundle.getInt("height"));
                    onVideoSizeChange(VideoViewSizeHelper.VIDEO_LAYOUT_SCALE, bundle.getInt("width"), bundle.getInt("height"));
                    break;
                case IPlayer.MEDIA_EVENT_PLAY_COMPLETE:
                    player.pause();
                    lastPosition = player.getCurrentPosition();
                    stop();
                    break;
                case IPlayer.MEDIA_EVENT_PREPARE_COMPLETE:
                    player.start();
                    break;
                case IPlayer.MEDIA_ERROR_PREPARE_ERROR:
                case IPlayer.MEDIA_ERROR_DECODE_ERROR:
                case IPlayer.MEDIA_ERROR_UNKNOWN:
                    stop();
                    break;
            }
            if (obs != null) {
                // Observers get either the bare state code or the bundle, never both; a bundled
                // event reaches them without its state number.
                if (bundle == null) {
                    obs.notifyObserverState(state);
                } else {
                    obs.notifyObserverPlus(bundle);
                }
            }
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player == null) {
            LeLog.d(TAG, "surfaceCreated()");
            // Creates the player only once per surface; a recreated surface after surfaceDestroyed
            // gets a new player.
            createOnePlayer(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Forwards the surface's new pixel size to the player so it can adjust its output.
        setSurfaceViewChange(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LeLog.d(TAG, "surfaceDestroyed()");
        if (player != null) {
            // Releases the player while keeping lastPosition, so playback resumes from that point
            // when the surface comes back.
            stop();
        }
        LeLog.d(TAG, " ok!");
    }

    @Override
    public void onScreenOn() {

    }

    @Override
    public void onScreenOff() {
        if(player!=null) {
            // OR-ing keeps the flag set across repeated screen-off events, e.g. off while playing
            // sets it, and a second off while paused does not clear it.
            playingBeforeScreenOff |= player.isPlaying();
            player.pause();
        }
    }

    @Override
    public void onUserPresent() {
        // Resumes playback after unlocking only if it was playing before the screen went off.
        if(player!=null && playingBeforeScreenOff) {
            player.start();
        }
        playingBeforeScreenOff = false;
    }
}
