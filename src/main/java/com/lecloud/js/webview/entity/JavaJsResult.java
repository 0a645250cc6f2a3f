/*
 * Turns the JSON reply of a JavaScript call into a checked result. The constructor reads an error
 * code and a result string. When the code equals WebViewConfig.ERROR_JS_EXECUTOR_OK, parserResult
 * parses the result as a JSON object and wraps it in a JsResponse of the caller's type.
 * isAvaliable joins that code check with the JsResponse's own check.
 */
package com.lecloud.js.webview.entity;

import android.text.TextUtils;

import com.lecloud.js.webview.WebViewConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaJsResult {
	/**
	 * 0：表示返回成功. 其他：表示返回错误,不应进行后续操作
	 */
	private int error;
	/**
	 * error=0 表示返回结果
	 * error!=0 表示错误信息
	 */
	private String result;
	private JsResponse response;

	public JavaJsResult(String json,JsResponseType type){
		if(!TextUtils.isEmpty(json)){
			try {
				JSONObject object = new JSONObject(json);
				error = object.optInt("error");
				result = object.optString("result");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		parserResult(type);
	}

	private void parserResult(JsResponseType type) {
		if (isOk() && !TextUtils.isEmpty(result)) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			response = new JsResponse(jsonObject,type);
		}
	}

	public JsResponse getJsResponse() {
		return response;
	}

	public String getErrorMsg() {
		return !isOk() ? result : "";
	}

	public boolean isOk() {
		return error == WebViewConfig.ERROR_JS_EXECUTOR_OK;
	}
	
	public boolean isAvaliable() {
		return isOk() && response != null && response.isAvaliable();
	}

	@Override
	public String toString() {
		return "JavaJsResult [error=" + error + ", result=" + result 
				+ ", response=" +response
				+ "]";
	}
}
