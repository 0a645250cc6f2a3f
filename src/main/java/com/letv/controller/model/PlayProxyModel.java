/*
 * Carries the identifiers and flags for one playback request as getter/setter pairs. It classifies
 * the request by comparing mode, and for event lives also cateMode, with the EventPlayProxy codes.
 * PLAYER_VOD (4100), PLAYER_LIVE (4101) and PLAYER_ACTION_LIVE (4102) select on-demand, live and
 * event-live. Any other mode, including the default 0, makes every classification method return
 * false.
 */
package com.letv.controller.model;

import com.letv.universal.iplay.EventPlayProxy;

/**
 * 
 * 存储播放信息，播放代理类可读取
 */
public class PlayProxyModel {

    /**
     * Every String field starts as null and is filled only through its setter; no getter supplies
     * a default.
     */
    private String uuid;
    private String vuid;
    private String userkey;
    private String businessline;
    private int mode;
    private String liveId;
    private String streamId;


    private boolean useHls;//是否使用HLS播放
    private boolean isLetv;
    private String playName;
    private String checkCode;
    private String customerid;//客户id

    //活动直播id
    private String actionId;
    /**
     * Sub-mode within an event live. Only isActionChildLive reads it, and there only the
     * PLAYER_LIVE code counts.
     */
    private int cateMode;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getVuid() {
        return vuid;
    }

    public void setVuid(String vuid) {
        this.vuid = vuid;
    }

    public String getUserkey() {
        return userkey;
    }

    public void setUserkey(String userkey) {
        this.userkey = userkey;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public boolean isUseHls() {
        return useHls;
    }

    public void setUseHls(boolean useHls) {
        this.useHls = useHls;
    }


    public boolean isLetv() {
        return isLetv;
    }

    public void setLetv(boolean letv) {
        isLetv = letv;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public int getCateMode() {
        return cateMode;
    }

    public void setCateMode(int cateMode) {
        this.cateMode = cateMode;
    }

    //判断当前播放模式是否是活动直播
    public boolean isActionLive() {
        return mode == EventPlayProxy.PLAYER_ACTION_LIVE;
    }

    public boolean isLive() {
        return mode == EventPlayProxy.PLAYER_LIVE;
    }

    //是否是活动内部直播
    public boolean isActionChildLive() {
        // Both conditions must hold. Mode 4102 with cateMode 4101 gives true, while mode 4101 with
        // cateMode 4101 gives false because the mode is plain live, not event live.
        return isActionLive() && cateMode == EventPlayProxy.PLAYER_LIVE;
    }

    public boolean isVod() {
        return mode == EventPlayProxy.PLAYER_VOD;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getPlayName() {
        return playName;
    }

    public void setPlayName(String playName) {
        this.playName = playName;
    }

    public void setBusinessline(String businessline) {
        this.businessline = businessline;
    }

    public String getBusinessline() {
        return businessline;
    }

    public void setCustomerid(String customerid) {
        this.customerid = customerid;
    }

    public String getCustomerid() {
        return customerid;
    }
}
