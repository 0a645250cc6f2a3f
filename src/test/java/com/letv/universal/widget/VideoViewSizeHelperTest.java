/*
 * Checks how the video layout modes size a ReSurfaceView inside a 1080x1920 parent, by reading
 * back the width and height written into the view's LayoutParams. Each step below traces the
 * arithmetic.
 */
package com.letv.universal.widget;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoViewSizeHelperTest {

    @Test
    public void layoutModesFitTheVideoIntoTheParent() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // No layout pass runs, so the 1080x1920 that the modes fit against is given only through
        // these LayoutParams.
        parent.setLayoutParams(new ViewGroup.LayoutParams(1080, 1920));
        ReSurfaceView view = new ReSurfaceView(RuntimeEnvironment.getApplication());
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        view.onVideoSizeChange(VideoViewSizeHelper.VIDEO_LAYOUT_SCALE, 1280, 720);
        // Scale fits the width: 1080 × 720 / 1280 = 607.5, truncated to 607.
        assertSize(view, 1080, 607);
        view.setVideoLayout(VideoViewSizeHelper.VIDEO_LAYOUT_ZOOM, 0);
        // Zoom fills the height: 1920 × 1280 / 720 = 3413.3, giving 3413, which overflows the
        // parent's width.
        assertSize(view, 3413, 1920);
        view.setVideoLayout(VideoViewSizeHelper.VIDEO_LAYOUT_STRETCH, 0);
        assertSize(view, 1080, 1920);
        // -1 keeps the last mode; a given aspect ratio replaces the video's own
        view.setVideoLayout(-1, 1.0f);
        assertSize(view, 1080, 1920);
        view.setVideoLayout(VideoViewSizeHelper.VIDEO_LAYOUT_SCALE, 1.0f);
        // With a ratio of 1.0, scale makes the view square at the parent's full width of 1080.
        assertSize(view, 1080, 1080);
        // origin keeps a video smaller than the window at its height, with the kept ratio
        view.onVideoSizeChange(VideoViewSizeHelper.VIDEO_LAYOUT_ORIGIN, 640, 360);
        // The 1.0 ratio is still in force, so the 640x360 video becomes 360x360 at its own height.
        assertSize(view, 360, 360);
        view.setVideoLayout(VideoViewSizeHelper.VIDEO_LAYOUT_ORIGIN, 0);
        // A ratio of 0 drops the given ratio, and the video's own 640x360 comes back.
        assertSize(view, 640, 360);
    }

    private static void assertSize(ReSurfaceView view, int width, int height) {
        assertEquals(width, view.getLayoutParams().width);
        assertEquals(height, view.getLayoutParams().height);
    }
}
