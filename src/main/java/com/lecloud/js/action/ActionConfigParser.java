/*
 * Turns the player-config response body into an ActionLiveConfig with Gson and wraps it as the
 * data of a new ResultJson; empty input or any parse failure yields null instead.
 */
package com.lecloud.js.action;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lecloud.base.net.BaseJsonParser;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.js.action.entity.ActionLiveConfig;
import com.lecloud.leutils.LeLog;

import java.lang.reflect.Type;

public class ActionConfigParser extends BaseJsonParser<ActionLiveConfig> {

    private static final String TAG = "ActionConfigParser";

    @Override
    public ResultJson<ActionLiveConfig> parseModel(String json) {
        // TextUtils.isEmpty covers both null and "", so whitespace-only text still reaches Gson.
        if (TextUtils.isEmpty(json)) {
            LeLog.ePrint(TAG, "json is null");
            return null;
        }
        try {
            Gson gson = new Gson();
            // ActionLiveConfig is not generic, so this token resolves to the plain class.
            Type objectType = new TypeToken<ActionLiveConfig>() {
            }.getType();
            ActionLiveConfig result = gson.fromJson(json, objectType);
            ResultJson<ActionLiveConfig> resultJson = new ResultJson<ActionLiveConfig>();
            resultJson.setData(result);
            return resultJson;
        } catch (Exception e) {
            LeLog.ePrint(TAG, "", e);
        }

        return null;
    }
}
