/*
 * Plays media through LetvPlayer against a PlatformServer that setUp starts and points the library
 * at. LeDispatcherManager is also running, and each test gets a fresh PlayContext. Every state the
 * play-state listener receives is recorded in order in states, and assertions check for those
 * codes or compare whole lists of them. plainPlayer turns the player proxy off and sets a direct
 * media URL. proxyPlayer instead passes a parameter Bundle, so the proxy resolves the media from
 * the server's catalogue, and playback starts on prepare complete. tearDown releases any player
 * still held, then shuts down the dispatcher and the server.
 */
package com.letv.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lecloud.TestLoop;
import com.lecloud.ad.types.BaseAdElement;
import com.lecloud.dispatcher.manager.LeDispatcherManager;
import com.lecloud.stub.PlatformServer;
import com.letv.controller.imp.LetvPlayerControllerImp;
import com.letv.controller.interfacev1.ISplayerController;
import com.letv.controller.model.PlayDefination;
import com.letv.universal.iplay.EventPlayProxy;
import com.letv.universal.iplay.IPlayer;
import com.letv.universal.playview.VideoView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LetvPlayerTest {
    private PlatformServer server;
    private PlayContext playContext;
    private LetvPlayer player;
    /**
     * The listener may run off the test thread while the test polls and reads the list, so the
     * list is synchronized.
     */
    private final List<Integer> states = Collections.synchronizedList(new ArrayList<Integer>());

    @Before
    public void setUp() {
        server = PlatformServer.start();
        server.pointLibraryAtMe();
        LeDispatcherManager.initAndStart(RuntimeEnvironment.getApplication());
        playContext = new PlayContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (player != null) {
            // A test that releases the player itself sets this field to null, so the player is not
            // released twice.
            player.release();
        }
        LeDispatcherManager.destory();
        server.stop();
    }

    /** An app's player: the listener records every state and starts playback on state 4. */
    private LetvPlayer newPlayer(boolean startOnPrepared) {
        player = new LetvPlayer();
        player.setPlayContext(playContext);
        player.setOnPlayStateListener((state, bundle) -> {
            states.add(state);
            // With startOnPrepared false, the test calls start() itself after waiting for state 4.
            if (state == IPlayer.MEDIA_EVENT_PREPARE_COMPLETE && startOnPrepared) {
                player.start();
            }
        });
        return player;
    }

    private LetvPlayer plainPlayer(String media) {
        // Without the proxy, the data source is exactly the media URL built below, on the server's
        // /media path.
        playContext.setUsePlayerProxy(false);
        newPlayer(false).init();
        player.setDataSource(server.baseUrl() + "/media/" + media + "?x=1");
        return player;
    }

    private LetvPlayer proxyPlayer(Bundle params) {
        // The parameters go in under the player's own id before init; prepareAsync is left to the
        // test.
        newPlayer(true).setParameter(player.getPlayerId(), params);
        player.init();
        return player;
    }

    @Test
    public void plainUrlPlaysToTheEnd() {
        plainPlayer("vod1_sd").prepareAsync();
        assertTrue(TestLoop.until(() -> states.contains(4), 5000));
        // Before prepare completes, exactly these three states arrive in this order.
        assertEquals(Arrays.asList(252, 0, 4), states);
        // The server's vod1_sd media reports a length of 2000 ms.
        assertEquals(2000, player.getDuration());

        player.start();
        assertTrue(TestLoop.until(() -> states.contains(2), 5000));
        assertFalse(player.isComplete());
        assertTrue(TestLoop.until(() -> states.contains(1), 10000, 50));
        // Playback goes on to state 1 after 2, and isComplete turns true only then.
        assertEquals(Arrays.asList(252, 0, 4, 2, 1), states);
        assertTrue(player.isComplete());
    }

    @Test
    public void unreachableUrlGivesErrorAndFeedback() {
        plainPlayer("missing").prepareAsync();
        assertTrue(TestLoop.until(() -> states.contains(100), 5000));
        // The error state code 100 is also what PlayContext keeps as its error code.
        assertEquals(100, playContext.getErrorCode());
        // the monitor reports the player error to the feedback server
        assertTrue(TestLoop.until(() -> !server.bodies("/feedback").isEmpty(), 5000));
    }

    @Test
    public void seekPauseStopAndReleaseReachTheEngine() {
        plainPlayer("vod1_sd").prepareAsync();
        assertTrue(TestLoop.until(() -> states.contains(4), 5000));
        player.start();
        assertTrue(TestLoop.until(() -> states.contains(2), 5000));

        player.seekTo(1500);
        // isSeeking turns true as soon as seekTo returns and false once state 3 arrives; the
        // position is then at least the 1500 ms target.
        assertTrue(playContext.isSeeking());
        assertTrue(TestLoop.until(() -> states.contains(3), 5000));
        assertFalse(playContext.isSeeking());
        assertTrue(player.getCurrentPosition() >= 1500);

        player.pause();
        assertFalse(player.isPlaying());
        assertEquals(IPlayer.PLAYER_STATUS_PAUSED, player.getStatus());
        player.stop();
        assertEquals(IPlayer.PLAYER_STATUS_STOPED, player.getStatus());
        // The engine reference is kept before release, and the field is set to null so tearDown
        // does not release again.
        IPlayer core = player.player;
        player.release();
        player = null;
        assertEquals(7, core.getStatus()); // engine state "released", not mapped
    }

    @Test
    public void definitionSwitchResumesOnDemandAtSavedPosition() throws Exception {
        Bundle params = new Bundle();
        params.putInt("playMode", EventPlayProxy.PLAYER_VOD);
        params.putString("uuid", "user1");
        params.putString("vuid", "vod1");
        proxyPlayer(params);
        playContext.setUrlCheck(false); // no pre-roll ad here
        player.prepareAsync();
        assertTrue(TestLoop.until(() -> states.contains(2), 10000));
        // Both proxy states arrive before playback state 2. Per the definition test below, 251 is
        // the type of the "sd" entry.
        assertTrue(states.containsAll(Arrays.asList(4005, 4000)));
        assertEquals(251, playContext.getCurrentDefinationType());

        // Moves the main looper's clock ahead 1000 ms, half of the 2000 ms length, and runs what
        // falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Half-way, the page is told the played share; the buffer stays a percentage.
        JSONObject setting = new JSONObject(playContext.getJsProxy().getSdkPrividerJsContext().getVideoSetting());
        assertTrue(setting.toString(), setting.getDouble("percent") >= 50);
        assertEquals(100, player.getBufferPercentage());
        states.clear();
        // Switching to type 252 (the "hd" entry) first reports 250. It then prepares again from a
        // saved position of at least 1000 ms and fetches vod1_hd from the server.
        player.playedByDefination(252);
        assertTrue(TestLoop.until(() -> states.contains(4), 10000));
        assertEquals(250, (int) states.get(0));
        assertTrue(playContext.getLastPosition() >= 1000);
        assertTrue(player.getCurrentPosition() >= playContext.getLastPosition());
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/media/vod1_hd")));
    }

    @Test
    public void controllerFacadeForwardsCallsAndNotifiesUiObserver() {
        LetvPlayerControllerImp controller = new LetvPlayerControllerImp();
        controller.setPlayer(plainPlayer("vod1_sd"));
        controller.setPlayContext(playContext);
        ISplayerController splayer = controller.getIsPlayerController();
        List<Integer> ui = new ArrayList<>();
        // Each UI notification is a Bundle whose "state" int is recorded.
        splayer.attachObserver((o, arg) -> ui.add(((Bundle) arg).getInt("state")));

        player.prepareAsync();
        assertTrue(TestLoop.until(() -> states.contains(4), 5000));
        splayer.start();
        assertTrue(splayer.isPlaying());
        splayer.seekTo(500);
        splayer.pause();
        assertFalse(splayer.isPlaying());
        splayer.setScreenResolution(ISplayerController.SCREEN_ORIENTATION_LANDSCAPE);
        splayer.setVolume();
        // containsAll checks only that these codes arrived, not their order; 202, 206 and 203 come
        // from the start, seek and pause calls above.
        assertTrue(ui.containsAll(Arrays.asList(202, 206, 203,
                ISplayerController.SCREEN_ORIENTATION_LANDSCAPE, ISplayerController.change_volume)));
        assertEquals(2000, splayer.getDuration());
    }

    @Test
    public void preRollAdShowsInContainerTicksAndEndsThenVideoPlays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        playContext.setVideoContainer(container);
        Bundle params = new Bundle();
        params.putInt("playMode", EventPlayProxy.PLAYER_VOD);
        params.putString("uuid", "user1");
        params.putString("vuid", "vod1"); // the catalogue has a pre-roll ad for vod1
        proxyPlayer(params);
        player.prepareAsync();

        assertTrue(TestLoop.until(() -> states.contains(4211), 10000));
        // State 4211 arrives while 4000 has not yet, so the ad runs before the main video.
        assertFalse(states.contains(4000));
        // The ad layout is stored as the container's tag and attached as its child.
        ViewGroup adLayout = (ViewGroup) container.getTag();
        assertEquals(container, adLayout.getParent());
        startAdSurface(adLayout);
        assertTrue(TestLoop.until(() -> states.contains(4212), 10000, 50));
        // 4213 falls after the first recorded state and before 4212. After 4212 the ad layout has
        // been removed and PlayContext no longer reports an ad playing.
        assertTrue(states.indexOf(4213) > 0 && states.indexOf(4213) < states.indexOf(4212));
        assertEquals(null, adLayout.getParent());
        assertFalse(playContext.isPlayingAd());
        assertTrue(TestLoop.until(() -> states.contains(4), 10000, 50)); // then the main video
        // The main video's 4000 comes only after the ad's 4212.
        assertTrue(states.indexOf(4000) > states.indexOf(4212));

        // A second block on the same player starts from its first element; its video outlasts that
        // element's 2 s, and the element stays the current one to the end, clicks included.
        states.clear();
        // Setting the same parameters again on the same player starts a new ad block.
        player.setParameter(player.getPlayerId(), params);
        player.prepareAsync();
        assertTrue(TestLoop.until(() -> states.contains(4211), 10000));
        // From here the catalogue's ad video lasts 4000 ms.
        server.catalog().getAsJsonObject("media").getAsJsonObject("ad_pre").addProperty("duration", 4000);
        ViewGroup secondLayout = (ViewGroup) container.getTag();
        VideoView adView = startAdSurface(secondLayout);
        // A position past 3100 ms shows the ad video has run beyond its element's 2 s. Even so,
        // only "start" is tracked and no further ad request was made.
        assertTrue(TestLoop.until(() -> adView.getPlayer() != null && adView.getPlayer().getCurrentPosition() > 3100, 10000, 50));
        BaseAdElement ad = playContext.getAdPlayInfo().adElementMimes.get(0);
        assertEquals(Arrays.asList("start"), ad.tracked);
        assertEquals(0, playContext.getAdRequestCount());
        secondLayout.performClick();
        // Clicking the ad layout starts an activity whose data is that element's click-through
        // URL.
        assertEquals(ad.getClickThrough(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertTrue(TestLoop.until(() -> states.contains(4212), 10000, 50));
        // "complete" is tracked only once the longer video ends.
        assertEquals(Arrays.asList("start", "complete"), ad.tracked);

        // Resetting the ad player after the app has dropped its container.
        playContext.setVideoContainer(null);
        // The test passes if resetting with no container returns without an exception.
        player.setParameter(player.getPlayerId(), params);
    }

    /** Robolectric makes no surfaces: the ad's VideoView is told of one by hand. */
    private static VideoView startAdSurface(ViewGroup adLayout) {
        VideoView videoView = null;
        // Finds the VideoView among the layout's children; if there are several, the last one is
        // kept.
        for (int i = 0; i < adLayout.getChildCount(); i++) {
            if (adLayout.getChildAt(i) instanceof VideoView) {
                videoView = (VideoView) adLayout.getChildAt(i);
            }
        }
        for (SurfaceHolder.Callback callback : shadowOf(videoView).getFakeSurfaceHolder().getCallbacks()) {
            // Each callback on the fake surface holder is told a surface was created, which lets
            // the ad's VideoView start playing.
            callback.surfaceCreated(videoView.getHolder());
        }
        return videoView;
    }

    @Test
    public void timeShiftOnLiveGetsShiftedUrl() {
        Bundle params = new Bundle();
        params.putInt("playMode", EventPlayProxy.PLAYER_LIVE);
        params.putString("liveid", "live_hls");
        params.putBoolean("usehls", true);
        proxyPlayer(params);
        player.prepareAsync();
        assertTrue(TestLoop.until(() -> states.contains(2), 10000));
        // On an HLS live stream, PlayContext has a nonzero time-shift time once playback has
        // started.
        assertTrue(playContext.getTimeShiftTime() != 0);
        // time-shift position ticks, once a second while playing
        assertTrue(TestLoop.until(() -> Collections.frequency(states, 4214) >= 3, 10000, 50));

        states.clear();
        player.seekTo(-30);
        // seekTo(-30) on live reports 4215 before seekTo returns, so it is checked without
        // waiting. Then 4216 follows, and the server receives a request with a timeshift
        // parameter.
        assertEquals(4215, (int) states.get(0));
        assertTrue(TestLoop.until(() -> states.contains(4216), 10000));
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("timeshift=")));
    }

    @Test
    public void watermarksOfEventLiveShowOnFirstFrame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        playContext.setVideoContainer(container);
        // The live id is set on PlayContext before the event live is played.
        playContext.setLiveId("live_hls");
        Bundle params = new Bundle();
        params.putInt("playMode", EventPlayProxy.PLAYER_ACTION_LIVE);
        params.putString("actionId", "act1");
        proxyPlayer(params);
        player.prepareAsync();
        assertTrue(TestLoop.until(() -> states.contains(4005), 10000));
        // At state 4005 the one watermark child exists but is GONE; once playback state 2 arrives,
        // it is VISIBLE.
        assertEquals(Arrays.asList(View.GONE), markVisibilities(container));
        assertTrue(TestLoop.until(() -> states.contains(2), 10000));
        assertEquals(Arrays.asList(View.VISIBLE), markVisibilities(container));
    }

    @Test
    public void definitionIsChosenByIdKeptWhileListedElseTheFirst() {
        LinkedHashMap<String, String> defs = new LinkedHashMap<>();
        defs.put("sd", "标清");
        defs.put("hd", "高清");
        defs.put("sh", "超清");
        playContext.setDefinationsList(PlayDefination.coverDefination(defs), "hd");
        // The three ids map to types sd→251, hd→252 and sh→253, so choosing "hd" makes 252
        // current. The map lists types from high to low.
        assertEquals(252, playContext.getCurrentDefinationType());
        assertEquals("{253=超清, 252=高清, 251=标清}", playContext.getDefinationsMap().toString());
        assertEquals("sh", playContext.getDefinationIdByType(253));
        playContext.setDefinationsList(PlayDefination.coverDefination(defs), "sd");
        // "hd" is still listed, so asking for "sd" keeps 252 as the current type.
        assertEquals(252, playContext.getCurrentDefinationType());
        playContext.setDefinationsList(PlayDefination.coverDefination(Collections.singletonMap("x", "X")), "no");
        // With only the single entry "x" and an unknown id "no", the first entry's type, 251,
        // becomes current.
        assertEquals(251, playContext.getCurrentDefinationType());
    }

    private static List<Integer> markVisibilities(ViewGroup container) {
        List<Integer> marks = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            // String.valueOf turns a null tag into "null", so untagged children are skipped
            // instead of throwing.
            if (String.valueOf(container.getChildAt(i).getTag()).startsWith("watermark")) {
                marks.add(container.getChildAt(i).getVisibility());
            }
        }
        return marks;
    }
}
