/*
 * Carries player state notifications; UI observers register through addUIObserver.
 */
package com.letv.universal.notice;

/**
 * 播放器状态的被观察者
 */
public class PlayObservable extends ObservablePlus {

    public void addUIObserver(UIObserver observer) {
        addObserver(observer);
    }
}
