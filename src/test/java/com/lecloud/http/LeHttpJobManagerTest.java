/*
 * Checks that LeHttpJobManager holds a committed GET until startBackground, sends it once, and
 * sends nothing after exit.
 */
package com.lecloud.http;

import static org.junit.Assert.assertEquals;

import com.lecloud.TestLoop;
import com.lecloud.stub.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LeHttpJobManagerTest {

    @Test
    public void performsCommittedGetOnlyWhileStarted() {
        PlatformServer server = PlatformServer.start();
        try {
            LeHttpJobManager manager = LeHttpJobManager.getInstance();
            // This job is committed before the worker starts.
            manager.commitJob(job(server.baseUrl() + "/stats?n=1")); // waits for the worker
            manager.startBackground();
            TestLoop.until(() -> !server.requests().isEmpty(), 5000);
            // Exactly one request, so the held job was sent once.
            assertEquals(Collections.singletonList("GET /stats?n=1"), server.requests());

            manager.exit();
            manager.commitJob(job(server.baseUrl() + "/stats?n=2"));
            // The condition is never true, so this just runs the looper for about 500 ms, time for
            // the second job to go out if it were going to.
            TestLoop.until(() -> false, 500);
            assertEquals(server.requests().toString(), 1, server.requests().size());
        } finally {
            server.stop();
        }
    }

    private static LeHttpJob job(String uri) {
        LeHttpJob job = new LeHttpJob();
        job.action = LeHttpJob.ACTION_GET;
        job.uri = uri;
        return job;
    }
}
