/*
 * Drives LetvPlayer, with its PlayProxy, through on-demand, SaaS, live, event-live and live-status
 * flows against a PlatformServer. play() builds a player whose listener copies each state's
 * Bundle, adds the code under "state", and records it. On prepare complete the listener runs
 * onPrepared, if set, and then starts playback. play() also records a copy of every Bundle the
 * proxy sends to its callbacks. awaitState and awaitProxy poll for up to 10 s for the first Bundle
 * carrying a code, return it, and fail with the code in the message.
 */
package com.letv.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.lecloud.LeConstants;
import com.lecloud.TestLoop;
import com.lecloud.dispatcher.sass.SaasVodPlayWorker;
import com.lecloud.dispatcher.worker.LivePlayWorker;
import com.lecloud.dispatcher.worker.MediaInfo;
import com.lecloud.entity.ActionInfo;
import com.lecloud.stub.PlatformServer;
import com.letv.universal.iplay.EventPlayProxy;
import com.letv.universal.iplay.IPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * On-demand, SaaS, live, event-live and heartbeat requests, driven through LetvPlayer with its
 * PlayProxy against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayProxyTest {

    private PlatformServer server;
    private PlayContext playContext;
    private LetvPlayer player;
    /**
     * Filled from the proxy and player callbacks; find() iterates over a copy, so entries added
     * during a scan do not disturb it.
     */
    private final List<Bundle> proxyEvents = new ArrayList<>();
    private final List<Bundle> states = new ArrayList<>();
    /**
     * Null unless a test sets it; it runs on prepare complete, just before start().
     */
    private Runnable onPrepared;

    @Before
    public void setUp() {
        server = PlatformServer.start();
        server.pointLibraryAtMe();
        LeConstants.setContext(RuntimeEnvironment.getApplication());
        playContext = new PlayContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Every test calls play(), so player is set by the time tearDown runs.
        player.release();
        server.stop();
    }

    private void play(Bundle params) {
        player = new LetvPlayer();
        player.setPlayContext(playContext);
        player.setOnPlayStateListener((state, bundle) -> {
            // Copying keeps the record independent of later changes to the sender's Bundle; a null
            // bundle becomes an empty one.
            Bundle b = bundle == null ? new Bundle() : new Bundle(bundle);
            b.putInt("state", state);
            states.add(b);
            if (state == IPlayer.MEDIA_EVENT_PREPARE_COMPLETE) {
                if (onPrepared != null) onPrepared.run();
                player.start();
            }
        });
        player.init();
        // Here init() comes first and setParameter follows, both before the proxy callback is
        // added and prepareAsync is called.
        player.setParameter(player.getPlayerId(), params);
        player.playProxy.addCallback((o, data) -> proxyEvents.add(new Bundle((Bundle) data)));
        player.prepareAsync();
    }

    private static Bundle params(int mode, String... kv) {
        Bundle b = new Bundle();
        b.putInt(PlayProxy.PLAY_MODE, mode);
        // Expects an even number of strings, read as key, value pairs; for example ("uuid",
        // "user1") becomes one string entry.
        for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
        return b;
    }

    private static Bundle find(List<Bundle> list, int state) {
        // Returns the earliest recorded Bundle with that state, or null if none has arrived yet.
        for (Bundle b : new ArrayList<>(list)) if (b.getInt("state") == state) return b;
        return null;
    }

    private Bundle awaitProxy(int state) {
        assertTrue("proxy state " + state, TestLoop.until(() -> find(proxyEvents, state) != null, 10000));
        return find(proxyEvents, state);
    }

    private Bundle awaitState(int state) {
        assertTrue("player state " + state, TestLoop.until(() -> find(states, state) != null, 10000));
        return find(states, state);
    }

    @Test
    public void onDemandGivesMediaInfoDefinitionsAndPlaysTheUrl() {
        // vod2 has no pre-roll ad, so the definitions follow the media info at once.
        play(params(EventPlayProxy.PLAYER_VOD, PlayProxy.PLAY_UUID, "user1", PlayProxy.PLAY_VUID, "vod2"));
        // State 4005 carries the MediaInfo under "data".
        MediaInfo info = (MediaInfo) awaitState(4005).getSerializable("data");
        assertEquals("Short video", info.getVideoTitle());
        assertEquals("5002", info.getVideoId());
        awaitState(4000);
        // vod2 offers a single definition.
        assertEquals("[标清]", String.valueOf(playContext.getDefinationsMap().values()));
        Bundle url = awaitProxy(4002);
        assertTrue(url.getString("url"), url.getString("url").startsWith(server.baseUrl() + "/media/vod2_sd?"));
        assertTrue(url.getString("url").contains("&vid=5002&"));
        // The URL starts with vod2_sd, carries vid=5002 between other parameters, and has useCde
        // set.
        assertTrue(url.getBoolean("useCde"));
        awaitState(4);
    }

    @Test
    public void saasSourceUsesTheSaasWorker() {
        playContext.setMeizi(PlayContext.MEIZI_SAAS);
        play(params(EventPlayProxy.PLAYER_VOD, PlayProxy.PLAY_UUID, "user1", PlayProxy.PLAY_VUID, "saas1"));
        // With the SaaS source set on PlayContext, the proxy's worker is a SaasVodPlayWorker.
        assertTrue(((PlayProxy) player.playProxy).getPlayWorker() instanceof SaasVodPlayWorker);
        assertTrue(awaitProxy(4002).getString("url").startsWith(server.baseUrl() + "/media/saas1_sd?"));
    }

    @Test
    public void unknownVideoFailsWithTheGpcCode() {
        play(params(EventPlayProxy.PLAYER_VOD, PlayProxy.PLAY_UUID, "user1", PlayProxy.PLAY_VUID, "missing"));
        assertEquals("153", awaitProxy(4003).getString("erCode"));
        assertEquals(153, awaitState(400).getInt("errorCode"));
        // The proxy reports "153" as text, the player state 400 carries 153 as an int, and
        // PlayContext's play error holds code "10".
        assertEquals("10", playContext.getPlayError().getErrorCode());
    }

    @Test
    public void hlsLiveIsHandedOnAndRtmpLiveIsDispatched() {
        Bundle hls = params(EventPlayProxy.PLAYER_LIVE, PlayProxy.PLAY_LIVEID, "live_hls");
        hls.putBoolean(PlayProxy.PLAY_USEHLS, true);
        play(hls);
        Bundle url = awaitProxy(4002);
        assertTrue(url.getString("url").startsWith(server.baseUrl() + "/media/live_hls?stream=s_hls_720"));
        assertTrue(url.getBoolean("useCde"));
        // For HLS live the URL uses stream s_hls_720, which is also passed as "sid", and useCde is
        // true.
        assertEquals("s_hls_720", url.getString("sid"));
        // Played again without HLS, the same worker asks the dispatch for RTMP.
        proxyEvents.clear();
        ((LivePlayWorker) ((PlayProxy) player.playProxy).getPlayWorker()).playVideo("live_rtmp", null, false, false, null, null);
        awaitProxy(4002);
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /dispatch/s_rtmp_350?") && r.contains("scheme=rtmp")));
        // The first player is released here; tearDown releases the second one made by the next
        // play().
        player.release();
        proxyEvents.clear();

        play(params(EventPlayProxy.PLAYER_LIVE, PlayProxy.PLAY_LIVEID, "live_rtmp"));
        url = awaitProxy(4002);
        assertEquals(server.baseUrl() + "/media/live_rtmp?live=1&stream=s_rtmp_350", url.getString("url"));
        // Without HLS, the URL is the dispatched RTMP address exactly, and useCde is false.
        assertFalse(url.getBoolean("useCde"));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /dispatch/s_rtmp_350?")));
    }

    @Test
    public void liveNotBegunFailsWith54() {
        play(params(EventPlayProxy.PLAYER_LIVE, PlayProxy.PLAY_LIVEID, "live_later"));
        // live_later fails on the proxy with erCode "54".
        assertEquals("54", awaitProxy(4003).getString("erCode"));
    }

    @Test
    public void eventLiveOffersItsLivesAndPlaysTheChosenOne() throws Exception {
        play(params(EventPlayProxy.PLAYER_ACTION_LIVE, PlayProxy.PLAY_ACTIONID, "act1"));
        ActionInfo action = (ActionInfo) awaitState(4001).getSerializable("data");
        // State 4001 carries the ActionInfo, listing both lives.
        assertEquals(2, action.getLiveInfos().size());
        // writeObject throws if anything reachable from the ActionInfo cannot be serialized, so
        // this line is the check.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(action); // with its cover config
        assertEquals("Event live", ((MediaInfo) awaitProxy(4005).getSerializable("data")).getVideoTitle());
        ((PlayProxy) player.playProxy).getPlayWorker().setAdJoint(3);
        player.switchMultLive("live_rtmp");
        assertTrue(awaitProxy(4002).getString("url").contains("/media/live_rtmp?"));
        assertEquals(3, ((PlayProxy) player.playProxy).getPlayWorker().getAdJoint()); // carried over from the event
    }

    @Test
    public void eventLiveMovesToTheNextLiveWhenOneFails() {
        // The first live in the catalogue is given an error code and message, so it fails when it
        // is tried.
        JsonObject hls = server.catalog().getAsJsonArray("lives").get(0).getAsJsonObject();
        hls.addProperty("errCode", "E06104");
        hls.addProperty("errMsg", "no live plan");
        playContext.setLiveId("live_hls");
        play(params(EventPlayProxy.PLAYER_ACTION_LIVE, PlayProxy.PLAY_ACTIONID, "act1"));
        assertEquals("4", awaitProxy(4003).getString("erCode"));
        assertTrue(awaitProxy(4002).getString("url").contains("/media/live_rtmp?"));
        // After the proxy reports erCode "4", it moves on to live_rtmp and records that id in
        // PlayContext.
        assertEquals("live_rtmp", playContext.getLiveId());
    }

    @Test
    public void liveEndingOnTheServerStopsPlaybackWith4218() {
        // The live ends on the server once the player is ready; the status watch starts on the
        // first frame.
        onPrepared = () -> server.catalog().getAsJsonArray("lives").get(0).getAsJsonObject().addProperty("status", 3);
        Bundle hls = params(EventPlayProxy.PLAYER_LIVE, PlayProxy.PLAY_LIVEID, "live_hls");
        hls.putBoolean(PlayProxy.PLAY_USEHLS, true);
        play(hls);
        // State 4218 carries status 3; the server saw a status request for live_hls, and the
        // player has stopped playing.
        assertEquals(3, awaitState(4218).getInt("status"));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /live/status?") && r.contains("liveId=live_hls")));
        assertFalse(player.isPlaying());
    }
}
