package com.lecloud.base.net;

import com.lecloud.base.net.json.ResultJson;

/**
 * Callback that tells whether a successful result still asks for a retry.
 */
public abstract class BaseNeedRetryCallback<T> extends BaseCallback<T> {

    /**
     * True asks for the request again even though it succeeded.
     */
    public abstract boolean isNeedRetry(ResultJson<T> result);
}
