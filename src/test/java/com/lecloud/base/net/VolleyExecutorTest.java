/*
 * Sends real HTTP requests through VolleyExecutor to an in-process HttpServer and checks what the
 * server receives and what reaches the callbacks. Each test builds a request with run(), which
 * gives it a pass-through parser and recording callbacks. It then drives the main looper until
 * either data or error is set. The /echo, /gzip and /fail contexts cover parameter and body
 * encoding, gzip decoding and HTTP error delivery.
 */
package com.lecloud.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lecloud.TestLoop;
import com.lecloud.base.net.json.ResultJson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class VolleyExecutorTest {

    /**
     * A new server on a new port for each test, stopped in tearDown.
     */
    private HttpServer server;
    private String base;
    private String data;
    /**
     * Set only by onFail; onSuccess sets data instead.
     */
    private VolleyError error;
    /**
     * Tells whether onSuccess ran on the main looper's thread.
     */
    private boolean onMain;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, so base has to be read back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes "METHOD query body".
        server.createContext("/echo", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            // A GET with query a=1 and no body comes back as "GET a=1 ". A POST with no query
            // comes back as "POST null ...", because getRawQuery returns null.
            reply(ex, 200, (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " " + body).getBytes("UTF-8"));
        });
        server.createContext("/gzip", ex -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(bytes);
            gz.write("zipped text".getBytes("UTF-8"));
            gz.close();
            // The body is sent compressed, with the header that tells the client to decode it.
            ex.getResponseHeaders().add("Content-Encoding", "gzip");
            reply(ex, 200, bytes.toByteArray());
        });
        server.createContext("/fail", ex -> reply(ex, 503, "down".getBytes("UTF-8")));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    static void reply(com.sun.net.httpserver.HttpExchange ex, int code, byte[] body) throws java.io.IOException {
        // The length is fixed at body.length. HttpServer would switch to chunked encoding for a
        // length of 0, but every body here has content.
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private void run(String path, BaseRequest.Builder<String> builder) {
        // Both outcomes are cleared, so the wait below only reacts to this request.
        data = null;
        error = null;
        builder.setUrl(base + path).setConnectTimeout(5000).setReadTimeout(5000)
                .setDataParser(new BaseJsonParser<String>() {
                    @Override
                    public ResultJson<String> parseModel(String json) {
                        ResultJson<String> result = new ResultJson<String>();
                        result.setData(json);
                        return result;
                    }
                })
                .setCallback(new BaseCallback<String>() {
                    @Override
                    public void onSuccess(ResultJson<String> result) {
                        onMain = Looper.myLooper() == Looper.getMainLooper();
                        data = result.getData();
                    }

                    @Override
                    public void onFail(VolleyError volleyError) {
                        error = volleyError;
                    }
                });
        // VolleyExecutor is a process-wide instance, shared by every call to run.
        VolleyExecutor.getInstance(RuntimeEnvironment.getApplication()).submit(builder.build());
        // The callbacks are delivered on the main looper, which only advances inside
        // TestLoop.until. Without the loop, neither field would ever be set.
        assertTrue(TestLoop.until(() -> data != null || error != null, 10000));
    }

    @Test
    public void getParametersAndPostBodyReachServerAndResultComesOnMainThread() {
        run("/echo", new BaseRequest.Builder<String>().setMethod(Request.Method.GET)
                .addParameter("a", "1 2").addParameter("empty", ""));
        // The space in "1 2" arrives as "+". The parameter with an empty value is left out. A GET
        // sends an empty body.
        assertEquals("GET a=1+2 ", data);
        assertTrue(onMain);

        // With no setMethod, the builder sends a POST.
        run("/echo", new BaseRequest.Builder<String>().setBody("x=1"));
        assertEquals("POST null x=1", data);
        // An empty POST body becomes the version JSON.
        run("/echo", new BaseRequest.Builder<String>().setVersion("4.0"));
        assertEquals("POST null {\"version\":\"4.0\"}", data);
    }

    @Test
    public void gzipReplyIsDecodedBeforeParsing() {
        run("/gzip", new BaseRequest.Builder<String>().setMethod(Request.Method.GET).useGzip());
        assertEquals("zipped text", data);
    }

    @Test
    public void serverErrorReachesOnFail() {
        run("/fail", new BaseRequest.Builder<String>().setMethod(Request.Method.GET));
        // An HTTP 503 reaches onFail with the server's status code on networkResponse.
        assertEquals(503, error.networkResponse.statusCode);
    }
}
