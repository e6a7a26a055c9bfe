package com.pelnelix.ventures.tools;

import android.content.Context;

import com.pelnelix.ventures.usercenter.widget.dialog.DialogSendMSg;

/**
 * Shared steps of the screens' functions.
 */
public class TMFunctionUtil {

    /**
     * The outcome of sending an SMS code.
     */
    public interface MsgCallBack {
        void onSuccess();

        void onError(String errorMessage);

        void onCancel();
    }

    /**
     * As MsgCallBack, with onStart for a sending that starts without the captcha dialog (the
     * dialog shows its own progress, so sendMessage doesn't call it).
     */
    public interface MsgCallBackV2 extends MsgCallBack {
        /**
         * Not called by sendMessage.
         */
        void onStart();
    }

    /**
     * Sends the SMS code to the mobile after the user has typed the picture code (the captcha
     * dialog); the callback hears the outcome.
     */
    public static void sendMessage(Context context, String mobile, MsgCallBackV2 callBack) {
        // Returns as soon as the dialog shows; callBack hears the outcome later, from the dialog.
        new DialogSendMSg(context, mobile, callBack).show();
    }
}
