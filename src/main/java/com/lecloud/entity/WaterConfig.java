package com.lecloud.entity;

/**
 * One cover image: its position and picture URL.
 */
public class WaterConfig {
    private String pos;
    private String picUrl;

    public String getPos() {
        return pos;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
