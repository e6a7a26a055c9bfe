package com.pelnelix.ventures.usercenter.event;

/**
 * The unread message count in MessageUtil changed: the user centre redraws its badges.
 */
public class RefreshNoticeNumberEvent {
}
