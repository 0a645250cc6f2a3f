/*
 * Checks how LetvSign builds its signature from the common parameters and a preset server
 * timestamp.
 */
package com.lecloud.dispatcher.gpc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LetvSignTest {

    @Test
    public void signCoversSixKeysSortedAndServerTimeIsUsedOnce() {
        LetvSign.init("key", "user1", "vod1", null, "");
        LetvSign.mServerTimestemp = "1461575000";
        // With mServerTimestemp set, this first call uses it as "ran".
        Map<String, String> params = LetvSign.commonParams();
        params.put("page", "1"); // request params, added as GpcHelper does, are not signed
        // Six keys are sorted by name and joined as key then value: cf, format, ran, uu, ver, vu.
        // The key string follows them, and the extra "page" is not part of it.
        assertEquals(LetvSign.md5("cfandroidformatjsonran1461575000uuuser1ver2.1vuvod1YOUR_SECRET_KEY"),
                LetvSign.getMd5Sign(params));
        long ran = Long.parseLong(LetvSign.commonParams().get("ran"));
        // A second call no longer uses the server time; ran is the current epoch second, within 2.
        assertEquals(System.currentTimeMillis() / 1000, ran, 2);
        // md5 returns lowercase hex, here the standard digest of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", LetvSign.md5("abc"));
    }
}
