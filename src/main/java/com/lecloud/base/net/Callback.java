/*
 * Receives either the parsed result of a request or the Volley error that ended it.
 */
package com.lecloud.base.net;

import com.android.volley.VolleyError;

public interface Callback <T> {
	
	void onSuccess(T data);
	
    void onFail(VolleyError volleyError);
}
