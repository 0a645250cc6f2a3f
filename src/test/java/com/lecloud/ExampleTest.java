/*
 * Plays one on-demand video end to end against a local PlatformServer and checks which player
 * states get reported. The server is pointed at before the dispatcher starts, so the dispatcher's
 * requests go to it. The listener records every state and calls start once preparation completes.
 * VOD mode, uuid and vuid go in as one Bundle before prepareAsync. TestLoop then runs the main
 * looper until state 1 shows up. Cleanup happens before the assertion, and the assertion needs
 * states 4000, 4 and 1 to all have been seen.
 */
package com.lecloud;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.lecloud.dispatcher.manager.LeDispatcherManager;
import com.lecloud.stub.PlatformServer;
import com.letv.controller.LetvPlayer;
import com.letv.controller.PlayContext;
import com.letv.controller.PlayProxy;
import com.letv.universal.iplay.EventPlayProxy;
import com.letv.universal.iplay.IPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The README example: plays an on-demand video by uuid+vuid through the stand-in server and prints each state.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleTest {

    @Test
    public void playsOnDemandVideo() {
        PlatformServer server = PlatformServer.start();
        server.pointLibraryAtMe();
        LeDispatcherManager.initAndStart(RuntimeEnvironment.getApplication());
        final List<Integer> states = new ArrayList<>();

        PlayContext playContext = new PlayContext(RuntimeEnvironment.getApplication());
        final LetvPlayer player = new LetvPlayer();
        player.setPlayContext(playContext);
        // The listener runs on the main looper while TestLoop.until drives it, so the states list
        // needs no locking.
        player.setOnPlayStateListener((state, bundle) -> {
            System.out.println("state " + state + " " + bundle);
            states.add(state);
            if (state == IPlayer.MEDIA_EVENT_PREPARE_COMPLETE) {
                // Playback starts only from this callback, so a player that never reports
                // prepare-complete never plays.
                player.start();
            }
        });
        player.init();
        Bundle params = new Bundle();
        params.putInt(PlayProxy.PLAY_MODE, EventPlayProxy.PLAYER_VOD);
        params.putString(PlayProxy.PLAY_UUID, "user1");
        params.putString(PlayProxy.PLAY_VUID, "vod2");
        // The parameters are keyed by the player's own id, so they have to be set after init.
        player.setParameter(player.getPlayerId(), params);
        player.prepareAsync();

        // The result of until is ignored; a timeout shows up in the final assertion, whose message
        // prints every state seen.
        TestLoop.until(() -> states.contains(1), 20000);
        // Release the player, then stop the dispatcher, then stop the server it talks to.
        player.release();
        LeDispatcherManager.destory();
        server.stop();
        assertTrue(states.toString(), states.contains(4000) && states.contains(4) && states.contains(1));
    }
}
