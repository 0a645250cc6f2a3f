/*
 * Forwards every message to LetvPlayer.handlePlayerState on the thread of the Looper this Handler
 * is bound to.
 */
package com.letv.controller;

import android.os.Handler;
import android.os.Message;

/**
 * @类描述 LetvPlayer播放视频的核心Handler
 */
class LetvPlayerHandler extends Handler {
    final LetvPlayer letvPlayer;

    LetvPlayerHandler(LetvPlayer letvPlayer) {
        this.letvPlayer = letvPlayer;
    }

    @Override
    public void handleMessage(Message message) {
        letvPlayer.handlePlayerState(message);
    }
}
