/*
 * Renders panoramic video on a Rajawali surface through a PanoRenderer and keeps the video Surface
 * that the renderer hands back. init builds the renderer with this view as both its host view and
 * its ISurfaceListener, so the renderer's setSurface call lands here and is then exposed by
 * getSurface. switchMode maps 0 to touch mode and 1 to gyro mode.
 */
package com.letv.pano;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.lecloud.log.KLog;
import com.letv.universal.widget.ILeVideoView;

import org.rajawali3d.materials.textures.ISurfaceListener;
import org.rajawali3d.surface.RajawaliSurfaceView;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class PanoSurfaceView extends RajawaliSurfaceView implements
		ILeVideoView, ISurfaceListener {
	private PanoRenderer renderer;
	private Surface surface;

	public PanoSurfaceView(Context context) {
		super(context);
		init();
	}

	/**
	 * Any mode other than 0 or 1 is ignored, and so is any call made while renderer is null.
	 */
	public void switchMode(int mode) {
		switch (mode) {
		case 0:
			// 手指拖动模式
			if (renderer != null)
				renderer.toTouchMode();
			break;
		case 1:
			// 陀螺仪模式
			if (renderer != null)
				renderer.toGyroMode();
			break;
		default:
			break;
		}
	}

	private void init() {
		// Passing this twice means the Surface created by the renderer comes straight back into
		// this view's surface field, with no thread hop.
		renderer = new PanoRenderer(getContext(), this, this);
		setFrameRate(30);
		setKeepScreenOn(true);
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
	public void setVideoContainer(ViewGroup surfaceContainer) {

	}

	@Override
	public View getMysef() {
		return this;
	}

	@Override
	public void setSurface(Surface surface) {
		KLog.d("surface is ok! [threa name]:" + Thread.currentThread().getName());
		this.surface = surface;
	}

	public Surface getSurface() {
		return this.surface;
	}

}
