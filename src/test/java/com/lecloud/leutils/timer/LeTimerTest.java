/*
 * Checks that LeTimer, started from 10, passes each new value to its listener, that consecutive
 * values fall by exactly one, and that no further values come once it is paused.
 */
package com.lecloud.leutils.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lecloud.TestLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LeTimerTest {

    @Test
    public void ticksDownEachSecondUntilPaused() throws Exception {
        // CopyOnWriteArrayList because the listener adds values from the timer's thread while the
        // test reads them.
        List<Long> seen = new CopyOnWriteArrayList<>();
        LeTimer timer = new LeTimer(10);
        timer.registerChangeListener(seen::add);
        try {
            assertTrue(TestLoop.until(() -> seen.size() >= 2, 3000));
            timer.pause();
            // For example, if the first value is 10, the second must be 9.
            assertEquals(seen.get(0) - 1, (long) seen.get(1));
            int ticks = seen.size();
            // Sleeping past one tick interval shows no value arrived after pause().
            Thread.sleep(1100);
            assertEquals(ticks, seen.size());
        } finally {
            // Pausing again in finally stops the timer even when an assertion above fails.
            timer.pause();
        }
    }
}
