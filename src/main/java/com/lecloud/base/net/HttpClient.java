/*
 * Runs a Volley request over HttpURLConnection and returns the reply as an Apache HttpResponse for
 * Volley to read. Each request is cast to NetworkRequest for its connect and read timeouts, so a
 * request of any other type fails with ClassCastException. Only POST sets the method and a body;
 * any other method goes out as the connection's default, GET, with no body.
 */
package com.lecloud.base.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Volley HttpStack over HttpURLConnection for the library's NetworkRequests, with their own timeouts.
 */
public class HttpClient implements HttpStack {

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        connection.setConnectTimeout(((NetworkRequest<?>) request).getConnectTimeout());
        connection.setReadTimeout(((NetworkRequest<?>) request).getReadTimeout());

        // Copied so that additional headers replace request headers of the same name without
        // writing into the map the request returned.
        Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.addRequestProperty(header.getKey(), header.getValue());
        }

        if (request.getMethod() == Request.Method.POST) {
            connection.setRequestMethod("POST");
            byte[] body = request.getBody();
            if (body != null) {
                // The body and its Content-Type are sent only when a body exists; an empty array
                // still opens the output and writes nothing.
                connection.setDoOutput(true);
                connection.addRequestProperty("Content-Type", request.getBodyContentType());
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
        }

        int code = connection.getResponseCode();
        BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(
                new ProtocolVersion("HTTP", 1, 1), code, connection.getResponseMessage()));

        InputStream in;
        // HttpURLConnection throws here for error statuses, so the error stream is taken to keep
        // the error body; if that is null as well, the response has no entity.
        try {
            in = connection.getInputStream();
        } catch (IOException e) {
            in = connection.getErrorStream();
        }
        if (in != null) {
            BasicHttpEntity entity = new BasicHttpEntity();
            entity.setContent(in);
            entity.setContentLength(connection.getContentLength());
            entity.setContentEncoding(connection.getContentEncoding());
            entity.setContentType(connection.getContentType());
            response.setEntity(entity);
        }

        // The status line is listed under a null key and is skipped; only the first value of each
        // header is kept, so a repeated header loses its other values.
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null) {
                response.addHeader(header.getKey(), header.getValue().get(0));
            }
        }
        return response;
    }
}
