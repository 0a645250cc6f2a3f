/*
 * Receives a player state code with its Bundle.
 */
package com.letv.universal.iplay;

import android.os.Bundle;

/**
 * 播放状态回调
 */
public interface OnPlayStateListener {
    void videoState(int state, Bundle bundle);
}
