package com.letv.controller;

import android.os.Bundle;

import com.lecloud.leutils.LeLog;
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
            case 2:
                player.notifyVideoState(4216, null);
                resetPlayer();
                break;
            // On state 4 the underlying player is started directly, with no other state
            // notification.
            case 4:
                player.player.start();
                break;
            case 100:
            case 101:
                player.notifyVideoState(4217, null);
                resetPlayer();
                break;
        }
    }

    /**
     * Restores the proxy callback and the normal play-state listener, so this listener only takes
     * over temporarily.
     */
    private void resetPlayer() {
        LeLog.d("LetvPlayer", "resetPlayer()");
        player.resumeProxyCallback();
        player.setOnPlayStateListener(player.playStateListener);
    }
}
