// Stand-in for the vendor's CDE / LinkShell service helper (native, not available here): started
// and stopped in process, ready once started, and hands URLs back unchanged.
package com.letvcloud.cmf;

import android.content.Context;

public class CmfHelper {

    public interface OnServerConnectionListener {
        void onServerDisconnected(int code);

        void onServerConnected(boolean cdeReady, boolean linkShellReady);
    }

    private static CmfHelper instance;
    private static String params;
    private boolean started;
    private OnServerConnectionListener listener;

    public static synchronized void init(Context context, String initParams) {
        params = initParams;
    }

    public static synchronized CmfHelper getInstance() {
        if (instance == null) {
            instance = new CmfHelper();
        }
        return instance;
    }

    public void setOnServerConnectionListener(OnServerConnectionListener listener) {
        this.listener = listener;
    }

    public void start() {
        started = params != null;
        if (listener != null) {
            listener.onServerConnected(started, started);
        }
    }

    public void stop(boolean release) {
        started = false;
        if (listener != null) {
            listener.onServerDisconnected(0);
        }
    }

    public String getCdeVersion() {
        return "stub";
    }

    public String getLinkShellUrl(String url, boolean encrypt) {
        return url;
    }

    public boolean linkShellReady() {
        return started;
    }

    public boolean cdeReady() {
        return started;
    }
}
