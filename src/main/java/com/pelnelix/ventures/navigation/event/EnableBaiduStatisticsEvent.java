/*
 * Mutable carrier of the statistics switch; the int defaults to 0, which reads as off until it is
 * set.
 */
package com.pelnelix.ventures.navigation.event;

/**
 * Whether statistics are on (1) or off.
 */
public class EnableBaiduStatisticsEvent {
    private int baiDuTjSwitch;

    public int getBaiDuTjSwitch() {
        return baiDuTjSwitch;
    }

    public void setBaiDuTjSwitch(int baiDuTjSwitch) {
        this.baiDuTjSwitch = baiDuTjSwitch;
    }
}
