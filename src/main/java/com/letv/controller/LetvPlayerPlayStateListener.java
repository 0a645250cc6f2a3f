/*
 * Temporary listener used around a time-shirt seek. When the new stream renders or fails, it
 * reports PLAYER_TIME_SHIRT_SEEK_COMPLETE or PLAYER_TIME_SHIRT_SEEK_ERROR to LetvPlayer and then
 * reinstalls the regular playStateListener. A completed prepare starts playback right away.
 */
package com.letv.controller;

import android.os.Bundle;

import com.lecloud.leutils.LeLog;
import com.letv.universal.iplay.EventPlayProxy;
import com.letv.universal.iplay.IPlayer;
import com.letv.universal.iplay.OnPlayStateListener;

/**
 * @类描述 播放状态监听
 */
class LetvPlayerPlayStateListener implements OnPlayStateListener {
    final LetvPlayer player;

    LetvPlayerPlayStateListener(LetvPlayer player) {
        this.player = player;
    }

    @Override
    public void videoState(int state, Bundle bundle) {
        LeLog.d("LetvPlayer", "videoState() onGetTimeShirtUrl msg:" + state);
        switch (state) {
            case IPlayer.MEDIA_EVENT_FIRST_RENDER:
                player.notifyVideoState(EventPlayProxy.PLAYER_TIME_SHIRT_SEEK_COMPLETE, null);
                resetPlayer();
                break;
            case IPlayer.MEDIA_EVENT_PREPARE_COMPLETE:
                // Starting here makes the seek target play without any further call.
                player.player.start();
                break;
            case IPlayer.MEDIA_ERROR_PREPARE_ERROR:
            case IPlayer.MEDIA_ERROR_DECODE_ERROR:
                player.notifyVideoState(EventPlayProxy.PLAYER_TIME_SHIRT_SEEK_ERROR, null);
                resetPlayer();
                break;
        }
    }

    private void resetPlayer() {
        LeLog.d("LetvPlayer", "resetPlayer()");
        // Restores the proxy callback first, then replaces this listener with
        // player.playStateListener, so later states no longer reach it.
        player.resumeProxyCallback();
        player.setOnPlayStateListener(player.playStateListener);
    }
}
