/*
 * Holds the online count that the activity request returns.
 */
package com.lecloud.js.action.entity;

/**
 * 活动在线人数
 */
public class LinePeople {
    private int count;

    public int getCount() {
        return count;
    }
}
