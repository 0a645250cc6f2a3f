package com.lecloud.base.net;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * Turns a network response into the request's data.
 */
public interface DataParser<T> {

    /**
     * Parse failures are signalled by throwing a VolleyError, such as ParseDataError.
     */
    T parse(NetworkResponse response) throws VolleyError;
}
