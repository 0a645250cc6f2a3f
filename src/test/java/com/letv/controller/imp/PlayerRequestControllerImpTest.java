/*
 * Checks that each request of the request controller, reached through a LetvPlayerControllerImp,
 * arrives at a local PlatformServer and comes back to its callback. Before each test, setUp starts
 * the server, calls pointLibraryAtMe on it and gives LeConstants the Robolectric application.
 * After each test, tearDown stops the server. Each callback stores its result or error in its own
 * AtomicReference. One bounded wait covers all four calls, and the assertions then tell success
 * from failure by the stored type.
 */
package com.letv.controller.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.lecloud.LeConstants;
import com.lecloud.TestLoop;
import com.lecloud.base.net.BaseCallback;
import com.lecloud.base.net.json.ResultJson;
import com.lecloud.js.action.entity.ActionLiveConfig;
import com.lecloud.js.action.entity.LinePeople;
import com.lecloud.leutils.NetworkUtils;
import com.lecloud.stub.PlatformServer;
import com.letv.controller.PlayContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Event-live requests and feedback through the controller facade's request controller.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerRequestControllerImpTest {

    private PlatformServer server;

    @Before
    public void setUp() {
        server = PlatformServer.start();
        server.pointLibraryAtMe();
        LeConstants.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Success stores the whole ResultJson and failure stores the VolleyError. A non-null reference
     * therefore shows only that the call finished, and the assertions must cast or use instanceof
     * to tell which way it ended.
     */
    private static <T> BaseCallback<T> into(AtomicReference<Object> ref) {
        return new BaseCallback<T>() {
            @Override
            public void onSuccess(ResultJson<T> result) {
                ref.set(result);
            }

            @Override
            public void onFail(VolleyError error) {
                ref.set(error);
            }
        };
    }

    @SuppressWarnings("unchecked")
    @Test
    public void eachRequestReachesTheServerAndItsCallback() throws Exception {
        LetvPlayerControllerImp controller = new LetvPlayerControllerImp();
        // The PlayContext, built on the Robolectric application, is set before the request
        // controller is fetched and used.
        controller.setPlayContext(new PlayContext(RuntimeEnvironment.getApplication()));
        AtomicReference<Object> config = new AtomicReference<>(), people = new AtomicReference<>(), tipOff = new AtomicReference<>();

        controller.getRequestController().requestActionConfig("act1", into(config));
        controller.getRequestController().getLinePeople("act1", into(people));
        controller.getRequestController().tipOff("act1", into(tipOff));
        // feedBack takes no callback, so its arrival can only be seen in the bodies the server
        // records under /feedback.
        controller.getRequestController().feedBack(new JSONObject().put("ec", 100).put("type", 1));
        // The report carries the device's IP; without one it is not sent.
        boolean hasIp = NetworkUtils.getIP() != null;
        // Without an IP, tipOff may never answer, so its reference is awaited only when hasIp is
        // true. The wait gives up after 10000 ms, which fails the assertTrue.
        assertTrue(TestLoop.until(() -> config.get() != null && people.get() != null && (tipOff.get() != null || !hasIp)
                && !server.bodies("/feedback").isEmpty(), 10000));

        ActionLiveConfig c = ((ResultJson<ActionLiveConfig>) config.get()).getData();
        assertEquals(server.baseUrl() + "/img/mark.png", c.getWatermarkUrl());
        assertEquals(42, ((ResultJson<LinePeople>) people.get()).getData().getCount());
        // Both assertions follow hasIp in both directions. With an IP, tipOff succeeded and a
        // report naming act1 reached /rtmp/reportActivity; without one, neither happened.
        assertEquals(hasIp, tipOff.get() instanceof ResultJson);
        assertEquals(hasIp, server.bodies("/rtmp/reportActivity").stream().anyMatch(b -> b.contains("activityId=act1")));
        // The ec value put into the JSONObject must appear as ec=100 in the first body recorded
        // under /feedback.
        assertTrue(server.bodies("/feedback").get(0).contains("ec=100"));
    }
}
