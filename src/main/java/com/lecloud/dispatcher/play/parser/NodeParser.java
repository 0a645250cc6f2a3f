package com.lecloud.dispatcher.play.parser;

import com.google.gson.Gson;
import com.lecloud.base.net.BaseJsonParser;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.dispatcher.play.entity.NodeInfoList;
import com.lecloud.leutils.LeLog;

public class NodeParser extends BaseJsonParser<NodeInfoList> {

    private static final String TAG = "NodeParser";

    /**
     * Bad JSON gives a result with null data, so the callback still reports the failure.
     */
    @Override
    public ResultJson<NodeInfoList> parseModel(String json) {
        ResultJson<NodeInfoList> resultJson = new ResultJson<NodeInfoList>();
        try {
            resultJson.setData(new Gson().fromJson(json, NodeInfoList.class));
        } catch (Exception e) {
            LeLog.ePrint(TAG, "", e);
        }
        return resultJson;
    }
}
