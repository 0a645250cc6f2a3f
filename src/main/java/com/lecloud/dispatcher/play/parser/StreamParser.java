package com.lecloud.dispatcher.play.parser;

import com.google.gson.Gson;
import com.lecloud.base.net.BaseJsonParser;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.dispatcher.play.entity.StreamInfoArray;
import com.lecloud.leutils.LeLog;

public class StreamParser extends BaseJsonParser<StreamInfoArray> {

    private static final String TAG = "StreamParser";

    /**
     * Bad JSON gives a result with null data, so the callback still reports the failure.
     */
    @Override
    public ResultJson<StreamInfoArray> parseModel(String json) {
        ResultJson<StreamInfoArray> resultJson = new ResultJson<StreamInfoArray>();
        try {
            resultJson.setData(new Gson().fromJson(json, StreamInfoArray.class));
        } catch (Exception e) {
            LeLog.ePrint(TAG, "", e);
        }
        return resultJson;
    }
}
