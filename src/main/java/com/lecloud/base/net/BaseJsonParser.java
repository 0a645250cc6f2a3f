/*
 * Turns a Volley response body into a string using the charset named in its headers, then hands
 * that string to the subclass's parseModel to build the ResultJson.
 */
package com.lecloud.base.net;

import android.text.TextUtils;

import com.lecloud.base.net.json.ResultJson;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * @param <T>
 *            数据实体
 */
public abstract class BaseJsonParser<T> extends BaseHttpData implements DataParser<ResultJson<T>> {

    @Override
    public ResultJson<T> parse(NetworkResponse response) {
        String jsonString = null;
        try {
            jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            jsonString = new String(response.data);
        }
        // An empty body returns null without calling parseModel; NetworkRequest still reports that
        // null as a success.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        return parseModel(jsonString);
    }
    
    public abstract ResultJson<T> parseModel(String jsonString);
}
