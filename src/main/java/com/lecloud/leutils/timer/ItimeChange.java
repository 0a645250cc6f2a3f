package com.lecloud.leutils.timer;

/** Receives each new value of a LeTimer. */
public interface ItimeChange {

    /**
     * Called with each new value, in the unit the LeTimer counts in.
     */
    void changeTime(long time);
}
