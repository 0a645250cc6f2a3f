package com.lecloud.test.usetime;

/**
 * The time one step took, as UseTimeResult sums and prints it.
 */
public class UseTime {
	public String tag;
	public long use;

	@Override
	public String toString() {
		// Example: tag "dispatch" with use 120 prints "dispatch:120".
		return tag + ":" + use;
	}
}
