package com.lecloud.base.net;

import com.android.volley.VolleyError;

/**
 * A response that could not be parsed.
 */
public class ParseDataError extends VolleyError {

    public ParseDataError(String message) {
        super(message);
    }

    /**
     * Keeps the parser's exception as the cause.
     */
    public ParseDataError(Throwable cause) {
        super(cause);
    }
}
