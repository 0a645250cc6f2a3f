/*
 * Result callback for a live status request, given the parsed LiveStatus on success or the Volley
 * error on failure.
 */
package com.lecloud.entity;

import com.android.volley.VolleyError;

public interface LiveStatusCallback {

    void onSuccess(LiveStatus liveStatus);

    void onFail(VolleyError error);

}
