/*
 * Holds the parsed body of a JavaScript reply in one of two shapes chosen by JsResponseType. For
 * REQUEST it builds a list of UrlBody entries plus a type string. For RESPONSE it keeps a data
 * string and an error code. isAvaliable applies the check that fits whichever shape was built.
 */
package com.lecloud.js.webview.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsResponse {
	private JsResponseType responseType;
	public List<UrlBody> urlList;
	public String type;
	private String response;
	private String data;
	private int error;

	public JsResponse(JSONObject jsonObject,JsResponseType responseType) {
		this.responseType = responseType;
		// With a null object nothing is set, so a REQUEST response keeps urlList null and
		// isAvaliable returns false.
		if (jsonObject != null) {
			if(responseType == JsResponseType.REQUEST){
				urlList = new ArrayList<UrlBody>();
				JSONArray jsonArray = jsonObject.optJSONArray("urlList");
				if (jsonArray != null) {
					int arrayLenth = jsonArray.length();
					for (int i = 0; i < arrayLenth; i++) {
						JSONObject entry = jsonArray.optJSONObject(i);
						UrlBody urlBody = entry == null ? null : new UrlBody(entry);
						// Entries that are not objects or have no url are dropped.
						if (urlBody != null && !TextUtils.isEmpty(urlBody.getUrl())) {
							urlList.add(urlBody);
						}
					}
				}
				type = jsonObject.optString("type");
			}else if(responseType == JsResponseType.RESPONSE){
				response = jsonObject != null ? jsonObject.toString():null;
				if(response != null){
					try {
						JSONObject dataJson = new JSONObject(response);
						data = dataJson.optString("data");
						error = dataJson.optInt("error");
					} catch (Exception e) {
					}
				}
			}
		}
	}
	
	public boolean isAvaliable(){
		if(responseType == JsResponseType.REQUEST){
			return urlList != null && urlList.size() > 0;
		}else{
			// Any type other than REQUEST, including null, is judged by data alone.
			return !TextUtils.isEmpty(data);
		}
	}
	
	public String getData(){
		return data;
	}
	
	public boolean needRetry(){
		// Only an error value of exactly 1 asks for a retry; a missing error field reads as 0.
		return error == 1;
	}

	@Override
	public String toString() {
		return "JsResponse [responseType=" + responseType + ", urlList=" + urlList + ", type=" + type + ", response="
				+ response + "]";
	}
	
}
