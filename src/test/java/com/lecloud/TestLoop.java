package com.lecloud;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main Looper, with short real waits that also move its clock, until a condition holds or the time runs out.
 */
public final class TestLoop {

    private TestLoop() {
    }

    public static boolean until(BooleanSupplier condition, long timeoutMs) {
        return until(condition, timeoutMs, 10);
    }

    /** stepMs is how far the Looper's clock moves each round; more than the real wait makes playback time pass faster. */
    public static boolean until(BooleanSupplier condition, long timeoutMs, long stepMs) {
        // The deadline is wall-clock time, while the Looper's clock moves by stepMs each round,
        // independent of it.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // idleFor runs every task due within the step and advances the main Looper's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            // The condition is checked after idling, so at least one round runs even with a zero
            // timeout.
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The real sleep gives background threads time to post their results to the
                // Looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted wait ends with false, like a timeout.
                return false;
            }
        }
    }
}
