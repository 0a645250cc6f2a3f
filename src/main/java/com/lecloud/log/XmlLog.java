/*
 * Writes an XML string to the debug log under a header, one line per call, between BaseLog border
 * lines, without reformatting.
 */
package com.lecloud.log;

import android.util.Log;

public class XmlLog extends BaseLog {

    /** 打印 xml **/
    public static void printXml(String tag, String xml, String headString) {
        if (xml != null) {
            xml = headString + "\n" + xml;
        }
        else {
            // A null xml logs the header joined directly to a fixed notice.
            xml = headString + "Log with null object";
        }
        printLine(tag, true);
        String[] lines = xml.split(LINE_SEPARATOR);
        for (String line : lines) {
            if (!isEmpty(line)) {
                Log.d(tag, "║ " + line);
            }
        }
        printLine(tag, false);
    }
}
