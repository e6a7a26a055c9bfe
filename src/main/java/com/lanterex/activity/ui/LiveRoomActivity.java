package com.lanterex.activity.ui;

/**
 * Kind of screen that MActivity's gestures treat apart and that the room fragments live in; no
 * screen of this kind is in the app.
 */
public abstract class LiveRoomActivity extends MActivity {
    public boolean isActivityAlive() {
        return isActAlive;
    }
}
