package com.pelnelix.ventures.usercenter.server.bean;

import com.google.gson.JsonObject;

/**
 * The points settings that come with the member: whether a first login is rewarded, and with how
 * many points.
 */
public class PointConfig {
    private boolean firstLoginSwitch = false;
    /**
     * 0 until a first_login value is read.
     */
    private int firstLogin = 0;

    /**
     * Reads first_login_switch (1 = on) and first_login; keys that are absent or null keep the
     * value held.
     */
    public void parsingData(JsonObject data) {
        if (data == null) {
            return;
        }
        if (data.has("first_login_switch") && !data.get("first_login_switch").isJsonNull()) {
            // Only 1 turns it on: 0, 2 or -1 all read as off. A non-numeric string throws.
            firstLoginSwitch = data.get("first_login_switch").getAsInt() == 1;
        }
        if (data.has("first_login") && !data.get("first_login").isJsonNull()) {
            firstLogin = data.get("first_login").getAsInt();
        }
    }

    public boolean isFirstLoginSwitch() {
        return firstLoginSwitch;
    }

    public int getFirstLogin() {
        return firstLogin;
    }
}
