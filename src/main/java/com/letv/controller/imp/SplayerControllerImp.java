/*
 * Wraps one ISplayer and forwards playback commands and queries to it. Most methods check for a
 * missing player, and then a command does nothing and a query returns false or -1. attachObserver
 * fetches the player's observer hub and stores it, so it must succeed before setScreenResolution
 * or setVolume. setDefination and resetPlay use the player without a check, so setPlayer must come
 * first.
 */
package com.letv.controller.imp;

import com.letv.controller.interfacev1.ISplayerController;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.notice.PlayObservable;
import com.letv.universal.notice.UIObserver;

public class SplayerControllerImp implements ISplayerController {
    private static final String TAG = "BasePlayController";
    private ISplayer player;
    private PlayObservable obs;

    /**
     * 设置播放器
     */
    public void setPlayer(ISplayer player) {
        this.player = player;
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
    public void seekTo(long msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    @Override
    public void resume() {
        // Resume reuses start, because IPlayer has no separate resume call.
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
    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    @Override
    public long getPosition() {
        // -1 means no player is set, which keeps it apart from a real position of 0.
        if (player != null)
            return player.getCurrentPosition();
        else
            return -1;
    }

    @Override
    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return -1;
    }

    @Override
    public long getBufferPercentage() {
        if (player != null)
            return player.getBufferPercentage();
        else
            return -1;
    }

    @Override
    public boolean canSeekForward() {
        // Both seek checks return true whatever the player or stream.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    // 监听此observer,体现播放器状态
    @Override
    public void attachObserver(UIObserver observer) {
        if (player == null) {
            return;
        }
        // The hub is stored so that getObserver, setScreenResolution and setVolume all use the
        // same object. When there is no player the method returns early and the field keeps its
        // old value, which may be null.
        this.obs = player.getPlayObservable();
        this.obs.addUIObserver(observer);
    }

    @Override
    public void setDefination(int type) {
        player.playedByDefination(type);
    }

    @Override
    public void resetPlay() {
        player.resetPlay(ISplayer.PLAYER_REPLAY);
    }

    @Override
    public boolean isPlayCompleted() {
        if (player != null) {
            return player.isComplete();
        }
        return false;
    }

    @Override
    public PlayObservable getObserver() {
        return obs;
    }

    @Override
    public void setScreenResolution(int screenResolution) {
        obs.notifyObserverState(screenResolution);
    }

    @Override
    public void setVolume() {
        // Sends only the change_volume code 2002 as a state notice; no volume level goes with it.
        obs.notifyObserverState(change_volume);
    }


}
