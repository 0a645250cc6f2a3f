/*
 * Relays ad playback from the sub player to LetvPlayer as proxy notifications. Start and end map
 * to PLAYER_PROXY_AD_START and PLAYER_PROXY_AD_END, and each playing tick posts
 * PLAYER_PROXY_AD_POSITION with the time.
 */
package com.letv.controller;

import android.os.Bundle;

import com.letv.controller.interfacev1.OnSubstanceListener;
import com.letv.universal.iplay.EventPlayProxy;

/**
 * @类描述 正片播放状态监听
 */
class LetvPlayerSubstanceListener implements OnSubstanceListener {
    final LetvPlayer player;

    LetvPlayerSubstanceListener(LetvPlayer player) {
        this.player = player;
    }

    @Override
    public void onStartPlay() {
        player.notifyVideoState(EventPlayProxy.PLAYER_PROXY_AD_START, null);
    }

    @Override
    public void onPlayPrepared() {
    }

    @Override
    public void onPlayComplete() {
        // Ad end clears the URL check flag and notifies. It tells the play worker the ad is done
        // only when a worker exists.
        player.playContext.setUrlCheck(false);
        player.notifyVideoState(EventPlayProxy.PLAYER_PROXY_AD_END, null);
        if (player.hasPlayWorker()) {
            ((PlayProxy) player.playProxy).getPlayWorker().playAdDone();//广告播放完成
        }
    }

    @Override
    public void onPlaying(int time) {
        if (player.subPlayer instanceof AdSubPlayer) {
            // Stores the ad position as the context's source type, which
            // PlayProxyCallback.getADPlayerCurTime returns.
            player.playContext.setSourceType(((AdSubPlayer) player.subPlayer).getAdPosition());
        }
        Bundle bundle = new Bundle();
        bundle.putInt("state", EventPlayProxy.PLAYER_PROXY_AD_POSITION);
        // The time is keyed by the constant's string form, beside the usual "state" entry.
        bundle.putInt(String.valueOf(EventPlayProxy.PLAYER_PROXY_AD_POSITION), time);
        player.notifyVideoState(EventPlayProxy.PLAYER_PROXY_AD_POSITION, bundle);
    }

}
