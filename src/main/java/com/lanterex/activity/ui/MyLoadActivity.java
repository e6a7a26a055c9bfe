package com.lanterex.activity.ui;

/**
 * Kind of screen that MActivity's gestures and audio bar treat apart; no screen of this kind is
 * in the app.
 */
public abstract class MyLoadActivity extends MActivity {
}
