// Stand-in for the vendor's native media engine (com.letvcloud.cmf, not available). A state
// machine (-1 error, 0 idle, 1 initialised/preparing, 2 prepared, 3 started, 4 paused, 5 stopped,
// 6 completed, 7 released) whose listeners run on the creating thread's Looper. prepareAsync
// fetches the source URL, which answers a media descriptor {"duration","width","height"}; an
// unreachable or non-2xx source gives onError(201). Playback time is measured on SystemClock and
// completes after the descriptor's duration. Nothing is decoded or rendered, so the surface, volume,
// cache settings and the buffering, decoder, download and overload listeners are ignored.
package com.letvcloud.cmf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MediaPlayer {

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnDecoderChangedListener {
        void onDecoderChanged(int decoder);
    }

    public interface OnDownloadFinishedListener {
        void onDownloadFinished();
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, String extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, long extra);
    }

    public interface OnLoadingStartListener {
        void onLoadingStart(MediaPlayer mp);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }

    public interface OnOverloadProtectedListener {
        boolean onOverloadProtected(int info);
    }

    private final Handler handler;
    private int state = 0;
    private int decoderType;
    private String source;
    private int generation;
    private boolean firstStart;
    private int duration;
    private int width;
    private int height;
    /** position at startedAt, or the whole position while not started */
    private int position;
    private long startedAt;

    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnLoadingStartListener loadingStartListener;
    private OnPreparedListener preparedListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            state = 6;
            if (completionListener != null) {
                completionListener.onCompletion(MediaPlayer.this);
            }
        }
    };

    private MediaPlayer(int decoderType) {
        this.decoderType = decoderType;
        handler = new Handler(Looper.myLooper());
    }

    public static MediaPlayer create(int decoderType) {
        return new MediaPlayer(decoderType);
    }

    public void setDataSource(Context context, MediaSource mediaSource) throws IOException {
        if (state != 0 && state != 5 && state != 6 && state != -1) {
            throw new IllegalStateException("setDataSource in state " + state);
        }
        cancelPending();
        source = mediaSource.source;
        position = 0;
        duration = 0;
        state = 1;
    }

    public void prepareAsync() {
        if (state != 1 && state != 5) {
            return;
        }
        state = 1;
        final int gen = ++generation;
        final String url = source;
        if (loadingStartListener != null) {
            loadingStartListener.onLoadingStart(this);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject descriptor;
                try {
                    descriptor = fetch(url);
                } catch (Exception e) {
                    descriptor = null;
                }
                final JSONObject result = descriptor;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen == generation) {
                            onFetched(result);
                        }
                    }
                });
            }
        }, "cmf-prepare").start();
    }

    private static JSONObject fetch(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try {
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }

    private void onFetched(JSONObject descriptor) {
        if (descriptor == null) {
            state = -1;
            if (errorListener != null) {
                errorListener.onError(this, 201, "source unavailable: " + source);
            }
            return;
        }
        duration = descriptor.optInt("duration");
        width = descriptor.optInt("width");
        height = descriptor.optInt("height");
        if (position > duration) {
            position = duration;
        }
        state = 2;
        firstStart = true;
        if (videoSizeChangedListener != null) {
            videoSizeChangedListener.onVideoSizeChanged(this, width, height);
        }
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
    }

    public void start() {
        if (state != 2 && state != 4 && state != 6) {
            return;
        }
        if (state == 6) {
            position = 0;
        }
        state = 3;
        startedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, duration - position);
        if (firstStart) {
            firstStart = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (infoListener != null && state == 3) {
                        infoListener.onInfo(MediaPlayer.this, 3, 0);
                    }
                }
            });
        }
    }

    public void pause() {
        if (state != 3) {
            return;
        }
        position = getCurrentPosition();
        handler.removeCallbacks(completion);
        state = 4;
    }

    public void seekTo(int msec) {
        if (state == 1) {
            // before prepared: the start position of the coming playback
            position = msec;
            return;
        }
        if (state != 2 && state != 3 && state != 4 && state != 6) {
            return;
        }
        position = Math.max(0, Math.min(msec, duration));
        if (state == 6) {
            state = 4;
        }
        if (state == 3) {
            startedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(completion);
            handler.postDelayed(completion, duration - position);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete(MediaPlayer.this);
                }
            }
        });
    }

    public void stop() {
        if (state == 0 || state == 7 || state == -1) {
            return;
        }
        position = getCurrentPosition();
        cancelPending();
        state = 5;
    }

    public void reset() {
        if (state == 7) {
            return;
        }
        cancelPending();
        source = null;
        position = 0;
        duration = 0;
        width = 0;
        height = 0;
        state = 0;
    }

    public void release() {
        cancelPending();
        state = 7;
    }

    private void cancelPending() {
        generation++;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isPlaying() {
        return state == 3;
    }

    public int getCurrentPosition() {
        if (state == 3) {
            return (int) Math.min(duration, position + SystemClock.uptimeMillis() - startedAt);
        }
        return position;
    }

    public int getDuration() {
        return duration;
    }

    public int getVideoWidth() {
        return width;
    }

    public int getVideoHeight() {
        return height;
    }

    public int getPlayerState() {
        return state;
    }

    public int getDecoderType() {
        return decoderType;
    }

    public void setDecoderType(int decoderType) {
        this.decoderType = decoderType;
    }

    public int getCachePercentage() {
        return state >= 2 && state <= 6 ? 100 : 0;
    }

    public void setSurface(Surface surface) {
    }

    public void setVolume(float leftVolume, float rightVolume) {
    }

    public boolean suspend() {
        pause();
        return state == 4;
    }

    public void resume() {
        start();
    }

    public void setCachePreSize(int preSize) {
    }

    public void setCacheMaxSize(int maxSize) {
    }

    public void setCacheWatermark(int fromBuffer, int toBuffer) {
    }

    public void setMaxDelayTime(int maxDelayTime) {
    }

    public void notifySurfaceChanged() {
    }

    public void setLogLevel(int level) {
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnDecoderChangedListener(OnDecoderChangedListener l) {
    }

    public void setOnDownloadFinishedListener(OnDownloadFinishedListener l) {
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    public void setOnLoadingStartListener(OnLoadingStartListener l) {
        loadingStartListener = l;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        videoSizeChangedListener = l;
    }

    public void setOnOverloadProtectedListener(OnOverloadProtectedListener l) {
    }
}
