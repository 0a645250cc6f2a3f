package com.lecloud.entity;

import java.io.Serializable;

/**
 * One cover image: its position and picture URL.
 */
public class WaterConfig implements Serializable {
    /**
     * There are no setters, so both stay null unless filled by deserialization.
     */
    private String pos;
    private String picUrl;

    public String getPos() {
        return pos;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
