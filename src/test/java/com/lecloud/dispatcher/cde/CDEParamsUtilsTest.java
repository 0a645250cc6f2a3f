/*
 * Checks the CDE init string in developer mode and outside it, and checks the VOD parameter
 * string.
 */
package com.lecloud.dispatcher.cde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lecloud.LeConstants;
import com.lecloud.config.LeCloudPlayerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CDEParamsUtilsTest {

    @Test
    public void initParamsLogOnlyInDeveloperModeAndVodChannelIsPrefixed() {
        LeConstants.setContext(RuntimeEnvironment.getApplication());
        String base = "port=6990&app_id=600&ostype=android&ssl_auth=1";
        // In developer mode the base string is followed by "&log_type=255&log_file=<path>"; the
        // split keeps what comes after the path marker.
        String log = CDEParamsUtils.genCdeInitParams().split(base + "&log_type=255&log_file=")[1];
        // The log path must end in /cde/cde.txt, be followed by the size cap, and already exist as
        // a file.
        assertTrue(log.endsWith("/cde/cde.txt&log_size_capacity=10240000") && new File(log.split("&")[0]).isFile());
        // The config is a shared instance, so developer mode is put back in finally for later
        // tests.
        LeCloudPlayerConfig.getInstance().setDeveloperMode(false);
        try {
            assertEquals(base, CDEParamsUtils.genCdeInitParams());
        } finally {
            LeCloudPlayerConfig.getInstance().setDeveloperMode(true);
        }
        // The channel "c" comes out as "bcloud_c", while custid keeps the bare value.
        assertEquals("uuid=u&p1=3&p2=32&p3=322&vid=v&ch=bcloud_c&custid=c", CDEParamsUtils.genVodParams("v", "c", "u"));
    }
}
