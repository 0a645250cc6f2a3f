/*
 * Keeps a set of watched ids and empties it when an observed player reports the release event.
 */
package com.letv.controller.action;

import android.content.Context;
import android.os.Bundle;

import com.letv.universal.iplay.IPlayer;
import com.letv.universal.iplay.ISplayer;

import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * @类描述 记录播放中观察的活动/直播/视频 id，播放器释放时清除
 */
public class PlayCleaner implements Observer {
    private Set<String> actionIds = new HashSet<String>();

    /**
     * Both arguments are ignored.
     */
    public PlayCleaner(Context context, ISplayer player) {
    }

    public void watchAction(String actionId) {
        // A set, so adding the same id twice keeps it once.
        actionIds.add(actionId);
    }

    public void clean() {
        actionIds.clear();
    }

    @Override
    public void update(Observable observable, Object data) {
        // data must be a Bundle, as ObservablePlus sends it; any other object throws
        // ClassCastException.
        if (((Bundle) data).getInt("state") == IPlayer.PLAYER_EVENT_RELEASE) {
            clean();
        }
    }
}
