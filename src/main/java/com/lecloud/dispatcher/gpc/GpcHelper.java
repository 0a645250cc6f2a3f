/*
 * Signs and sends the GPC media info request for one config, then parses the reply into a
 * JSONObject for the given callback. LetvSign.init runs first with the config's ids, before the
 * common parameters and the signature are taken.
 */
package com.lecloud.dispatcher.gpc;

import android.content.Context;

import com.lecloud.base.net.BaseJsonParser;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.dispatcher.play.entity.Config;
import com.lecloud.js.http.LeJsHttp;
import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.js.webview.entity.UrlBody;
import com.lecloud.leutils.LeLog;
import com.lecloud.test.usetime.UseTimeResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Signed on-demand media info request (GPC).
 */
public class GpcHelper {

    private static final String TAG = "GpcHelper";

    public static String URL = UseTimeResult.GPC_API;

    public void request(Context context, JavaJsProxy jsProxy, Config config, Map<String, String> params, GpcResultCallback callback) {
        LetvSign.init(config.getUserKey(), config.getUserUnique(), config.getVideoUnique(), config.getPayerName(), config.getCheckCode());
        Map<String, String> variables = LetvSign.commonParams();
        // Caller parameters go in after the common ones, so they replace any common parameter of
        // the same name, and the signature covers them.
        variables.putAll(params);
        // The sign is computed over every variable before it is put in, so it does not cover
        // itself.
        variables.put("sign", LetvSign.getMd5Sign(variables));
        List<UrlBody> urls = new ArrayList<UrlBody>();
        urls.add(new UrlBody(URL, "GET", variables, null, 1, 5000, 1));
        new LeJsHttp<JSONObject>(context, "GPC", jsProxy, urls, callback, new BaseJsonParser<JSONObject>() {
            @Override
            public ResultJson<JSONObject> parseModel(String json) {
                ResultJson<JSONObject> resultJson = new ResultJson<JSONObject>();
                try {
                    resultJson.setData(new JSONObject(json));
                } catch (Exception e) {
                    LeLog.ePrint(TAG, "", e);
                }
                return resultJson;
            }
        }).doWork();
    }
}
