/*
 * Packs an HTTP job's network mode, action, uri and body into JSON, then Base64 text, via
 * toString, and fromJson reverses it; fromDB and _id are not carried, so a decoded job holds false
 * and 0.
 */
package com.lecloud.http;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class LeHttpJob {

	public static final int ACTION_POST = 0;
	public static final int ACTION_GET = 1;

	public static final int NET_ANY = 0;
	public static final int NET_WIFI = 1;

	public int action;

	public int netMode;

	public String uri;

	public String body;

	public boolean fromDB;

	public int _id;




	@Override
	public String toString() {

		String result = toJson().toString();
		try {
			result = new String(Base64.encode(result.getBytes(), Base64.DEFAULT),
					"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public JSONObject toJson() {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mode", netMode);
			jsonObject.put("action", action);

			// org.json drops keys put with null, so a null uri or body stays null after fromJson.
			jsonObject.put("uri", uri);
			jsonObject.put("body", body);

		} catch (JSONException e) {
		}
		return jsonObject;
	}



	public static LeHttpJob fromJson(String json) {
		try {
			// Input that is not Base64 is only logged, and the raw text is then parsed as JSON.
			json = new String(Base64.decode(json.getBytes("UTF-8"), Base64.DEFAULT),
					"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		LeHttpJob httpJob = new LeHttpJob();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// optInt gives 0 when the key is absent, which means NET_ANY and ACTION_POST.
			httpJob.netMode = jsonObject.optInt("mode");
			httpJob.action = jsonObject.optInt("action");
			if (jsonObject.has("uri")) {
				httpJob.uri = jsonObject.getString("uri");
			}
			if (jsonObject.has("body")) {
				httpJob.body = jsonObject.getString("body");
			}
		} catch (JSONException e) {
		}
		return httpJob;
	}
}
