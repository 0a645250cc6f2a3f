/*
 * Sends the event-live requests (tip-off, online count, action config) through
 * LeActionRequestHelper and posts feedback through LeFeedBack, each with the JS proxy taken from
 * the play context at call time. The results arrive through the callbacks passed in.
 */
package com.letv.controller.imp;

import com.lecloud.base.net.BaseCallback;
import com.lecloud.dispatcher.feedback.LeFeedBack;
import com.lecloud.js.action.LeActionRequestHelper;
import com.lecloud.js.action.entity.ActionLiveConfig;
import com.lecloud.js.action.entity.LinePeople;
import com.letv.controller.PlayContext;
import com.letv.controller.interfacev1.IPlayerRequestController;

import org.json.JSONObject;

/**
 * 播放请求控制类: the event-live requests and the feedback, each with the play context's JS proxy.
 */
public class PlayerRequestControllerImp implements IPlayerRequestController {

    private PlayContext playContext;

    /**
     * Must be called before any request method, because each one dereferences playContext
     * directly.
     */
    public void setPlayContext(PlayContext playContext) {
        this.playContext = playContext;
    }

    @Override
    public void tipOff(String tipOffParams, BaseCallback<LinePeople> callBack) {
        // The tip-off reply is delivered through a LinePeople callback, the same type as
        // getLinePeople.
        LeActionRequestHelper.requestInformMessage(playContext.getJsProxy(), tipOffParams, callBack);
    }

    @Override
    public void getLinePeople(String linePeopleparams, BaseCallback<LinePeople> callBack) {
        LeActionRequestHelper.requestLinePeople(playContext.getJsProxy(), linePeopleparams, callBack);
    }

    @Override
    public void requestActionConfig(String playUUID, BaseCallback<ActionLiveConfig> callBack) {
        LeActionRequestHelper.requestActionConfig(playContext.getJsProxy(), playUUID, callBack);
    }

    @Override
    public void feedBack(JSONObject jsonObject) {
        // Feedback takes no callback here.
        LeFeedBack.post(playContext.getJsProxy(), jsonObject);
    }
}
