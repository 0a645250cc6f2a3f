package com.letv.universal.notice;

import java.util.Observer;

/**
 * 界面层的播放状态观察者
 */
public interface UIObserver extends Observer {
}
