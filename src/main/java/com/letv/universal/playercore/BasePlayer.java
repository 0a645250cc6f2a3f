/*
 * Gives every IPlayer method a body that does nothing or returns zero, false or null, so a sub
 * player only overrides the methods it supports. Because a sub player that overrides nothing
 * stores no state listener, it sends no state callbacks, and its getPlayObservable returns null.
 */
package com.letv.universal.playercore;

import android.os.Bundle;
import android.view.Surface;

import com.letv.universal.iplay.IPlayer;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.notice.PlayObservable;

/**
 * IPlayer with neutral bodies; sub players override what they use.
 */
public abstract class BasePlayer implements IPlayer {

    /**
     * The listener is dropped, so no state reaches it unless a subclass overrides this.
     */
    @Override
    public void setOnPlayStateListener(OnPlayStateListener listener) {
    }

    @Override
    public int prepareAsync() {
        // Returns 0 without preparing anything.
        return 0;
    }

    @Override
    public void setDisplay(Surface surface) {
    }

    @Override
    public void stop() {
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        // Always false here, even after start.
        return false;
    }

    @Override
    public void seekTo(long msec) {
    }

    @Override
    public long getCurrentPosition() {
        // Position, buffer and duration all read 0 unless overridden.
        return 0;
    }

    @Override
    public long getBufferPercentage() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void release() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void setDataSource(String url) {
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    public void init() {
    }

    @Override
    public String getPlayerId() {
        // Null id; callers that use it as a key must override this.
        return null;
    }

    @Override
    public void setParameter(String key, Bundle value) {
    }

    @Override
    public Object getAttribute() {
        return null;
    }

    @Override
    public PlayObservable getPlayObservable() {
        // Returns null, so calling addUIObserver on it throws NullPointerException unless a
        // subclass overrides this.
        return null;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public boolean suspend() {
        // Returns false unless overridden.
        return false;
    }

    @Override
    public void regain() {
    }
}
