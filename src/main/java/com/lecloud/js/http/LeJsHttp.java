/*
 * Sends one HTTP request through a Volley executor against an ordered list of UrlBody servers,
 * retrying the current server and then moving on to the next one. doWork starts volley, which
 * builds a BaseRequest from the current UrlBody and attaches mLocalParser and mLocalCallback. The
 * parser may first pass the raw JSON through the JavaJsProxy filter, which can ask for a retry,
 * and then hands the data to the caller's parser. The callback either forwards a result with the
 * request URL and body, or decides between retrying and reporting failure. urlBodyIndex and each
 * UrlBody's retry counter are the shared state that checkRequestQueen advances.
 */
package com.lecloud.js.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lecloud.LeConstants;
import com.lecloud.base.net.BaseCallback;
import com.lecloud.base.net.BaseJsonParser;
import com.lecloud.base.net.BaseRequest;
import com.lecloud.base.net.VolleyExecutor;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.js.webview.entity.JavaJsResult;
import com.lecloud.js.webview.entity.UrlBody;
import com.lecloud.leutils.LeLog;
import com.lecloud.leutils.NetworkUtils;
import com.lecloud.test.usetime.UseTimeResult;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LeJsHttp<T> {
	
	private static final String TAG = "LeJsHttp";
	
	/**
	 * 总开关，增加js过滤功能，用jsproxy过滤结果
	 */
	private static final boolean useJsHttp = false;
	
	public static final String METHOD_GET = "GET";
	
	public static final String METHOD_POST = "POST";
	
	
	/**
	 * 上下文参数
	 */
	private Context context;
	
	/**
	 * 加入js的调度策略
	 * 如果某个服务器解析失败，则jsHttp会将一组服务器地址
	 * 及请求参数report给js调度中心，js会根据状态返回一组
	 * 服务器信息
	 */
	JavaJsProxy jsProxy;
	
	/**
	 * 当前的请求出错是调用的服务地址
	 */
	String requestUrl;
	
	/***
	 * jsResponse.data的值 ||| 请求vod.php服务接口的时候，由于支持序列化返回的data是stringIfisOnce=1形式 
	 */
	String responseBody;
	
	/**
	 * 1.对应上传给js filter的type,标识当前解析的是什么服务接口的数据
	 * 2.只有在useJs=true才起作用
	 * 3.在一次HttpRequest执行中，jsType是一样的，和urlBodyIndex无关；
	 */
	String jsType;
	
	
	/**
	 * 标识
	 */
	String tag;
	
	/**
	 * 调用服务的列表
	 */
	private List<UrlBody> retryServers;
	
	/**
	 * 当前调用服务的序号
	 */
	private int urlBodyIndex = 0;
	
	/**
	 * 服务器返回结果转换成业务数据的接口
	 */
	BaseJsonParser<T> parser;
	
	/**
	 * 业务处理结果的接口回调，在主线程中
	 */
	BaseCallback<T> callback;

	/**
	 * 综合以上的地址查询服务参数的请求方案，
	 * 只提供了一次请求域名（data）的数据，
	 * 初始化的时候，就必须制定服务域名列表，
	 * jsProxy代表是否有js策略的服务器方案，
	 * callback代表业务数据返回后回调解析出来的有效数据
	 */
	public LeJsHttp(Context context, String tag, 
							JavaJsProxy jsProxy,
							List<UrlBody> retryServers, BaseCallback<T> callback,
							BaseJsonParser<T> parser) {
		this.context = context;
		this.retryServers = retryServers;
		this.callback = callback;
		this.parser = parser;
		this.jsProxy = jsProxy;
		this.tag = tag;
	}
	
	
	public void doWork() {
		volley();
	}
	
	
	/**
	 * Attached to every request this class submits. It sets requestUrl and responseBody on the
	 * caller's callback before passing success on, and on failure it chooses between a retry and
	 * notifyOnFail.
	 */
	private BaseCallback<T> mLocalCallback = new BaseCallback<T>() {
		@Override
		public void onSuccess(ResultJson object) {
			if (object == null || callback == null) {
				return;
			} else {
				callback.setUrl(requestUrl);
				callback.setBody(responseBody);
				callback.onSuccess(object);
			}
		}
		
		@Override
		public void onFail(VolleyError volleyError) {
			// With no network, retrying cannot help, so the failure goes straight to the caller.
			if (NetworkUtils.isNetworkAvailable()) {
				LeLog.ePrint(TAG, "网络请求失败" + getCurrentUrlBody().getUrl() +"\n" + LeLog.getStackTraceString(volleyError));
				// 对错误分类判断，已经查清的错误才做调度
				try {
					if (volleyError.networkResponse != null) {
						// Redirect, not-modified, bad-request and unauthorized responses are
						// reported at once without trying another server. Any other status, or no
						// response at all, falls through to the retry check.
						switch (volleyError.networkResponse.statusCode) {
						case 302:
							// invoke onFail directly
							notifyOnFail(volleyError);
							return;
						case 304:
							notifyOnFail(volleyError);
							return;
						case 400:
							notifyOnFail(volleyError);
							return;
						case 401:
							notifyOnFail(volleyError);
							return;
						default:
							// invoke schdule error
							break;
						}
					}
					if (checkRequestQueen()) {
						LeLog.dPrint(TAG, "http request onFail, next is retry");
						retryDelay();
					} else {
						notifyOnFail(volleyError);
					}
				} catch (Exception e) {
					// If checking or scheduling the retry throws, the original error is still
					// reported to the caller.
					LeLog.e(TAG, "schdule urlbody error", e);
					notifyOnFail(volleyError);
				}
			} else {
				LeLog.ePrint(TAG, "因为网络已断开，请求失败");
				notifyOnFail(volleyError);
			}
		}
		
		@Override
		public void onSuccess(Object object) {
			// Bridges the untyped callback entry to the ResultJson overload; the cast fails for
			// any other type.
			onSuccess((ResultJson) object);
		}
	};
	
	private BaseJsonParser<T> mLocalParser = new BaseJsonParser<T>() {
		@Override
		public ResultJson parseModel(String json) {
			if (parser != null) {
				UseTimeResult.startByTag("解析数据:" + tag + ":");
			}
			String data = json;
			if (jsType != null){
				try {
					UseTimeResult.startByTag("js过滤服务器返回数据耗时");
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("type", jsType);
					JSONObject dataJsonObj = new JSONObject(json);
					jsonObject.put("data", dataJsonObj);
					jsonObject.put("error", "");

					final JavaJsResult jsResult = jsProxy.response(
							tag, jsonObject, null);
					UseTimeResult.endByTag("js过滤服务器返回数据耗时");
					// A missing or unavailable filter result is only logged, and the unfiltered
					// json is parsed as is.
					if (jsResult == null
							|| (jsResult != null && !jsResult
									.isAvaliable())) {
						LeLog.ePrint(TAG, "[" + tag + "]"
								+ "js 过滤http结果失败 \n" + "json:" + json);
					} else {
						// 结果可以返回
						if (jsResult.getJsResponse().needRetry()
								&& checkRequestQueen()) {
							LeLog.dPrint(TAG, "[" + tag + "]"
									+ " js解析数据后，通知客户端重新请求");
							retryDelay();
							return null;
						} else {
							LeLog.dPrint(TAG,
									"[" + tag + "]"
											+ " js解析数据之前的数据:"
											+ data);
							data = jsResult.getJsResponse()
									.getData();
							LeLog.dPrint(TAG,
									"[" + tag + "]"
											+ " js解析数据:"
											+ data);
						}
					}
				} catch (Exception e) {
				}
			}
			// Stored before parsing so that the caller's parser and callback both see the filtered
			// body.
			responseBody = data;
			// 可能返回的结果null
			if (parser != null) {
				long startMillis = System.currentTimeMillis();
				parser.setUrl(requestUrl);
				parser.setBody(responseBody);
				ResultJson result = parser.parseModel(data);
				long endMillis = System.currentTimeMillis();
				double seconds = (endMillis - startMillis) / 1000.0;
				// Elapsed parse time in seconds with two decimals; for example 1234 ms gives
				// 1.234, printed as 1.23.
				String time = new DecimalFormat("0.00").format(seconds);
				LeLog.dPrint(TAG, "解析请求" + tag + "后得到的数据耗时:" + time + "s");
				if (parser != null) {
					UseTimeResult.endByTag("解析数据:" + tag + ":");
				}
				return result;
			} else {
				return new ResultJson();
			}
		}
	};
	
	/**
	 * Copies the map into a JSONObject, dropping entries whose value is null or empty. A null map
	 * yields an empty object, and a put that throws is printed and skipped.
	 */
	public static JSONObject MapToJson(Map<String, String> map) {
		JSONObject jsonObject = new JSONObject();
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				try {
					String value = entry.getValue();
					if (TextUtils.isEmpty(value)) {
						LeLog.d(TAG, "build http parameter val is empty then delete key");
						continue;
					}
					jsonObject.put(entry.getKey(), value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return jsonObject;
	}
	
	/**
	 * 从域名窠分用户的参数列表
	 * @param url
	 * @return
	 */
	public static Map<String, String> getVariables(String url) { 
		Map<String, String> item = new HashMap<String, String>();
		try {
			String text = url.substring(url.indexOf("?") + 1, url.length());
			String[] kvs = text.split("&");
			for (String kv : kvs) {
				try {
					String key = kv.substring(0, kv.indexOf("="));
					String val = kv.substring(kv.indexOf("=") + 1, kv.length());
					item.put(key, val);
				} catch (Exception e) {
					LeLog.ePrint(TAG, "[getVariables] error:" + kv, e);
				}
			}
		} catch (Exception e) {
		}
		return item;
	}
	
	public static String getAPIHost(String url) {
		String host = url;
		if (url.indexOf("?") != -1) {
			host = url.substring(0, url.indexOf("?"));
		}
		return host;
	}
	
	/**
	 * 获取当前请求的地址
	 * @return
	 */
	final UrlBody getCurrentUrlBody() {
		return retryServers.get(urlBodyIndex);
	}
	
	/**
	 * 用快速请求开始这个地址列表的访问
	 */
	final void volley() {
		// Any failure while building or submitting the request goes through mLocalCallback.onFail,
		// so it can itself lead to a retry.
		try {
			UrlBody urlBody = getCurrentUrlBody();
			BaseRequest.Builder<T> builder = new BaseRequest.Builder<T>()
					.setMethod(urlBody.getMethod())
					.setDataParser(mLocalParser)
					.setConnectTimeout(LeConstants.CONNECTION_TIMEOUT)
					.setReadTimeout(LeConstants.SO_TIMEOUT)
					.setCallback(mLocalCallback)
					.setUrl(urlBody.getUrl());
			// Variables are attached only when there are some; an empty map sends neither
			// parameters nor a body.
			if (urlBody.getVariables() != null && urlBody.getVariables().size() > 0) {
				// 0 为 GET 请求，参数拼在地址上；其他方式用请求体
				if (urlBody.getMethod() == Request.Method.GET) {
					builder.setParameters(urlBody.getVariables());
				} else {
					builder.setBody(urlBody.getPostBody());
				}
			}
			if (urlBody.getHeader() != null) {
				for (Map.Entry<String, String> entry : urlBody.getHeader().entrySet()) {
					builder.addHeader(entry.getKey(), entry.getValue());
				}
			}
			BaseRequest<T> jsHttpRequest = builder.build();
			VolleyExecutor.getInstance(context).submit(jsHttpRequest);
			// Recorded after submit so the parser and callback can report it. responseBody is
			// cleared so that a retried request does not carry the previous body.
			requestUrl = jsHttpRequest.getUrl();
			responseBody = "";
		} catch (Exception e) {
			String errorText = tag + "le js http run error!";
			LeLog.ePrint(TAG, errorText, e);
			VolleyError volleyError = new VolleyError(errorText, e);
			mLocalCallback.onFail(volleyError);
		}
	}
	
	/**
	 * 间隔多长时间
	 */
	final void retryDelay() {
		// The delay is the retry time of the current UrlBody, which after checkRequestQueen may
		// already be the next server. volley then runs on the main thread.
		UrlBody urlBody = getCurrentUrlBody();
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				volley();
			}
		}, urlBody.getRetryTime());
	}
	
	final void notifyOnFail(VolleyError volleyError) {
		if (callback != null) {
			callback.onFail(volleyError);
		}
	}
	
	/**
	 * 对请求列表出错查询，方案
	 * @return
	 */
	final boolean checkRequestQueen() {
		// Counts one more try for the current server and returns whether another attempt should be
		// made. For example, with getRetryNum 2, the first failure moves the counter to 1 and the
		// same server is retried. The second moves it to 2, so the next server is used, or false
		// is returned if this was the last one.
		UrlBody urlBody = getCurrentUrlBody();
		// 继续查询当前这个地址序列
		urlBody.setCurrentRetryIndex(urlBody.getCurrentRetryIndex() + 1);
		if (urlBody.getCurrentRetryIndex() >= urlBody.getRetryNum()) {
			// 说明当都没有了，就用下一个数据源
			if (urlBodyIndex >= retryServers.size() - 1) {
				return false;
			} else {
				++urlBodyIndex;
			}
		}
		return true;
	}
	
}
