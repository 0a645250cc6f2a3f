/*
 * Static helpers that push tuning settings from callers that only hold an IPlayer onto a
 * MediaPlayerPlus. Each helper checks the type through isMediaPlayerPlus, casts, and forwards the
 * value. Any other IPlayer, or null, is silently skipped.
 */
package com.letv.universal.play.util;

import com.letv.universal.iplay.IPlayer;
import com.letv.universal.playercore.MediaPlayerPlus;

public class PlayerParamsHelper {

    /**
     * 硬解
     */
    public static int HARDWARE_DECODER = 0;

    /**
     * 软解
     */
    public static int SOFTWARE_DECODER = 1;

    /**
     * 系统本地播放
     */
    public static int SYSTEM_PLAYER_DECODER = 2;

    /**
     * Expects HARDWARE_DECODER or SOFTWARE_DECODER. MediaPlayerPlus.setDecoder ignores other
     * values, and it ignores every value when the core uses decoder type 2.
     */
    @Deprecated
    public static void setDecoder(IPlayer player, int decoder) {
        if (isMediaPlayerPlus(player)) {
            MediaPlayerPlus mpp = (MediaPlayerPlus) player;
            mpp.setDecoder(decoder);
        }
    }

    public static void setViewSizeChange(IPlayer player, int w, int h) {
        if (isMediaPlayerPlus(player)) {
            MediaPlayerPlus mpp = (MediaPlayerPlus) player;
            mpp.notifySurfaceChange();
        }
    }

    public static void setPreCache(IPlayer player, int precache) {
        if (isMediaPlayerPlus(player)) {
            MediaPlayerPlus mpp = (MediaPlayerPlus) player;
            mpp.setCachePreSize(precache);
        }
    }

    public static void setMaxDelayTime(IPlayer player, int maxDelayTime) {
        if (isMediaPlayerPlus(player)) {
            MediaPlayerPlus mpp = (MediaPlayerPlus) player;
            mpp.setMaxDelayTime(maxDelayTime);
        }
    }

    public static void setMaxCache(IPlayer player, int maxcache) {
        if (isMediaPlayerPlus(player)) {
            MediaPlayerPlus mpp = (MediaPlayerPlus) player;
            mpp.setCacheMaxSize(maxcache);
        }
    }

    public static void setDebugLevel(IPlayer player, int level) {

    }

    /**
     * Guards every cast; instanceof is false for null, so a null player is skipped like any other
     * type.
     */
    private static boolean isMediaPlayerPlus(IPlayer player) {
        return player instanceof MediaPlayerPlus;
    }

    /**
     * The buffers are handed on in reverse order, fromBuffer first, to match
     * setCacheWatermark(fromBuffer, toBuffer).
     */
    public static void setWaterMark(IPlayer player, int tobuffer, int fromBuffer) {
        if (isMediaPlayerPlus(player)) {
            MediaPlayerPlus mpp = (MediaPlayerPlus) player;
            mpp.setCacheWatermark(fromBuffer, tobuffer);
        }
    }

}
