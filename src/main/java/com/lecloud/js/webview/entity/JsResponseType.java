/*
 * The two kinds of JS message: REQUEST and RESPONSE.
 */
package com.lecloud.js.webview.entity;

public enum JsResponseType {
    REQUEST, RESPONSE
}
