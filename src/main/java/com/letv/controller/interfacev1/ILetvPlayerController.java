/*
 * Declares a facade that accepts a player and a play context and exposes separate request and
 * playback controllers.
 */
package com.letv.controller.interfacev1;

import com.letv.controller.PlayContext;
import com.letv.universal.iplay.ISplayer;

/**
 * 播放控制类
 *
 */
public interface ILetvPlayerController {

    public void setPlayer(ISplayer player);

    public void setPlayContext(PlayContext playContext);

    public IPlayerRequestController getRequestController();
    public ISplayerController getIsPlayerController();

}
