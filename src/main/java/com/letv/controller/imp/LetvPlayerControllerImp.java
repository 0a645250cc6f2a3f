/*
 * Puts a single facade over two sub-controllers. setPlayer hands the player to the playback
 * controller and setPlayContext hands the context to the request controller. The getters return
 * those same objects, so callers send their commands to them directly.
 */
package com.letv.controller.imp;

import com.letv.controller.PlayContext;
import com.letv.controller.interfacev1.ILetvPlayerController;
import com.letv.controller.interfacev1.IPlayerRequestController;
import com.letv.controller.interfacev1.IPlayerWorkerController;
import com.letv.controller.interfacev1.ISplayerController;
import com.letv.universal.iplay.ISplayer;

/**
 * 播放控制类
 *
 */
public class LetvPlayerControllerImp implements ILetvPlayerController {

    private SplayerControllerImp splayerControllerImp;
    private PlayerRequestControllerImp requestControllerImp;
    private IPlayerWorkerController workerController;


    /**
     * Both sub-controllers are created eagerly here, so either getter returns a usable object
     * before setPlayer or setPlayContext has been called.
     */
    public LetvPlayerControllerImp() {
        splayerControllerImp = new SplayerControllerImp();
        requestControllerImp = new PlayerRequestControllerImp();
    }

    @Override
    public void setPlayer(ISplayer player) {
        // The same SplayerControllerImp instance is kept for the life of this facade, so swapping
        // the player here redirects every later command made through getIsPlayerController.
        splayerControllerImp.setPlayer(player);
    }

    @Override
    public void setPlayContext(PlayContext playContext) {
        requestControllerImp.setPlayContext(playContext);
    }

    @Override
    public IPlayerRequestController getRequestController() {
        return requestControllerImp;
    }

    @Override
    public  ISplayerController getIsPlayerController() {
        return splayerControllerImp;
    }
}
