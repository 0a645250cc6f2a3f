package com.lecloud.dispatcher.callback.controller;

import android.os.Bundle;

import com.lecloud.base.net.BaseHttpData;
import com.lecloud.entity.event.PlayError;

/**
 * Results of the requests a worker makes (media info, dispatch) come back through this listener.
 */
public interface WorkerListener {

    void onWorkSuccess(Object result, BaseHttpData data);

    void onWorkFail(PlayError error);

    void refreshMediaInfo();

    /**
     * Delivers the dispatched play URL and its extras once dispatch succeeds.
     */
    void getUrlSuceeful(String url, Bundle extra);
}
