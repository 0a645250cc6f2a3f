/*
 * Parses the online-user-count response, as requested by requestLinePeople, into a LinePeople with
 * Gson and returns it as the data of a new ResultJson.
 */
package com.lecloud.js.action;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lecloud.base.net.BaseJsonParser;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.js.action.entity.LinePeople;
import com.lecloud.leutils.LeLog;

import java.lang.reflect.Type;

public class ActionLinePeopleParser extends BaseJsonParser<LinePeople> {
    private static final String TAG = ActionLinePeopleParser.class.getSimpleName();


    @Override
    public ResultJson<LinePeople> parseModel(String json) {

        if (TextUtils.isEmpty(json)) {
            LeLog.ePrint(TAG, "parse model json is null");
            return null;
        }

        try {
            Gson gson = new Gson();
            // Gson matches JSON keys to LinePeople fields by name, and keys with no matching field
            // are ignored.
            Type objectType = new TypeToken<LinePeople>() {
            }.getType();
            LinePeople result = gson.fromJson(json, objectType);
            ResultJson<LinePeople> resultJson = new ResultJson<LinePeople>();
            resultJson.setData(result);
            return resultJson;
        } catch (Exception e) {
            // Malformed JSON or a type mismatch lands here, and the caller receives null rather
            // than an empty ResultJson.
            LeLog.ePrint(TAG, "", e);
        }
        return null;
    }
}
