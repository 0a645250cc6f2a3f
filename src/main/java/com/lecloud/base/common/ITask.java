/*
 * A Runnable task that adds cancellation, a status query returning one of the Status codes 1 to 3,
 * and a thread priority setting.
 */
package com.lecloud.base.common;

public interface ITask extends Runnable {

    public interface Status {
        public static final int PENDING = 1;
        public static final int RUNNING = 2;
        public static final int FINISHED = 3;

    }

    /**
     * 执行任务
     */
    public void run();

    /**
     * 取消任务
     */
    public void cancel();

    /**
     * 任务是否已取消
     */
    public boolean isCanceled();

    /**
     * 获取运行状态
     */
    public int getStatus();

    /**
     * SilentTask, for one, stores the value and applies it at the start of run, so a later change
     * does not affect a task that is already running.
     */
    public void setThreadPriority(int priority);
}
