/*
 * Sets the web view's loaded flag when a page finishes and logs how long it took, counted from
 * CompatibleWebView.startLoadTime.
 */
package com.lecloud.js.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lecloud.leutils.LeLog;

/**
 * Marks the view loaded once the base JS page has finished loading.
 */
public class CompatibleWebViewClient extends WebViewClient {

    private final CompatibleWebView webView;
    private final String url;

    public CompatibleWebViewClient(CompatibleWebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Set on every finished page, whichever URL the view loaded.
        webView.loaded = true;
        // Logs the URL given to the constructor, not the one that finished.
        LeLog.dPrint(CompatibleWebView.TAG, "load " + this.url + " in "
                + (System.currentTimeMillis() - CompatibleWebView.startLoadTime) + "ms");
    }
}
