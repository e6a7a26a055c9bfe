package com.pelnelix.ventures.usercenter.event;

/**
 * The push switch changed: the user centre redraws its entries.
 */
public class RefreshPushStateEvent {
}
