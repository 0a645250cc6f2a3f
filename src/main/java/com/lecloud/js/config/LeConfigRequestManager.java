/*
 * Starts configuration: init first makes sure the bundled page is extracted, then checkConfig
 * sends a GET with the os, package name and app version through VolleyExecutor.getInstance. The
 * reply body is wrapped as a JSONObject, and LeConfigRequestCallback, built with the caller's
 * Context, is set as the request callback.
 */
package com.lecloud.js.config;

import android.content.Context;

import com.lecloud.LeConstants;
import com.lecloud.base.net.BaseJsonParser;
import com.lecloud.base.net.BaseRequest;
import com.lecloud.base.net.VolleyExecutor;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.leutils.LeLog;
import com.android.volley.Request;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class LeConfigRequestManager {

	static final String TAG = LeConfigRequestManager.class.getSimpleName();
	public static String URL = "http://yuntv.letv.com/mobile/config/0329/vc.txt";

	private static void checkConfig(Context context) {
		// method 0: GET
		BaseRequest.Builder<JSONObject> builder = new BaseRequest.Builder<JSONObject>().setMethod(Request.Method.GET)
				.setDataParser(new BaseJsonParser<JSONObject>() {

					@Override
					public ResultJson<JSONObject> parseModel(String json) {
						// Invalid JSON is only logged; the ResultJson is still returned with its
						// data unset, rather than null as in the action parsers.
						ResultJson<JSONObject> resultJson = new ResultJson<JSONObject>();
						try {
							resultJson.setData(new JSONObject(json));
						} catch (Exception e) {
							LeLog.ePrint(TAG,
									"[checkConfig:parseModel] error:" + json,
									e);
						}
						return resultJson;
					}
				})
				.setConnectTimeout(8000)
				.setReadTimeout(LeConstants.SO_TIMEOUT)
				.setCallback(
						new LeConfigRequestCallback(context))
				.setUrl(URL);
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("os", "android");
		parameters.put("pkg", LeConstants.getContext().getPackageName());
		parameters.put("appver", "4.0");
		builder.setParameters(parameters);
		BaseRequest<JSONObject> baseRequest = builder.build();
		VolleyExecutor.getInstance(context).submit(baseRequest);
	}
	public static void init(Context context){
		LeJsUpgradeManager.checkInitlocalJs(context);//拷贝内置js到本地目录
		// The copy above is synchronous, so a page is on disk before this request is even sent.
		checkConfig(context);
	}
}
