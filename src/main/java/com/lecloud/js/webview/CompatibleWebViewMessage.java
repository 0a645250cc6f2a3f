/*
 * Parses a prompt message as JSON and keeps only its interface name; `veryfy` accepts the message
 * only when that name is non-empty.
 */
package com.lecloud.js.webview;

import org.json.JSONException;
import org.json.JSONObject;

class CompatibleWebViewMessage {

    String interfaceName;

    // Instances are created only through obtain()
    private CompatibleWebViewMessage() {}

    /**
     * Parse failures are printed and leave `interfaceName` null, so `veryfy` returns false instead
     * of `obtain` throwing. The default value must also parse as JSON, or the name is never
     * assigned.
     */
    static CompatibleWebViewMessage obtain(String message, String defaultValue) {
        CompatibleWebViewMessage msg = new CompatibleWebViewMessage();
        try {
            JSONObject messageObj = new JSONObject(message);
            JSONObject defaultValueObj = new JSONObject(defaultValue);

            msg.interfaceName = messageObj.optString(WebViewConfig.KEY_PROMPT_INTERFACE_NAME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    boolean veryfy() {
        return interfaceName != null && interfaceName.length() > 0;
    }

    @Override
    public String toString() {
        return "Message{" +
                "interfaceName='" + interfaceName + '\'' +
                '}';
    }
}
