package com.lecloud.js.webview;

/**
 * Destroys the proxy's WebView on the main thread and drops every reference to it.
 */
class JavaJsProxyDestroyTask implements Runnable {
    final JavaJsProxy proxy;

    public JavaJsProxyDestroyTask(JavaJsProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void run() {
        CompatibleWebView webView = proxy.mWebView;
        // References are cleared before destroy(), so readers see null rather than a destroyed
        // view. A second run finds null and does nothing.
        proxy.mWebView = null;
        proxy.jsExecutor.mWebView = null;
        if (webView != null) {
            webView.destroy();
        }
    }
}
