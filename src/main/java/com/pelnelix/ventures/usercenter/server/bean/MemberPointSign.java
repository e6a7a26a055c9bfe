package com.pelnelix.ventures.usercenter.server.bean;

import com.google.gson.JsonObject;

/**
 * The member's sign-in state as the server last gave it: signed in today, and for how many days
 * in a row.
 */
public class MemberPointSign {
    private static MemberPointSign memberPointSign;

    private boolean todayIsSign;
    private int signNum;

    /**
     * Created on first use without a lock. Every caller shares it and sees the last answer read.
     */
    public static MemberPointSign getMemberPointSign() {
        if (memberPointSign == null) {
            memberPointSign = new MemberPointSign();
        }
        return memberPointSign;
    }

    /**
     * Reads today_is_sign and sign_num from the answer's data.
     */
    public void setMessage(JsonObject data) {
        // A null data, absent keys and JSON nulls all keep the values held.
        if (data == null) {
            return;
        }
        if (data.has("today_is_sign") && !data.get("today_is_sign").isJsonNull()) {
            todayIsSign = data.get("today_is_sign").getAsBoolean();
        }
        if (data.has("sign_num") && !data.get("sign_num").isJsonNull()) {
            signNum = data.get("sign_num").getAsInt();
        }
    }

    public boolean isTodayIsSign() {
        return todayIsSign;
    }

    public int getSignNum() {
        return signNum;
    }
}
