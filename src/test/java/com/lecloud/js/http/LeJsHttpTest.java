/*
 * Checks how LeJsHttp moves through its list of server entries. A local JDK HttpServer records
 * each path it is asked for. It answers /a with the status the test puts in codeOfA, and any other
 * path with 200. Every body is the text "data of " followed by the path. request() sends one GET
 * with /a listed before /b, then waits for the callback to store either data or an error. A 500
 * from /a leads on to /b, while a 400 from /a ends the request with that error and /b is never
 * asked.
 */
package com.lecloud.js.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.lecloud.LeConstants;
import com.lecloud.TestLoop;
import com.lecloud.base.net.BaseCallback;
import com.lecloud.base.net.BaseJsonParser;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.js.webview.entity.UrlBody;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeJsHttpTest {

    private HttpServer server;
    /**
     * The handler adds paths on the server's threads while the test thread reads the list, so the
     * list is synchronized.
     */
    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Set on the test thread before request() and read inside the handler on a server thread, so
     * it is volatile.
     */
    private volatile int codeOfA;
    private String data;
    private VolleyError error;

    @Before
    public void setUp() throws Exception {
        LeConstants.setContext(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port; request() reads the chosen port back from
        // getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Two servers on one port: A answers codeOfA, B answers 200 with its data.
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.add(path);
            byte[] body = ("data of " + path).getBytes("UTF-8");
            // The length passed is the byte count of the body, so for /b the client receives
            // exactly "data of /b".
            ex.sendResponseHeaders(path.equals("/a") ? codeOfA : 200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            // Closing the response body completes the exchange for the client.
            out.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void request() {
        // The base URL uses the port the server was given in setUp, so it must run after setUp.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        List<UrlBody> servers = Arrays.asList(
                new UrlBody(base + "/a", "GET", new HashMap<String, String>(), null, 1, 5, 0),
                new UrlBody(base + "/b", "GET", new HashMap<String, String>(), null, 1, 5, 0));
        new LeJsHttp<String>(RuntimeEnvironment.getApplication(), "test", null, servers,
                new BaseCallback<String>() {
                    @Override
                    public void onSuccess(ResultJson<String> result) {
                        data = result.getData();
                    }

                    @Override
                    public void onFail(VolleyError volleyError) {
                        error = volleyError;
                    }
                },
                new BaseJsonParser<String>() {
                    @Override
                    public ResultJson<String> parseModel(String json) {
                        ResultJson<String> result = new ResultJson<String>();
                        result.setData(json);
                        return result;
                    }
                }).doWork();
        // The test fails here if neither callback fires within 10000 ms; the tests then check
        // which of the two fields was set.
        assertTrue(TestLoop.until(() -> data != null || error != null, 10000));
    }

    @Test
    public void serverErrorMovesOnToNextServer() {
        codeOfA = 500;
        request();
        // An equal list shows that /a was asked first, /b second, and nothing else.
        assertEquals(Arrays.asList("/a", "/b"), asked);
        assertEquals("data of /b", data);
    }

    @Test
    public void badRequestFailsWithoutNextServer() {
        codeOfA = 400;
        request();
        // Only /a appears, so a 400 stops the request without trying the second entry.
        assertEquals(Arrays.asList("/a"), asked);
        assertNull(data);
        assertEquals(400, error.networkResponse.statusCode);
    }
}
