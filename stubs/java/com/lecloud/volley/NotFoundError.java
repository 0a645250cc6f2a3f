// Stand-in for the NotFoundError of the vendor's Volley fork (com.lecloud.volley), which the real
// Volley lacks; the library only tests errors with instanceof against it.
package com.lecloud.volley;

import com.android.volley.VolleyError;

public class NotFoundError extends VolleyError {
}
