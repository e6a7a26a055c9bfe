package com.pelnelix.ventures.event;

/**
 * The outcome of a screen opened on behalf of a caller (e.g. "openLoginInterface": result 0 when
 * a member is signed in, 1 when not), for whoever waits for it.
 */
public class TMCallBackMessageEvent {
    /**
     * Names the request, so a listener can tell which outcome the result belongs to.
     */
    public String action;
    public int result;
    public String message;
}
