package com.lecloud.log;

/**
 * The log file collector that LogDog keeps a reference to; nothing writes through it.
 */
public class LogCollectorFile {
}
