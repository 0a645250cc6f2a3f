/*
 * Adapts the core MediaPlayer to the IPlayer interface and registers itself as the core's listener
 * for its callbacks. A constructor creates the core with a decoder type. Callers then set the
 * context, call init, supply a data source and drive prepareAsync, start, pause, seekTo and the
 * rest, each forwarded to the core when one exists. Core callbacks for preparation, first render,
 * buffering, seek, completion, video size, errors and overload protection become IPlayer event
 * codes. These events go to the single OnPlayStateListener through notifyEvent. Status queries map
 * core state numbers onto IPlayer status codes.
 */
package com.letv.universal.playercore;

import android.content.Context;
import android.os.Bundle;
import android.view.Surface;

import com.lecloud.base.common.LecloudErrorConstant;
import com.lecloud.leutils.LeLog;
import com.letv.universal.iplay.EventPlayProxy;
import com.letv.universal.iplay.IPlayer;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.notice.PlayObservable;
import com.letv.universal.play.util.PlayerParamsHelper;
import com.letvcloud.cmf.MediaPlayer;
import com.letvcloud.cmf.MediaSource;

import java.io.IOException;

/**
 * MediaPlayerPlus作为IPlayer的实现子类
 */
public class MediaPlayerPlus implements IPlayer,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnDecoderChangedListener, MediaPlayer.OnDownloadFinishedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnLoadingStartListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener,MediaPlayer.OnOverloadProtectedListener {
    private static final String TAG = "MediaPlayerPlus";
    /**
     * Fixed id returned by getPlayerId.
     */
    public static final String MEDIAPLAYER = "mediaplayerplus";
    private MediaPlayer player;
    private OnPlayStateListener playStateListener;
    /**
     * Decoder type passed to MediaPlayer.create; it stays 0 unless the int constructor receives 1
     * or 2.
     */
    private int decoderType = 0;
    private static final long serialVersionUID = 8408369896693050488L;
    /**
     * Passed to the core on each setDataSource call, so setContext must come first or null is
     * handed over.
     */
    private Context context;

    public MediaPlayerPlus() {
        player = MediaPlayer.create(decoderType);
    }

    public MediaPlayerPlus(int decoder) {
        // Only 0, 1 and 2 are accepted. Any other value, such as 5, falls to default, leaves
        // decoderType at 0, and the core is created with type 0.
        switch (decoder) {
            case 0:
                decoderType = 0;
                break;
            case 1:
                decoderType = 1;
                break;
            case 2:
                decoderType = 2;
                break;
            default:
                break;
        }
        player = MediaPlayer.create(decoderType);
    }


    //需要设置上下文
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public int prepareAsync() {
        if (player != null) {
            player.prepareAsync();
        }
        // Always reports 0; the outcome of preparation arrives later through onPrepared or
        // onError.
        return 0;
    }

    @Override
    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void start() {
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public int getVideoWidth() {
        if (player != null) {
            return player.getVideoWidth();
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        if (player != null) {
            return player.getVideoHeight();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    @Override
    public void seekTo(long msec) {
        if (player != null) {
            // The core takes an int position, so msec is cast down.
            player.seekTo((int) msec);
        }
    }

    @Override
    public long getCurrentPosition() {
        // Position is read only while isPlayState holds, so in the error, init, stopped,
        // end-of-stream and 7 states this returns 0.
        if (player != null && isPlayState()) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        // Same guard as getCurrentPosition, so duration reads 0 outside the accepted states.
        if (player != null && isPlayState()) {
            return player.getDuration();

        }
        return 0;
    }

    private boolean isSystemMediaPlayer() {
        if (player != null) {
            // Type 2 is the value PlayerParamsHelper names SYSTEM_PLAYER_DECODER.
            return player.getDecoderType() == 2;
        }

        return false;
    }

    /**
     * Returns false for core states -1, 0, 5, 6 and 7, which getStatus maps to error, init,
     * stopped and end of stream; 7 has no mapping there. Any other state, such as 2, 3 or 4, gives
     * true; no core gives false.
     */
    private boolean isPlayState() {
        if (player != null) {
            switch (player.getPlayerState()) {
                case -1:
                case 0:
                case 5:
                case 6:
                case 7:
                    return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void reset() {
        if (player != null) {
            player.reset();
        }
    }

    @Override
    public void setDataSource(String path) {
        if (player != null) {
            // Unlike the Bundle variant, this one also turns transfer and encryption off and
            // overload protection on.
            MediaSource mediaSource = new MediaSource();
            mediaSource.setSource(path);
            mediaSource.setTransfer(false);
            mediaSource.setEncrypt(false);
            mediaSource.setOverLoadProtect(true);
            // Each failure listed below is caught and printed, so nothing reaches the caller.
            try {
                player.setDataSource(context, mediaSource);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads only the "url" entry and leaves transfer, encryption and overload protection unset; a
     * null bundle throws NullPointerException at getString.
     */
    public void setDataSource(final Bundle bundle) {
        if (player != null) {
            MediaSource dataSource = new MediaSource();
            dataSource.setSource(bundle.getString("url"));
            try {
                player.setDataSource(context, dataSource);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (player != null) {
            player.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void setOnPlayStateListener(OnPlayStateListener listener) {
        // Only one listener is kept. A later call replaces the earlier one, and null stops all
        // notifications through notifyEvent.
        playStateListener = listener;
    }

    @Override
    public void init() {
        // Registers this object for each core callback; until init runs, the state listener
        // receives nothing.
        player.setOnBufferingUpdateListener(this);
        player.setOnCompletionListener(this);
        player.setOnDecoderChangedListener(this);
        player.setOnDownloadFinishedListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnLoadingStartListener(this);
        player.setOnPreparedListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnOverloadProtectedListener(this);
    }

    @Override
    public String getPlayerId() {
        return MEDIAPLAYER;
    }

    @Override
    public void setParameter(String key, Bundle value) {

    }

    @Override
    public long getBufferPercentage() {
        if (player != null) {
            // Reports the core's cache percentage; the percent passed to onBufferingUpdate is only
            // logged.
            return player.getCachePercentage();
        }
        return 0;
    }

    @Override
    public Object getAttribute() {
        return null;
    }

    @Override
    public PlayObservable getPlayObservable() {
        return null;
    }

    @Override
    public int getStatus() {
        if (player != null) {
            int status = player.getPlayerState();
            // map the core player state onto the IPlayer state codes
            switch (status) {
                case -1:
                    status = PLAYER_STATUS_ERROR;
                    break;
                case 0:
                    status = PLAYER_STATUS_INIT;
                    break;
                case 2:
                    status = PLAYER_STATUS_PREPARED;
                    break;
                case 3:
                    status = PLAYER_STATUS_PLAYING;
                    break;
                case 4:
                    status = PLAYER_STATUS_PAUSED;
                    break;
                case 5:
                    status = PLAYER_STATUS_STOPED;
                    break;
                case 6:
                    status = PLAYER_STATUS_EOS;
                    break;
                // Unmapped core states, such as 1 or 7, are returned unchanged as raw numbers.
                default:
                    break;
            }
            return status;
        }
        // Without a core, the literal -1 is returned instead of PLAYER_STATUS_ERROR.
        return -1;
    }

    @Override
    public void setDisplay(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
    }

    /**
     * Drops the event when no listener is set; extra is null for events that carry no data.
     */
    private void notifyEvent(int what, Bundle extra) {
        if (playStateListener != null) {
            playStateListener.videoState(what, extra);
        }
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        LeLog.d(TAG, "onBufferingUpdate() arg1:" + percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LeLog.dPrint(TAG, "onCompletion()");
        notifyEvent(MEDIA_EVENT_PLAY_COMPLETE, null);
    }

    @Override
    public void onDecoderChanged(int decoder) {
    }

    @Override
    public void onDownloadFinished() {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, String extra) {
        LeLog.i(TAG, "onError() arg1" + what + ",arg2:" + extra);

        // Codes Integer.MIN_VALUE, -1010, -1007, -1004, -110, 1, 100 and 200 all become
        // MEDIA_ERROR_UNKNOWN. 201 becomes a prepare error and 202 a decode error. Any other code
        // is logged only.
        switch (what) {
            case Integer.MIN_VALUE:
            case -1010:
            case -1007:
            case -1004:
            case -110:
            case 1:
            case 100:
                notifyEvent(MEDIA_ERROR_UNKNOWN, null);
                break;
            case 200:
                notifyEvent(MEDIA_ERROR_UNKNOWN, null);
                break;
            case 201:
                notifyEvent(MEDIA_ERROR_PREPARE_ERROR, null);
                break;
            case 202:
                notifyEvent(MEDIA_ERROR_DECODE_ERROR, null);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, long extra) {
        LeLog.d(TAG, "onInfo() arg0:" + mp + ",arg1:" + what + ",arg2:" + extra);
        // Only codes 3, 701 and 702 produce events; every other code is logged and dropped.
        switch (what) {
            case 3:
                notifyEvent(MEDIA_EVENT_FIRST_RENDER, null);
                break;
            case 701:
                // MediaPlayer buffer starts rebuffering
                notifyEvent(MEDIA_EVENT_BUFFER_START, null);
                break;
            case 702:
                // MediaPlayer buffering ends
                notifyEvent(MEDIA_EVENT_BUFFER_END, null);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onLoadingStart(MediaPlayer mp) {
        LeLog.d(TAG, "onLoadingStart()");
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        notifyEvent(MEDIA_EVENT_PREPARE_COMPLETE, null);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        LeLog.d(TAG, "onSeekComplete()");
        notifyEvent(MEDIA_EVENT_SEEK_COMPLETE, null);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The event code is stored under "state" as well as passed as what, together with the
        // size. For example, a 1280x720 frame gives width 1280 and height 720.
        Bundle extra = new Bundle();
        extra.putInt("state", MEDIA_EVENT_VIDEO_SIZE);
        extra.putInt("width", width);
        extra.putInt("height", height);
        notifyEvent(MEDIA_EVENT_VIDEO_SIZE, extra);
    }


    @Override
    public boolean suspend() {
        if (player != null) {
            return player.suspend();
        }
        return false;
    }

    @Override
    public void regain() {
        // Pairs with suspend; the core's resume restarts what suspend paused.
        if (player != null) {
            player.resume();
        }
    }

    @Override
    public boolean onOverloadProtected(int info) {
        LeLog.d(TAG, "onOverloadProtected() arg0:" + info);
        // Only info 444 becomes an overload error, with its state, error code and message in the
        // bundle, and returns false. Any other value is logged only and returns true.
        switch (info) {
            case 444:
                Bundle errorBundle = new Bundle();
                errorBundle.putInt("state", EventPlayProxy.CDE_ERROR_OVERLOAD_PROTECTION);
                errorBundle.putInt("errorCode", LecloudErrorConstant.ERROR_CDE_OVERLOAD_PROTECTION);
                errorBundle.putString("errorMsg", "过载保护");
                notifyEvent(EventPlayProxy.CDE_ERROR_OVERLOAD_PROTECTION, errorBundle);
                return false;
        }
        return true;
    }

    public void setCachePreSize(int preSize) {
        if (player != null) {
            player.setCachePreSize(preSize);
        }
    }

    public void setCacheMaxSize(int maxSize) {
        if (player != null) {
            player.setCacheMaxSize(maxSize);
        }
    }

    public void setCacheWatermark(int fromBuffer, int toBuffer) {
        if (player != null) {
            player.setCacheWatermark(fromBuffer, toBuffer);
        }
    }

    public void setMaxDelayTime(int maxDelayTime) {
        if (player != null) {
            player.setMaxDelayTime(maxDelayTime);
        }
    }

    public void notifySurfaceChange() {
        if (player != null) {
            player.notifySurfaceChanged();
        }
    }

    /**
     * Ignored when the core runs decoder type 2. Otherwise HARDWARE_DECODER selects core type 0
     * and SOFTWARE_DECODER type 1, and other values change nothing.
     */
    public void setDecoder(int value) {
        if (player != null) {
            if (!isSystemMediaPlayer()) {
                if (value == PlayerParamsHelper.HARDWARE_DECODER) {
                    player.setDecoderType(0);
                } else if (value == PlayerParamsHelper.SOFTWARE_DECODER) {
                    player.setDecoderType(1);
                }
            }
        }
    }

    public void setLogLevel(int level) {
        if (player != null) {
            player.setLogLevel(level);
        }
    }
}
