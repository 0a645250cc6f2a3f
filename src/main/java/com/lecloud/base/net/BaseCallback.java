package com.lecloud.base.net;

import com.lecloud.base.net.json.ResultJson;

/**
 * Callback for requests whose data is a ResultJson.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseCallback<T> extends BaseHttpData implements Callback {

    // Untyped entry point: data must be a ResultJson, or the cast throws ClassCastException.
    public abstract void onSuccess(ResultJson<T> result);

    @Override
    public void onSuccess(Object data) {
        // The cast is unchecked, so a wrong T only fails later, where the data is read.
        onSuccess((ResultJson<T>) data);
    }
}
