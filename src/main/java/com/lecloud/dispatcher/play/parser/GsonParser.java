package com.lecloud.dispatcher.play.parser;

import com.google.gson.Gson;
import com.lecloud.base.net.BaseJsonParser;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.leutils.LeLog;

/**
 * Reads a reply into the given entity type with Gson.
 */
public class GsonParser<T> extends BaseJsonParser<T> {

    private static final String TAG = "GsonParser";

    /**
     * A class token is needed because the generic T is erased at runtime.
     */
    private final Class<T> type;

    public GsonParser(Class<T> type) {
        this.type = type;
    }

    /**
     * Bad JSON gives a result with null data, so the callback still reports the failure.
     */
    @Override
    public ResultJson<T> parseModel(String json) {
        ResultJson<T> resultJson = new ResultJson<T>();
        try {
            // Gson returns null for empty input, which also ends up as null data.
            resultJson.setData(new Gson().fromJson(json, type));
        } catch (Exception e) {
            LeLog.ePrint(TAG, "", e);
        }
        return resultJson;
    }
}
