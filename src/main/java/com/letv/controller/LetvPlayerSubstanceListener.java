package com.letv.controller;

import android.os.Bundle;

import com.letv.controller.interfacev1.OnSubstanceListener;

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
        player.notifyVideoState(4211, null);
    }

    @Override
    public void onPlayPrepared() {
    }

    @Override
    public void onPlayComplete() {
        // URL checking is turned off when playback completes, before the completion is broadcast
        // and the ad worker is told.
        player.playContext.setUrlCheck(false);
        player.notifyVideoState(4212, null);
        // The cast assumes that the playProxy is a PlayProxy whenever hasPlayWorker() is true.
        if (player.hasPlayWorker()) {
            ((PlayProxy) player.playProxy).getPlayWorker().playAdDone();//广告播放完成
        }
    }

    @Override
    public void onPlaying(int time) {
        // While an ad sub-player is running, its ad position is written into sourceType, which
        // PlayProxyCallback.getADPlayerCurTime returns.
        if (player.subPlayer instanceof AdSubPlayer) {
            player.playContext.setSourceType(((AdSubPlayer) player.subPlayer).getAdPosition());
        }
        Bundle bundle = new Bundle();
        bundle.putInt("state", 4213);
        // The play time goes under the key "4213", the state code as a string, next to "state".
        bundle.putInt(String.valueOf(4213), time);
        player.notifyVideoState(4213, bundle);
    }

}
