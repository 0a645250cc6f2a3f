/*
 * Checks the boxed log output of JsonLog and XmlLog by reading back the messages ShadowLog holds
 * for each tag. The first message is a top border and the next carries the head text. Content
 * lines follow, each prefixed "║ ". The last message is the top border with its corner swapped.
 */
package com.lecloud.log;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoxLogTest {

    /**
     * Collects the message text of every log entry under the tag, in logging order.
     */
    private static List<String> printed(String tag) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void jsonIsIndentedInABoxAndTextThatIsNotJsonIsKept() {
        JsonLog.printJson("J", "{\"a\":[1]}", "head");
        List<String> lines = printed("J");
        // 8 lines are the top border, the head, five lines of indented JSON ("{", "    \"a\": [",
        // the 1, "    ]", "}") and the bottom border.
        assertEquals(8, lines.size());
        assertEquals("║ head", lines.get(1));
        assertEquals("║ {", lines.get(2));
        assertEquals("║     \"a\": [", lines.get(3));
        assertEquals("║ }", lines.get(6));
        assertEquals(lines.get(0).replace('╔', '╚'), lines.get(7));

        JsonLog.printJson("K", "{broken", "h");
        // Text that does not parse as JSON is printed unchanged as the first content line.
        assertEquals("║ {broken", printed("K").get(2));
    }

    @Test
    public void xmlSkipsBlankLinesAndMarksNull() {
        XmlLog.printXml("X", "<a>\n  \n<b/>\n</a>", "h");
        List<String> lines = printed("X");
        // 6 lines are the top border, the head, <a>, <b/>, </a> and the bottom border; the line of
        // only spaces is dropped.
        assertEquals(6, lines.size());
        assertEquals("║ <b/>", lines.get(3));

        XmlLog.printXml("Y", null, "h");
        // With null XML, the head line is the head text followed directly by "Log with null
        // object".
        assertEquals("║ hLog with null object", printed("Y").get(1));
    }
}
