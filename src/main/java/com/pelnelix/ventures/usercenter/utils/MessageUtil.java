package com.pelnelix.ventures.usercenter.utils;

/**
 * The member's unread message count, as the user centre last counted it.
 */
public class MessageUtil {
    private static MessageUtil instance;

    /**
     * Zero until it is set, and back to zero in each new process.
     */
    public int messageNum = 0;

    public static MessageUtil getInstance() {
        if (instance == null) {
            instance = new MessageUtil();
        }
        return instance;
    }
}
