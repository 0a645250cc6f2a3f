/*
 * Checks that SilentTask.run swallows an exception thrown by runInBackground, and that after
 * cancel a further run does no work.
 */
package com.lecloud.base.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SilentTaskTest {

    @Test
    public void runSwallowsFailuresAndSkipsWorkOnceCanceled() {
        int[] runs = {0};
        SilentTask task = new SilentTask() {
            @Override
            public void runInBackground() {
                runs[0]++;
                // If run let this exception through, the test would fail at task.run() before any
                // assertion.
                throw new IllegalStateException("boom");
            }
        };
        task.run();
        assertEquals(1, runs[0]);
        task.cancel();
        task.run();
        // The count stays at 1 because the second run skips runInBackground.
        assertEquals(1, runs[0]);
    }
}
