/*
 * Drives VodPlayWorker against the local PlatformServer and records the order of its
 * DispacherCallback calls. play() starts a worker for one vuid with ads enabled and clears the
 * recorded calls first. For vod1 the test expects media info, then success, then a pre-roll ad
 * built from the server's reply. The definitions come only after playAdDone. For vod2 the server
 * has no ad, so the definitions come third. A second test covers WorkerUtils.reloadUrl.
 */
package com.lecloud.dispatcher.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.lecloud.TestLoop;
import com.lecloud.ad.AdPlayInfo;
import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.event.PlayError;
import com.lecloud.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The pre-roll ad as the on-demand worker asks for it, seen through its DispacherCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class VodPlayWorkerTest {

    private PlatformServer server;
    /**
     * Strings, PlayError, AdPlayInfo and copied definition maps, in the order the worker delivered
     * them.
     */
    private final List<Object> calls = new ArrayList<>();

    private final DispacherCallback callback = new DispacherCallback() {
        public void onWorkSuccess() { calls.add("success"); }
        // The map is copied, so the recorded definitions are the ones present when the call was
        // made.
        public void playByDefinition(LinkedHashMap<String, String> defs, String current) { calls.add(new LinkedHashMap<>(defs)); }
        public void playByLive(ActionInfo actionInfo) { }
        public void playVideoByUrl(String url, Bundle extra) { }
        public void setMediaInfo(MediaInfo mediaInfo) { calls.add("media"); }
        public void onPlayError(PlayError playError) { calls.add(playError); }
        public void onPlayWarning(int code, String info) { }
        public void playVideoAD(AdPlayInfo adPlayInfo) { calls.add(adPlayInfo); }
        public int getADPlayerCurTime() { return 0; }
        public void prepareVideoView(boolean pano) { }
    };

    @Before
    public void setUp() {
        server = PlatformServer.start();
        server.pointLibraryAtMe();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private VodPlayWorker play(String vuid) {
        calls.clear();
        VodPlayWorker worker = new VodPlayWorker(RuntimeEnvironment.getApplication(), null);
        worker.playVideo("user1", vuid, null, null, null, "101", null);
        // The callback is registered after playVideo. The assertions expect every call to be seen
        // anyway, because delivery waits for TestLoop to run the looper.
        worker.registerCallback(callback);
        worker.setAD(true);
        return worker;
    }

    @Test
    public void preRollAdComesBeforeTheDefinitionsWhenThereIsOne() {
        VodPlayWorker worker = play("vod1");
        // Three calls: media, success and the ad.
        assertTrue(TestLoop.until(() -> calls.size() == 3, 10000));
        assertEquals(List.of("media", "success"), calls.subList(0, 2));
        AdPlayInfo ad = (AdPlayInfo) calls.get(2);
        assertTrue(ad.muri.startsWith(server.baseUrl() + "/media/ad_pre?"));
        // The first ad element's duration from the server reply, here 2.
        assertEquals(2, ad.adElementMimes.get(0).duration);
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /ad/preroll?") && r.contains("vuid=vod1")));

        worker.playAdDone();
        // No wait is needed: the definitions are recorded within playAdDone, as sd then hd.
        assertEquals("{sd=标清, hd=高清}", calls.get(3).toString());

        // No ad for this video: the definitions follow at once.
        play("vod2");
        assertTrue(TestLoop.until(() -> calls.size() == 3, 10000));
        assertEquals("{sd=标清}", calls.get(2).toString());
    }

    @Test
    public void reloadUrlMovesPathFirstElseKeepsTheUrl() {
        // The path parameter moves to the front and the rest follow in reverse:
        // "a=1&b=2&path=/a.m3u8" becomes "path=/a.m3u8&b=2&a=1".
        assertEquals("http://h/v?path=/a.m3u8&b=2&a=1", WorkerUtils.reloadUrl("http://h/v?a=1&b=2&path=/a.m3u8"));
        // A URL with no path parameter is returned unchanged, with or without a query.
        assertEquals("http://h/v?a=1", WorkerUtils.reloadUrl("http://h/v?a=1"));
        assertEquals("http://h/v", WorkerUtils.reloadUrl("http://h/v"));
    }
}
