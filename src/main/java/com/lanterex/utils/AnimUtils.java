/*
 * Switches a media row's download button between its three states by swapping the button for a
 * spinning mark and back, and by setting the button's selected and enabled flags.
 */
package com.lanterex.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * The download button of a media row in its three states.
 */
public class AnimUtils {

    /**
     * state -1: not downloaded, the button can be pressed; 0: downloading, a turning mark instead
     * of the button; 1: downloaded, the button shown as done and no longer pressable.
     */
    public static void downLoadAnim(final ImageView down, final ImageView downloading, final int state) {
        if (down == null || downloading == null) {
            return;
        }
        // Views are changed only on the main thread; a call from any other thread is posted to
        // down's queue and repeated there with the same arguments.
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            down.post(new Runnable() {
                @Override
                public void run() {
                    downLoadAnim(down, downloading, state);
                }
            });
            return;
        }
        switch (state) {
            case 0:
                down.setVisibility(View.GONE);
                downloading.setVisibility(View.VISIBLE);
                // One full turn about the view's centre each second, at steady speed, repeating
                // until state 1 or the default case clears it.
                RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(1000);
                rotate.setRepeatCount(Animation.INFINITE);
                rotate.setInterpolator(new LinearInterpolator());
                downloading.startAnimation(rotate);
                break;
            case 1:
                downloading.clearAnimation();
                downloading.setVisibility(View.GONE);
                down.setVisibility(View.VISIBLE);
                down.setSelected(true);
                down.setEnabled(false);
                break;
            // Any state other than 0 or 1, such as -1, shows the button again, pressable and not
            // selected.
            default:
                downloading.clearAnimation();
                downloading.setVisibility(View.GONE);
                down.setVisibility(View.VISIBLE);
                down.setSelected(false);
                down.setEnabled(true);
                break;
        }
    }
}
