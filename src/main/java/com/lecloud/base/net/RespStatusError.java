package com.lecloud.base.net;

import com.android.volley.VolleyError;

/**
 * A response whose HTTP status is not a success.
 */
public class RespStatusError extends VolleyError {

    public RespStatusError(int statusCode) {
        // The message carries the code, e.g. 404 gives "response status 404".
        super("response status " + statusCode);
    }
}
