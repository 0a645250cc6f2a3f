package com.lecloud.log;

/**
 * Receives the log lines that LogDog reads.
 */
public interface LogHandler {

    void addNewLogLine(String line);

    /**
     * Called once a read has delivered its lines.
     */
    void finishedReadingLogs();
}
