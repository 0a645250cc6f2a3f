// Stand-in for xUtils 2's RequestCallBack: the events of one request, delivered on the main Looper.
package com.lecloud.xutils.http.callback;

import com.lecloud.download.exception.HttpException;
import com.lecloud.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public void onCancelled() {
    }

    /**
     * There is no setRate here, while xUtils 2 uses it to set the onLoading interval.
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
