package com.lecloud.dispatcher.sass;

import android.content.Context;

import com.lecloud.dispatcher.worker.VodPlayWorker;
import com.lecloud.js.webview.JavaJsProxy;

/**
 * On-demand worker for the SaaS media source: the same GPC flow, keyed by uuid and vuid alone.
 */
public class SaasVodPlayWorker extends VodPlayWorker {

    public SaasVodPlayWorker(Context context, JavaJsProxy jsProxy) {
        super(context, jsProxy);
    }

    /**
     * Passes only uuid and vuid; the three nulls fill the other identifiers of the full overload.
     */
    public void playVideo(String uuid, String vuid, String playId, String businessline, String customerId) {
        playVideo(uuid, vuid, null, null, null, businessline, customerId);
    }
}
