package com.pelnelix.ventures.usercenter.event;

/**
 * The password was set anew.
 */
public class ModifyPassWordSuccessEvent {
}
