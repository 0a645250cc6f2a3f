/*
 * Pretty-prints a JSON object or array string with four-space indentation and writes it to the
 * debug log, one Log.d call per line, between BaseLog border lines and under a header.
 */
package com.lecloud.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonLog extends BaseLog {
    public static void printJson(String tag, String msg, String headString) {
        String message;
        try {
            // Only a leading brace or bracket triggers parsing; leading whitespace or other text
            // is logged unchanged, and a parse failure falls back to the raw message.
            if (msg.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(msg);
                message = jsonObject.toString(4);//最重要的方法，就一行，返回格式化的json字符串，其中的数字4是缩进字符数
            } else if (msg.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(msg);
                message = jsonArray.toString(4);
            } else {
                message = msg;
            }
        }
        catch (JSONException e) {
            message = msg;
        }
        printLine(tag, true);
        message = headString + LINE_SEPARATOR + message;
        // The header is joined before splitting, so it gets its own bordered line.
        String[] lines = message.split(LINE_SEPARATOR);
        for (String line : lines) {
            Log.d(tag, "║ " + line);
        }
        printLine(tag, false);
    }
}
