package com.letv.universal.iplay;

/**
 * Letv's player
 */
public interface ISplayer extends IPlayer {

    /**
     * These codes, 250 to 268 and 400 to 401, extend IPlayer's event codes and must not clash with
     * 0 to 206.
     */
    int PLAYER_EVENT_RATE_TYPE_CHANGE = 250;

    /** 变换速率等级，切换fileid */
    int PLAYER_EVENT_RATE_TYPE_LEVEL = 251;

    /** 准备视频界面，用于播放 */
    int PLAYER_EVENT_PREPARE_VIDEO_VIEW = 252;

    /** 重置播放，清理正在播放的数据 */
    int PLAYER_EVENT_RESET_PLAY = 268;

    /** 播放器proxy返回错误消息 */
    int PLAYER_PROXY_ERROR = 400;
    /** 播放器proxy提示信息 */
    int PLAY_WARNING = 401;

    /**
     * This is the event string that SplayerControllerImp.resetPlay passes to resetPlay.
     */
    String PLAYER_REPLAY = "replay";

    /**
     * 按清晰度播放
     *
     * @param rate
     */
    public void playedByDefination(int rate);

    /**
     * 重置播放器
     * 
     * @param event PLAYER_REPLAY
     */
    public void resetPlay(String event);

    /**
     * get attach player's play context data object
     * return PlayContent
     */
    public Object getPlayContext();

    /**
     * set attach player's play context data object
     */
    public void setPlayContext(Object value);

    /**
     * 播放器是否完成播放,可见为stop状态
     * 
     * @return
     */
    public boolean isComplete();
}
