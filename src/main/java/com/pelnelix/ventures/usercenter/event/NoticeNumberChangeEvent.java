package com.pelnelix.ventures.usercenter.event;

/**
 * Messages were read or arrived: the user centre asks the server for the unread count again.
 */
public class NoticeNumberChangeEvent {
}
