/*
 * Volley request base that delegates parsing to a pluggable DataParser and delivery to a Callback.
 * parseNetworkResponse checks, in order, that a parser is set and that the status is 200 or 400.
 * It then unpacks gzip bodies before the parser reads them. Parser or decompression failures
 * become ParseDataError. Results go to onSuccess and every error goes to onFail; with no callback,
 * both are dropped. Subclasses such as BaseRequest fill in the protected fields.
 */
package com.lecloud.base.net;

import android.text.TextUtils;

import com.lecloud.leutils.LeLog;
import com.lecloud.leutils.ZipUtils;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 网络请求
 * @param <T>
 *          回调类型
 */
public class NetworkRequest<T> extends Request<T> {
    private static final String TAG = "NetworkRequest";

    private static final String GZIP = "gzip";
    
    protected Map<String, String> mHeaders;
    
    protected String mCharset;
    protected String mPostBody;
    
    protected int mConnectTimeout;
    protected int mReadTimeout;

    protected Callback<T> mCallback;
    protected DataParser<T> mDataParser;
    
    protected boolean mUseGzip;

    protected NetworkRequest(int method, String pUrl) {
        super(method, pUrl, null);
    }
    
    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        
        // Without a parser, every response fails, whatever its status.
        if (mDataParser == null) {
            // 未设置解析器
            return Response.error(new ParseDataError("The parser is not setted"));
        }

        LeLog.d(TAG, "Request url : " + getUrl());
        
        // A 400 is handed to the parser just like a 200, so a server error body can still become a
        // result. Any other status, such as 404 or 500, fails with RespStatusError carrying that
        // code.
        if (response.statusCode != 200 && response.statusCode != 400) {
            // http请求失败
            return Response.error(new RespStatusError(response.statusCode));
            
        }
        
        try {
            String encoding = response.headers.get("Content-Encoding");
            // Only gzip triggers decompression, and the response is replaced by one with the
            // unzipped data before the parser reads it.
            if (encoding != null && GZIP.equalsIgnoreCase(encoding)) {
                int size = (response.data == null ? 0 : response.data.length);
                LeLog.d(TAG, "Response data size : " + size);
                response = new NetworkResponse(response.statusCode, ZipUtils.unCompress(response.data),
                        response.headers, response.notModified, response.networkTimeMs);
                size = (response.data == null ? 0 : response.data.length);
                LeLog.d(TAG, "Uncompress data size : " + size);
            }
            
            // A parser that returns null, as BaseJsonParser does for an empty
            // body, still yields a success, so onSuccess may receive null.
            T data = mDataParser.parse(response);
            
            // Cache headers are read from the response after decompression. They matter only if
            // shouldCache is on, which BaseRequest leaves off by default.
            return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
            
        } catch (VolleyError volleyError) {
            // A VolleyError from the parser or from decompression is wrapped, so callers see
            // ParseDataError for every parse failure.
            return Response.error(new ParseDataError(volleyError));
            
        } catch (IOException e) {
            return Response.error(new ParseDataError(e));
        }
    }
    
    // 向UI线程回调数据
    @Override
    protected void deliverResponse(T response) {
        if (mCallback != null) {
            mCallback.onSuccess(response);
        }
    }

    // 回调错误，所有错误都进行回调
    @Override
    public void deliverError(VolleyError error) {
        if (mCallback != null) {
            mCallback.onFail(error);
        }
    }
    
    @Override
    public byte[] getBody() {
        // Sends no body unless mPostBody is set. BaseRequest overrides this method to send a
        // version object instead.
        if (TextUtils.isEmpty(mPostBody)) {
            return null;
        }
        
        LeLog.d(TAG, "Request body : " + mPostBody);
        try {
            return mPostBody.getBytes(mCharset);
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset leads to no body rather than a thrown exception.
            LeLog.ePrint(TAG, "getBody", e);
            return null;
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }
    
    /**
     * Both timeouts are zero unless a subclass sets them; BaseRequest copies them from its
     * builder.
     */
    public int getConnectTimeout() {
        return mConnectTimeout;
    }
    
    public int getReadTimeout() {
        return mReadTimeout;
    }
}
