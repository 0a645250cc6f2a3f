/*
 * Describes one HTTP request: url, method, form variables, headers and retry settings, given
 * directly or read from a JSON entry. Getters turn these raw settings into Volley method codes, a
 * form-style POST body and millisecond timings. The caller advances currentRetryIndex between
 * attempts.
 */
package com.lecloud.js.webview.entity;

import android.text.TextUtils;

import com.lecloud.leutils.LeLog;
import com.android.volley.Request;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class UrlBody {
	private String url;
	private String method;
	private Map<String, String> variables;
	private Map<String, String> header;
	private int retryTimeOut;
	private int retryTime;
	private int retryNum;
	private int currentRetryIndex;
	
	public UrlBody(String url, String method,
			Map<String, String> variables, Map<String, String> header,
			int retryNum, int retryTimeOut, int retryTime) {
		this.url = url;
		this.method = method;
		this.variables = variables;
		this.header = header;
		this.retryNum = retryNum;
		this.retryTimeOut = retryTimeOut;
		this.retryTime = retryTime;
	}

	public UrlBody(JSONObject jsonObject) {
		url = jsonObject.optString("url");
		method = jsonObject.optString("method");
		variables = new HashMap<String, String>();
		try {
			// A missing or non-object "variables" field gives null here, so keys() throws; the
			// exception is logged and the map stays empty.
			JSONObject variableJson = jsonObject.optJSONObject("variables");

			Iterator<String> it = variableJson.keys();
			while (it.hasNext()) {
				String key = it.next();
				variables.put(key, variableJson.optString(key));
			}
		} catch (Exception e) {
			LeLog.e(JsResponse.class.getSimpleName(), "parser variablesJson error", e);
		}

		header = new HashMap<String, String>();
		try {
			JSONObject headerJson = jsonObject.optJSONObject("header");

			Iterator<String> it = headerJson.keys();
			while (it.hasNext()) {
				String key = it.next();
				header.put(key, headerJson.optString(key));
			}
		} catch (Exception e) {
			LeLog.e(JsResponse.class.getSimpleName(), "parser header error", e);
		}

		// Absent retry fields read as 0; getRetryTimeOut turns that into 5000 ms and getRetryTime
		// keeps it at 0.
		retryNum = jsonObject.optInt("retryNum");
		retryTimeOut = jsonObject.optInt("retryTimeOut");
		retryTime = jsonObject.optInt("retryTime");
	}

	public String getUrl() {
		return url;
	}

	public String getStrMethod() {
		return method;
	}
	
	public int getMethod() {
		if(!TextUtils.isEmpty(method)){
			// Only "POST" in any letter case selects POST; every other value falls back to GET.
			if(method.toUpperCase(Locale.ENGLISH).equals("POST")){
				return Request.Method.POST;
			}
		}
		return Request.Method.GET;
	}

	public Map<String, String> getVariables() {
		return variables;
	}

	public String getPostBody() {
		Map<String, String> variables = getVariables();
		if(variables != null && variables.size()  > 0 && getMethod() == Request.Method.POST){
			StringBuilder bodyBuilder = new StringBuilder();
			// Pairs are joined unencoded in the map's iteration order, e.g. a=1 and b=2 give
			// "a=1&b=2"; the trailing ampersand is cut below.
			for (Map.Entry<String, String> entry : variables.entrySet()) {
				bodyBuilder.append(entry.getKey()).append("=").append(entry.getValue())
						.append("&");
			}
			bodyBuilder.deleteCharAt(bodyBuilder.length()-1);
			return bodyBuilder.toString();
		}
		return null;
	}

	public Map<String, String> getHeader() {
		return header;
	}

	public int getRetryNum() {
		return retryNum;
	}

	public int getRetryTimeOut() {
		int timeOut = retryTimeOut;
		// Values under 10 count as seconds, then anything below 5000 ms is raised to 5000: 3 gives
		// 5000, 8 gives 8000, 20 gives 5000, 12000 stays.
		if(timeOut < 10){
			timeOut = timeOut * 1000;
		}
		timeOut = timeOut < 5 * 1000 ? 5 * 1000 : timeOut;
		return timeOut;
	}
	
	public int getRetryTime() {
		int time = retryTime;
		// Values under 5 count as seconds, so 2 gives 2000 ms; 5 or more becomes a fixed 1000 ms.
		if(retryTime < 5){
			time = time * 1000;
		}else{
			time = 1000;
		}
		return time;
	}

	public int getCurrentRetryIndex() {
		return currentRetryIndex;
	}

	public void setCurrentRetryIndex(int currentRetryIndex) {
		this.currentRetryIndex = currentRetryIndex;
	}
}
