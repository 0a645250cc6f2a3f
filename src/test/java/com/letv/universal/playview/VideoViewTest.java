/*
 * Checks that a VideoView starts playing only once it has both a data source and a surface, and
 * that it pauses on a screen-off broadcast. Robolectric creates no real surface, so the test calls
 * surfaceCreated itself on every callback registered with the view's fake SurfaceHolder. The media
 * comes from a local PlatformServer, which is stopped in the finally block even when an assertion
 * fails.
 */
package com.letv.universal.playview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.lecloud.TestLoop;
import com.lecloud.stub.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {

    @Test
    public void playsOnItsSurfaceAndPausesOnScreenOff() {
        PlatformServer server = PlatformServer.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            VideoView videoView = new VideoView(activity);
            container.addView(videoView);
            // This stands in for the system creating the surface: each registered callback is told
            // the surface now exists.
            Runnable surfaceCreated = () -> {
                for (SurfaceHolder.Callback callback : shadowOf(videoView).getFakeSurfaceHolder().getCallbacks()) {
                    callback.surfaceCreated(videoView.getHolder());
                }
            };
            // A surface that comes before the data source plays nothing, and holds no player.
            surfaceCreated.run();
            assertNull(videoView.getPlayer());
            videoView.setDataSource(server.baseUrl() + "/media/vod1_sd?x=1");
            List<Integer> states = new ArrayList<>();
            // The listener collects the int under "state" from every Bundle the view reports, in
            // order of arrival.
            videoView.addCallback((o, arg) -> states.add(((Bundle) arg).getInt("state")));
            surfaceCreated.run();

            // The wait is up to 5000 ms for a state 2 report. After that report, the player is
            // expected to be playing.
            assertTrue(TestLoop.until(() -> states.contains(2), 5000));
            assertTrue(videoView.getPlayer().isPlaying());
            activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            // The condition is never true, so this call always waits the full 50 ms, giving the
            // screen-off receiver time to run. Its result is ignored.
            TestLoop.until(() -> false, 50);
            assertFalse(videoView.getPlayer().isPlaying());
        } finally {
            server.stop();
        }
    }
}
