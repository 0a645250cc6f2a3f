/*
 * Declares background playback work, including creating a preview player that draws onto a given
 * SurfaceHolder and reports state through the listener.
 */
package com.letv.controller.interfacev1;

import android.view.SurfaceHolder;

import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.OnPlayStateListener;

/**
 * 播放工作控制类
 *
 */
public interface IPlayerWorkerController {
    public void download();

    public void switchActionLive(String param);

    public ISplayer createPreviewPlayer(SurfaceHolder holder, String playInfo, OnPlayStateListener listener);


}
