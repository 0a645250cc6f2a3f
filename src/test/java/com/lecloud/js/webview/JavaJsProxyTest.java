/*
 * Exercises JavaJsProxy by way of the Robolectric shadow of its WebView. It covers the page the
 * proxy loads from a file, the registered JSBridge interface, events held back until the page has
 * finished, request replies that arrive through onJsPrompt, timeouts, destory, and the calls the
 * page makes into the SDK. ShadowWebView loads no pages, so finishLoading calls onPageFinished by
 * hand. Each script the proxy runs shows up as the last loaded javascript: URL. tearDown calls
 * destory after every test, including the test that has already called it.
 */
package com.lecloud.js.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.JsPromptResult;

import com.lecloud.TestLoop;
import com.lecloud.http.LeHttpJobManager;
import com.lecloud.js.event.SdkPrividerJsContext;
import com.lecloud.js.event.SendJsEventHelper;
import com.lecloud.js.webview.entity.JavaJsResult;
import com.lecloud.stub.PlatformServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class JavaJsProxyTest {

    private Context context;
    private JavaJsProxy proxy;
    private ShadowWebView web;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        proxy = new JavaJsProxy(new SdkPrividerJsContext(context), context);
        // The shadow exposes the last loaded URL, the installed WebViewClient and WebChromeClient,
        // and the registered JavaScript interfaces.
        web = shadowOf(proxy.mWebView);
    }

    @After
    public void tearDown() {
        proxy.destory();
    }

    private void finishLoading() {
        // Runs the client's page-finished callback for the URL loaded last, which the proxy treats
        // as the end of page loading.
        web.getWebViewClient().onPageFinished(proxy.mWebView, web.getLastLoadedUrl());
    }

    @Test
    public void loadsShippedPageThenPostsEvents() throws Exception {
        String url = web.getLastLoadedUrl();
        assertTrue(url, url.startsWith("file://") && url.endsWith("/lecloudMobileSdk.html"));
        assertTrue(new String(Files.readAllBytes(new File(url.substring(7)).toPath()), "UTF-8")
                .contains("JsBridge"));
        assertTrue(web.getJavascriptInterface(JSBridge.JS_NAME) instanceof JSBridge);

        // An event posted before the page has loaded waits for it.
        new SendJsEventHelper(context, proxy).postPauseEvent();
        // The condition is always false, so this waits the full 300 ms; after that the last URL
        // must still be the page, meaning the pause event did not run early.
        TestLoop.until(() -> false, 300);
        assertEquals(url, web.getLastLoadedUrl());
        finishLoading();
        // Once the page has finished, the queued pause event is run as a javascript: URL holding
        // the bridge call.
        assertTrue(TestLoop.until(() -> web.getLastLoadedUrl().startsWith("javascript:")
                && web.getLastLoadedUrl().contains("result.result=lecloudMobileSdk.JsBridge.call('pause');"), 3000));
    }

    @Test
    public void requestGetsPromptReply() throws Exception {
        finishLoading();
        AtomicReference<JavaJsResult> got = new AtomicReference<>();
        proxy.request("t", new JSONObject().put("type", "gpc"), got::set);
        assertTrue(TestLoop.until(() -> web.getLastLoadedUrl().contains("call('request','{\"type\":\"gpc\"}')"), 3000));
        // Captures the whole {'name':'...'} fragment from the script. group(0) is then passed as
        // the prompt message so the proxy can match the reply to this request.
        Matcher key = Pattern.compile("\\{'name':'([A-Za-z0-9_-]+)'\\}").matcher(web.getLastLoadedUrl());
        assertTrue(key.find());

        // An entry that is not an object is skipped.
        String reply = new JSONObject().put("error", 0).put("result", new JSONObject().put("urlList",
                new JSONArray().put("x").put(new JSONObject().put("url", "http://127.0.0.1/a"))).toString()).toString();
        // A one-element array lets the lambda record that the prompt result was confirmed.
        boolean[] confirmed = {false};
        // onJsPrompt returning true means the proxy handled the prompt; the reply JSON is passed
        // as the prompt's default value.
        assertTrue(web.getWebChromeClient().onJsPrompt(proxy.mWebView, null, key.group(0), reply,
                new JsPromptResult(r -> confirmed[0] = true)));
        assertTrue(TestLoop.until(() -> got.get() != null, 3000));
        assertTrue(confirmed[0]);
        // The string "x" is skipped, so index 0 of urlList holds the second entry, the object
        // carrying the URL.
        assertEquals("http://127.0.0.1/a", got.get().getJsResponse().urlList.get(0).getUrl());
        // Once the reply is delivered, no pending result is left in the WebView's map.
        assertTrue(proxy.mWebView.mJSExecutResults.isEmpty());
    }

    @Test
    public void requestWithoutReplyTimesOut() throws Exception {
        finishLoading();
        AtomicReference<JavaJsResult> got = new AtomicReference<>();
        AtomicReference<JavaJsResult> gotOnWorker = new AtomicReference<>();
        proxy.request("t", new JSONObject(), got::set);
        // A second request comes from another thread, so the timeout is checked both on the test
        // thread and off it.
        new Thread(() -> proxy.request("t", new JSONObject(), gotOnWorker::set)).start();
        // Neither request ever gets a prompt reply, so both results must arrive within 4000 ms
        // carrying the timeout message.
        assertTrue(TestLoop.until(() -> got.get() != null && gotOnWorker.get() != null, 4000));
        assertFalse(got.get().isOk());
        assertEquals("JavaScript execute timeout!", got.get().getErrorMsg());
        assertEquals("JavaScript execute timeout!", gotOnWorker.get().getErrorMsg());
    }

    @Test
    public void destoryDestroysWebView() {
        CompatibleWebView view = proxy.mWebView;
        proxy.destory();
        // mWebView may be cleared after destory returns, so the test waits up to 1000 ms for it to
        // become null.
        assertTrue(TestLoop.until(() -> proxy.mWebView == null, 1000));
        assertTrue(shadowOf(view).wasDestroyCalled());
        // Once the WebView is gone, the executor returns text containing "webview is destoryed!"
        // instead of running the script.
        assertTrue(proxy.jsExecutor.executeOnChildThread("1", "t", true).contains("webview is destoryed!"));
    }

    @Test
    public void bridgeAnswersSettingsAndLogRequests() throws Exception {
        JSBridge bridge = (JSBridge) web.getJavascriptInterface(JSBridge.JS_NAME);
        // callVideoSdk returns JSON text; here it carries the OS name and the app's package name.
        JSONObject system = new JSONObject(bridge.callVideoSdk("getSystemSetting", null));
        assertEquals("android", system.getString("os"));
        assertEquals(context.getPackageName(), system.getString("package"));

        PlatformServer server = PlatformServer.start();
        try {
            // The background job manager must be running for logRequest's GET to go out; exit() in
            // finally stops it again even if an assertion fails.
            LeHttpJobManager.getInstance().startBackground();
            // logRequest returns null at once, and the GET reaches the server afterwards, so the
            // next line polls the server's request log.
            assertNull(bridge.callVideoSdk("logRequest", "{\"url\":\"" + server.baseUrl() + "/stats?ev=pause\"}"));
            assertTrue(TestLoop.until(() -> server.requests().contains("GET /stats?ev=pause"), 5000));
        } finally {
            LeHttpJobManager.getInstance().exit();
            server.stop();
        }
    }
}
