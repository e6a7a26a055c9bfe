package com.lanterex.manager.usercenter.Utils;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * View helpers of the user centre's forms.
 */
public class ViewUtils {

    /**
     * Shows the form's tip line as a warning: it becomes visible and shakes briefly.
     */
    public static void showTipsWarning(TextView tipsView) {
        tipsView.setVisibility(View.VISIBLE);
        // CycleInterpolator(3) turns the 10 px move into three swings of up to 10 px each way
        // within 400 ms, ending in place.
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(400);
        shake.setInterpolator(new CycleInterpolator(3));
        tipsView.startAnimation(shake);
    }
}
