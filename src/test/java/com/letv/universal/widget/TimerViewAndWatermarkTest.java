/*
 * Checks two widgets on a Robolectric activity. TimerView counts down one step per second and
 * reports each value to its listener. It holds while paused, and onUserPresent neither restarts a
 * paused countdown nor revives a finished one. Watermark adds at most one view per corner and
 * loads its image after show. Time on the main looper moves only through idle, so each assertion
 * sees exactly the ticks due up to that point.
 */
package com.letv.universal.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lecloud.TestLoop;
import com.lecloud.stub.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerViewAndWatermarkTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void timerCountsDownEachSecondAndHoldsWhilePaused() {
        TimerView timer = new TimerView(activity);
        activity.setContentView(timer);
        List<Integer> told = new ArrayList<>();
        timer.setOnTimerListener(told::add);
        timer.setDuration(3);
        timer.start();
        // With a duration of 3, the first report of 2 comes at once, with no delay.
        idle(0);
        timer.pause();
        timer.onUserPresent(); // unlocking leaves a paused countdown paused
        // Two seconds pass while paused, and the list stays at [2].
        idle(2000);
        assertEquals(Arrays.asList(2), told);
        timer.resume();
        timer.onUserPresent();
        // After resume, the next value of 1 is again reported with no waiting.
        idle(0);
        assertEquals(Arrays.asList(2, 1), told);
        idle(4000);
        // Four more seconds bring 0 and then -1, yet the text stays at 0s and never shows a
        // negative count.
        assertEquals(Arrays.asList(2, 1, 0, -1), told);
        assertEquals("广告 0s", timer.getText().toString());
        timer.onUserPresent(); // and a finished one finished
        idle(2000);
        assertEquals(Arrays.asList(2, 1, 0, -1), told);
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due. With 0, it
     * runs only the tasks already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void watermarkIsAddedOncePerCornerAndShowsItsImage() {
        PlatformServer server = PlatformServer.start();
        try {
            RelativeLayout box = new RelativeLayout(activity);
            activity.setContentView(box);
            Watermark watermark = new Watermark(activity, box);
            String url = server.baseUrl() + "/img/mark.png";
            watermark.addWatermark(2, url);
            watermark.addWatermark(2, url);
            watermark.addWatermark(3, url);
            // The second add at corner 2 is ignored, so there is one view for corner 2 and one for
            // corner 3.
            assertEquals(2, box.getChildCount());
            // Child 0 is the corner 2 view, and it is aligned to the parent's right edge.
            ImageView mark = (ImageView) box.getChildAt(0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mark.getLayoutParams();
            assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
            watermark.show();
            // The image arrives asynchronously after show, so the test waits up to 5000 ms for a
            // drawable.
            assertTrue(TestLoop.until(() -> mark.getDrawable() != null, 5000));
        } finally {
            server.stop();
        }
    }
}
