/*
 * Passes the player core's state callbacks to the LetvPlayer handler as messages.
 */
package com.letv.controller;

import android.os.Bundle;
import android.os.Message;

import com.letv.universal.iplay.OnPlayStateListener;

/**
 * @类描述 内核播放状态监听，转到LetvPlayer的handler上处理
 */
class InternalPlayStateListener implements OnPlayStateListener {
    final LetvPlayer player;

    InternalPlayStateListener(LetvPlayer player) {
        this.player = player;
    }

    @Override
    public void videoState(int state, Bundle bundle) {
        // The state becomes Message.what and the bundle becomes obj; the handler's looper thread
        // processes it.
        Message.obtain(player.handler, state, bundle).sendToTarget();
    }
}
