/*
 * Builds Volley requests whose response is parsed into a ResultJson. The Builder collects URL
 * parts, parameters, headers, timeouts, body, callback and parser. build hands the Builder to the
 * constructor, which calls getUrl to fix the URL and then copies the rest into the NetworkRequest
 * fields. For GET, parameters become a URL-encoded query string; for other methods the parameters
 * are not sent. With no body set, getBody sends a JSON object holding only the version.
 */
package com.lecloud.base.net;

import android.text.TextUtils;

import com.lecloud.base.net.json.ResultJson;
import com.lecloud.leutils.LeLog;
import com.android.volley.RetryPolicy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class BaseRequest<T> extends NetworkRequest<ResultJson<?>> {

    private static final String TAG = "BaseRequest";

    private final String mVersion;

    BaseRequest(Builder<T> builder) {
        // The URL is resolved from the builder before any field is copied, because the super
        // constructor needs it. If neither scheme and domain nor setUrl was given, a null URL is
        // passed on.
        super(builder.mMethod, builder.getUrl());

        // The request keeps the builder's own header map, not a copy, so headers added to that
        // builder after build also reach this request.
        this.mHeaders = builder.mHeaders;

        this.mConnectTimeout = builder.mConnectTimeout;
        this.mReadTimeout = builder.mReadTimeout;

        this.mPostBody = builder.mBody;
        this.mCharset = builder.mCharset;

        this.mCallback = builder.mCallback;
        this.mDataParser = builder.mDataParser;

        this.mUseGzip = builder.mUseGzip;

        this.mVersion = builder.mVersion;

        setShouldCache(builder.mShouldCache);

        // With no policy set, Volley's default retry policy stays in effect.
        if (builder.mRetryPolicy != null) {
            setRetryPolicy(builder.mRetryPolicy);
        }
    }

    @Override
    public byte[] getBody() {
        // An empty body is replaced by a version object and kept in mPostBody. Example: after
        // setVersion("4.0") the body becomes {"version":"4.0"}. The version is inserted as is,
        // without escaping.
        if (TextUtils.isEmpty(mPostBody)) {
            mPostBody = getVersionParam();
        }

        LeLog.d(TAG, "Request body : " + mPostBody);
        try {
            // Returns null when mCharset is not a supported encoding.
            return mPostBody.getBytes(mCharset);
        } catch (UnsupportedEncodingException e) {
            LeLog.e(TAG, "getBody", e);
        }
        return null;
    }

    private String getVersionParam() {
        StringBuilder builder = new StringBuilder();
        builder.append("{\"version\":\"").append(mVersion).append("\"}");

        mPostBody = builder.toString();
        return mPostBody;
    }

    public static class Builder<T> {

        String mCharset;
        String mVersion;
        int mMethod;
        boolean mUseGzip;
        boolean mShouldCache;
        String mBody;

        int mReadTimeout;
        int mConnectTimeout;
        RetryPolicy mRetryPolicy;
        final Map<String, String> mHeaders;

        Callback mCallback;
        DataParser mDataParser;

        private String mScheme; // http/https
        private String mDomain; // www.xxxx.xx
        private String mPort; // 端口
        private String mPath; // 路径
        /**
         * Once set, whether by setUrl or by the first getUrl, this takes precedence over scheme,
         * domain, port and path.
         */
        private String mUrl;
        /**
         * Stays null until addParameter or setParameters is called, and is read only when building
         * a GET URL.
         */
        private Map<String, String> mParams;

        /**
         * Defaults are UTF-8, POST, http on port 80, no gzip, no caching and an empty version.
         * Timeouts stay 0 unless set.
         */
        public Builder() {

            mCharset = "UTF-8";
            mVersion = "";
            mMethod = Method.POST;
            mUseGzip = false;
            mShouldCache = false;

            mHeaders = new HashMap<String, String>();

            mScheme = "http";
            mPort = "80";
        }

        public Builder setMethod(int method) {
            mMethod = method;
            return this;
        }

        public Builder setScheme(String scheme) {
            mScheme = scheme;
            return this;
        }

        public Builder setDomain(String domain) {
            mDomain = domain;
            return this;
        }

        public Builder setPort(String port) {
            mPort = port;
            return this;
        }

        public Builder setPath(String pPath) {
            mPath = pPath;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            mConnectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            mReadTimeout = readTimeout;
            return this;
        }

        public Builder setCharset(String charset) {
            mCharset = charset;
            return this;
        }

        public Builder setBody(String body) {
            mBody = body;
            return this;
        }

        public Builder setVersion(String version) {
            mVersion = version;
            return this;
        }

        public Builder setShouldCache(boolean shouldCache) {
            mShouldCache = shouldCache;
            return this;
        }

        public Builder setRetryPolicy(RetryPolicy policy) {
            mRetryPolicy = policy;
            return this;
        }

        public Builder addHeader(String key, String value) {
            mHeaders.put(key, value);
            return this;
        }

        public Builder addParameter(String key, String value) {
            if (mParams == null) {
                mParams = new HashMap<String, String>();
            }
            mParams.put(key, value);
            return this;
        }

        /**
         * Replaces rather than merges any parameters added earlier. The map is stored as given, so
         * later changes to it are still seen.
         */
        public Builder setParameters(Map<String, String> params) {
            mParams = params;
            return this;
        }
        
        public Builder setCallback(BaseCallback<?> callback) {
            mCallback = callback;
            return this;
        }

        public Builder setDataParser(BaseJsonParser<?> dataParser) {
            mDataParser = dataParser;
            return this;
        }

        /**
         * The header asks the server to compress the response. NetworkRequest decompresses only
         * when the response's Content-Encoding is gzip.
         */
        public Builder useGzip() {
            mUseGzip = true;
            mHeaders.put("Accept-Encoding", "gzip,deflate,sdch");
            return this;
        }
        
        /**
         * Builds the base URL only when none exists yet. For GET, it then replaces mUrl with the
         * base plus the query string and returns that.
         */
        public String getUrl() {
            if (mUrl == null) {
                try {
                    mUrl = buildUrl();
                } catch (UnsupportedEncodingException e) {
                    LeLog.e(TAG, "getUrl", e);
                }
            }
            if (mMethod == Method.GET) {
                try {
                    mUrl = buildParameter();
                } catch (UnsupportedEncodingException e) {
                    LeLog.e(TAG, "getUrl", e);
                }
            }
            LeLog.d(TAG, "Request url : " + mUrl);
            return mUrl;
        }
        
        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }
        
        private String buildUrl() throws UnsupportedEncodingException {
            
            // Scheme and domain are both required. Without either, the URL is null, and
            // buildParameter then returns null as well.
            if (TextUtils.isEmpty(mScheme) || TextUtils.isEmpty(mDomain)) {
                return null;
            }
            
            StringBuilder builder = new StringBuilder();
            builder.append(mScheme).append("://").append(mDomain);
            
            if (!TextUtils.isEmpty(mPort)) {
                builder.append(":").append(mPort);
            }
            
            if (!TextUtils.isEmpty(mPath)) {
                builder.append("/").append(mPath);
            }
            
            return builder.toString();
        }
        
        public String buildParameter() throws UnsupportedEncodingException {
            
            // With no URL or no parameters, the URL is returned unchanged.
            if (TextUtils.isEmpty(mUrl) || mParams == null || mParams.isEmpty()) {
                return mUrl;
            }
            
            StringBuilder builder = new StringBuilder();
            builder.append('?');
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                
                // An entry whose value is null or empty is dropped entirely, key included.
                if (TextUtils.isEmpty(entry.getValue())) {
                    continue;
                }
                
                // Keys and values are encoded with the builder charset; URLEncoder turns spaces
                // into +. Entries follow the map's iteration order, which for a HashMap is not
                // fixed.
                builder.append(URLEncoder.encode(entry.getKey(), mCharset));
                builder.append('=');
                builder.append(URLEncoder.encode(entry.getValue(), mCharset));
                builder.append('&');
            }
            String param = builder.toString();
            // Strips the trailing '&'. Example: {a=1, b=""} with URL u gives "?a=1&", which
            // becomes u?a=1. If every value is empty, only "?" remains, and removing it returns
            // the bare URL.
            if (param.length() != 0)
                param = param.substring(0, param.length() - 1);

            return mUrl + param;
        }

        /**
         * Each call creates a new request, and all requests built from this builder share its
         * header map.
         */
        public BaseRequest<T> build() {
            return new BaseRequest<T>(this);
        }
    }
}
