/*
 * Shows panoramic video through a PanoRenderer and passes the renderer's Surface on to a listener
 * given by the caller. init wraps that listener so each setSurface call is posted to this view's
 * message queue and reaches the caller on the UI thread. toGyroMode and toTouchMode forward to the
 * renderer.
 */
package com.letv.pano;

import android.content.Context;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.letv.universal.widget.ILeVideoView;

import org.rajawali3d.materials.textures.ISurfaceListener;
import org.rajawali3d.surface.RajawaliSurfaceView;

public class PanoVideoView extends RajawaliSurfaceView implements ILeVideoView {

	private PanoRenderer renderer;
	/**
	 * Package-visible, and read only when the posted Runnable runs, so replacing it before then
	 * changes which listener receives the Surface.
	 */
	ISurfaceListener surfaceListener;
	
	public PanoVideoView(Context context, ISurfaceListener surfaceListener){
		super(context);
		this.surfaceListener = surfaceListener;
		init();
	}
	
	private void init() {
		setFrameRate(30);
		setKeepScreenOn(true);
		renderer = new PanoRenderer(getContext(),this, new ISurfaceListener() {
			@Override
			public void setSurface(final Surface surface) {
				// The renderer may call setSurface from another thread; View.post moves the
				// hand-off onto the UI thread.
				post(new Runnable() {
					@Override
					public void run() {
						PanoVideoView.this.surfaceListener.setSurface(surface);
					}
				});
			}
		});
		setSurfaceRenderer(renderer);
	}
	
	@Override
	public void onVideoSizeChange(int videoLayout, int width, int height) {
		
	}

	@Override
	public void setVideoLayout(int layout, float aspectRatio) {
		
	}

	@Override
	public void onVideoSizeChange(int width, int height) {
		
	}

	@Override
	public void setVideoContainer(ViewGroup videoContainer) {
		
	}

	@Override
	public View getMysef() {
		return this;
	}

	/**
	 * renderer is always set by init() in the constructor, so no null check is needed here.
	 */
	public void toGyroMode() {
		renderer.toGyroMode();
	}

	public void toTouchMode() {
		renderer.toTouchMode();
	}

}
