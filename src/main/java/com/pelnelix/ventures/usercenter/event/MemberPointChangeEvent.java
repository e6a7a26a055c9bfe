package com.pelnelix.ventures.usercenter.event;

/**
 * The member's points may have changed (login, sign-in).
 */
public class MemberPointChangeEvent {
}
