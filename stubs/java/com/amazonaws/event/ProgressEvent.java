// Stand-in for the CTyun OOS variant of the AWS SDK (not served): a transfer event with its code.
package com.amazonaws.event;

public class ProgressEvent {

    public static final int COMPLETED_EVENT_CODE = 4;
    public static final int FAILED_EVENT_CODE = 8;

    private final int eventCode;

    public ProgressEvent(int eventCode) {
        this.eventCode = eventCode;
    }

    public int getEventCode() {
        return eventCode;
    }
}
