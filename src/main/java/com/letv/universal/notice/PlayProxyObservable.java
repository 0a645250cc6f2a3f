package com.letv.universal.notice;

/**
 * 播放代理状态的被观察者
 */
public class PlayProxyObservable extends ObservablePlus {
}
