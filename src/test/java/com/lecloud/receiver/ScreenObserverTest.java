/*
 * Checks that ScreenObserver passes screen-off and user-present broadcasts to its listener in the
 * order they were sent, and that a screen-on broadcast after stopObserver reaches no one.
 */
package com.lecloud.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.lecloud.TestLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenObserverTest {

    @Test
    public void screenBroadcastsReachTheListenerUntilStopped() {
        final StringBuilder calls = new StringBuilder();
        Context context = RuntimeEnvironment.getApplication();
        ScreenObserver observer = new ScreenObserver(context);
        observer.startObserver(new ScreenObserver.ScreenStateListener() {
            public void onScreenOn() { calls.append("on "); }
            public void onScreenOff() { calls.append("off "); }
            public void onUserPresent() { calls.append("present "); }
        });
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // This waits only until something is recorded, and the full string must then already hold
        // both calls in send order.
        TestLoop.until(() -> calls.length() > 0, 1000);
        assertEquals("off present ", calls.toString());

        observer.stopObserver();
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // The condition is always false, so this just waits 100 ms in case a late delivery would
        // reach the listener.
        TestLoop.until(() -> false, 100);
        assertEquals("off present ", calls.toString());
    }
}
