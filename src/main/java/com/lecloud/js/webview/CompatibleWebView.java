/*
 * Hosts the page that runs the bridge script. `init` applies the settings and exposes a `JSBridge`
 * object to page scripts when a callback is given. It then turns the local script path into a file
 * URL, installs its own client pair and loads that URL. Pending `JSExecutResult` objects are kept
 * in a map keyed by interface name, and the chrome client reads that map when a script answers
 * through `prompt`. Both client setters reject any client not of the compatible types, so only
 * clients like the ones `init` installs are accepted.
 */
package com.lecloud.js.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lecloud.js.config.LeConfigSaveHelper;
import com.lecloud.js.config.LeJsUpgradeManager;

import java.util.HashMap;
import java.util.Map;

public class CompatibleWebView extends WebView {

    static final String TAG = CompatibleWebView.class.getSimpleName();

    static long startLoadTime;

    /**
     * Created in `init`, so adding, removing and the chrome client's lookup all need `init` to
     * have run first.
     */
    Map<String, JSExecutResult> mJSExecutResults;
    /**
     * Reset to false by `init`; `JSExecutor` polls `isLoaded` before running any script.
     */
    boolean loaded;

    public CompatibleWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CompatibleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatibleWebView(Context context) {
        super(context);
    }

    public void init(JsEventSettingCallback settingCallback) {
        loaded = false;
        mJSExecutResults = new HashMap<>();
        settingWebView();
        if (settingCallback != null) {
            // add Observed Interface
            super.addJavascriptInterface(new JSBridge(settingCallback), JSBridge.JS_NAME);
        }

        LeJsUpgradeManager.checkInitlocalJs(getContext());
        String url = LeConfigSaveHelper.getLocalJsPath(getContext());
        if (null != url && !url.startsWith("file://")) {
            url = "file://" + url;
        }

        // add Observe for load html
        setWebViewClient(new CompatibleWebViewClient(this, url));
        // Passes this view for both constructor arguments; the client reads the result map through
        // the second one.
        setWebChromeClient(new CompatibleWebViewChromeClient(this, this));
        startLoadTime = System.currentTimeMillis();
        loadUrl(url);
    }

    private void settingWebView() {
        WebSettings settings = getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLightTouchEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
    }

    public void addJSExecutResult(JSExecutResult callback, String key) {
        mJSExecutResults.put(key, callback);
    }

    public void removeJSExecutResult(String key) {
        mJSExecutResults.remove(key);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Any other type, including null, fails the `instanceof` test and throws
        // `IllegalArgumentException` before the client is installed.
        if (!(client instanceof CompatibleWebViewClient)) {
            throw new IllegalArgumentException("请使用 CompatibleWebView.WebViewClient");
        }
        super.setWebViewClient(client);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Same rule as for the view client; result delivery through `onJsPrompt` only works with
        // the compatible chrome client.
        if (!(client instanceof CompatibleWebViewChromeClient)) {
            throw new IllegalArgumentException("请使用 CompatibleWebView.WebChromeClient");
        }
        super.setWebChromeClient(client);
    }

    public boolean isLoaded() {
        return loaded;
    }
}
