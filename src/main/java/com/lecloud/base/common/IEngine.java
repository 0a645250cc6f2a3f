/*
 * Contract for an engine that accepts ITask submissions and can be shut down.
 */
package com.lecloud.base.common;

public interface IEngine {

    public void submit(ITask pTask);

    public void shutdown();

}
