/*
 * Declares requests made around playback. Three take a string parameter and deliver a typed result
 * through a BaseCallback; feedBack sends a JSON object and returns nothing.
 */
package com.letv.controller.interfacev1;

import com.lecloud.base.net.BaseCallback;
import com.lecloud.js.action.entity.ActionLiveConfig;
import com.lecloud.js.action.entity.LinePeople;

import org.json.JSONObject;

/**
 * 播放请求控制类
 */
public interface IPlayerRequestController {
  void tipOff(String tipOffParams, BaseCallback<LinePeople> callBack);

  void getLinePeople(String linePeopleparams, BaseCallback<LinePeople> callBack);

  void requestActionConfig(String playUUID, BaseCallback<ActionLiveConfig> callBack);

  void feedBack(JSONObject jsonObject);
}
