package com.lecloud.dispatcher.worker;

import android.os.Bundle;

import com.lecloud.ad.AdPlayInfo;
import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.event.PlayError;

import java.util.LinkedHashMap;

/**
 * What a worker hands to the player side: definitions, action info, media info, ads and the play
 * URL.
 */
public interface DispacherCallback {

    void onWorkSuccess();

    /**
     * A LinkedHashMap keeps the definitions in the order the worker put them in.
     */
    void playByDefinition(LinkedHashMap<String, String> defs, String currentDefType);

    void playByLive(ActionInfo actionInfo);

    void playVideoByUrl(String url, Bundle extra);

    void setMediaInfo(MediaInfo mediaInfo);

    void onPlayError(PlayError playError);

    void onPlayWarning(int code, String info);

    void playVideoAD(AdPlayInfo adPlayInfo);

    int getADPlayerCurTime();

    void prepareVideoView(boolean pano);

    /**
     * True when the caller plays the video from its download instead; by default it does not.
     */
    default boolean onPlayWhileDownloading() {
        // A default method, so callers that never play from a download need not implement it.
        return false;
    }
}
