/*
 * Serializable holder for cover display settings: one WaterConfig for the logo, one for the
 * loading view, and a list of watermark configs. All are set and read through plain accessors that
 * apply no checks.
 */
package com.lecloud.entity;

import java.io.Serializable;
import java.util.List;

public class CoverConfig implements Serializable {
    private WaterConfig logoConfig;
    private WaterConfig loadingConfig;
    /**
     * Stays null until set, and the getter returns the stored list itself.
     */
    private List<WaterConfig> waterMarks;


    public WaterConfig getLogoConfig() {
        return logoConfig;
    }

    public void setLogoConfig(WaterConfig logoConfig) {
        this.logoConfig = logoConfig;
    }

    public WaterConfig getLoadingConfig() {
        return loadingConfig;
    }

    public void setLoadingConfig(WaterConfig loadingConfig) {
        this.loadingConfig = loadingConfig;
    }

    public List<WaterConfig> getWaterMarks() {
        return waterMarks;
    }

    public void setWaterMarks(List<WaterConfig> waterMarks) {
        this.waterMarks = waterMarks;
    }
}
