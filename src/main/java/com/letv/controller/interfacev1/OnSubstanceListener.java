/*
 * Receives playback stage callbacks: prepared, started, progress position, completion.
 */
package com.letv.controller.interfacev1;

public interface OnSubstanceListener {
    void onPlayPrepared();

    void onStartPlay();

    void onPlayComplete();

    void onPlaying(int currentPosition);
}
