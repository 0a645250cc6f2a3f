package com.lecloud.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeHttpJobManagerTest {

    @Test
    public void performsCommittedGetOnlyWhileStarted() throws Exception {
        final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/stats", ex -> {
            asked.add(ex.getRequestURI().getQuery());
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/stats?n=";
        try {
            LeHttpJobManager manager = LeHttpJobManager.getInstance();
            manager.commitJob(job(base + 1)); // waits for the worker
            manager.startBackground();
            long end = System.currentTimeMillis() + 5000;
            while (asked.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            assertEquals(Collections.singletonList("n=1"), asked);

            manager.exit();
            manager.commitJob(job(base + 2));
            Thread.sleep(500);
            assertEquals(1, asked.size());
        } finally {
            server.stop(0);
        }
    }

    private static LeHttpJob job(String uri) {
        LeHttpJob job = new LeHttpJob();
        job.action = LeHttpJob.ACTION_GET;
        job.uri = uri;
        return job;
    }
}
