package com.pelnelix.ventures.usercenter.event;

/**
 * The stored member changed (login, logout, new data): screens showing it refresh.
 * getMemberNewMessage asks them to fetch the member from the server as well.
 */
public class ModifyMemberSuccessEvent {
    /**
     * False unless set, so the no-argument form asks only for a redraw from the stored member.
     */
    private boolean getMemberNewMessage;

    public ModifyMemberSuccessEvent() {
    }

    public ModifyMemberSuccessEvent(boolean getMemberNewMessage) {
        this.getMemberNewMessage = getMemberNewMessage;
    }

    public void setGetMemberNewMessage(boolean getMemberNewMessage) {
        this.getMemberNewMessage = getMemberNewMessage;
    }
}
