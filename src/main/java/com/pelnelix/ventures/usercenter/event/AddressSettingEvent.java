package com.pelnelix.ventures.usercenter.event;

/**
 * An address was added or changed: the address list reloads.
 */
public class AddressSettingEvent {
}
