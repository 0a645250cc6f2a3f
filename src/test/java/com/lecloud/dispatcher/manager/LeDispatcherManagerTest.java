/*
 * Checks that LeDispatcherManager.destory undoes initAndStart. The CDE helper stops reporting
 * ready, and a background HTTP job committed afterwards never reaches the local server. The server
 * is stopped in finally, so a failed assertion does not leave it running.
 */
package com.lecloud.dispatcher.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lecloud.TestLoop;
import com.lecloud.dispatcher.cde.CDEHelper;
import com.lecloud.http.LeHttpJob;
import com.lecloud.http.LeHttpJobManager;
import com.lecloud.stub.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeDispatcherManagerTest {

    @Test
    public void destoryStopsCdeAndBackgroundJobs() {
        PlatformServer server = PlatformServer.start();
        server.pointLibraryAtMe();
        LeHttpJob job = new LeHttpJob();
        job.action = LeHttpJob.ACTION_GET;
        job.uri = server.baseUrl() + "/stats?ev=after";
        try {
            LeDispatcherManager.initAndStart(RuntimeEnvironment.getApplication());
            CDEHelper cde = CDEHelper.newInstance(null);
            // After initAndStart, a newly obtained helper reports CDE as ready.
            assertTrue(cde.cdeIsReady());
            LeDispatcherManager.destory();
            assertFalse(cde.cdeIsReady());
            LeHttpJobManager.getInstance().commitJob(job);
            // The condition is never true, so this just runs the looper for about 300 ms to give
            // the job time to go out, if it were going to.
            TestLoop.until(() -> false, 300);
            assertFalse(server.requests().contains("GET /stats?ev=after"));
        } finally {
            server.stop();
        }
    }
}
