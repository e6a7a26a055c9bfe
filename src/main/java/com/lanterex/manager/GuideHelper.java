/*
 * Shows, once per key, a full-screen shade holding a picture over an activity's window, and
 * removes it on a tap. Whether a key has been shown is a boolean under that key in a private
 * preference file, so it lasts between runs.
 */
package com.lanterex.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanterex.activity.R;

/**
 * The guide over a screen the first time it opens: the picture of the guide's key (a drawable of
 * that name) over the dimmed screen, gone on a tap and not shown again.
 */
public class GuideHelper {

    private static final String PREFERENCE_NAME = "lanterex_guide";

    public void show(Activity activity, String key) {
        if (activity == null || key == null) {
            return;
        }
        final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (preferences.getBoolean(key, false)) {
            return;
        }
        int picture = activity.getResources().getIdentifier(key, "drawable", activity.getPackageName());
        // With no drawable of that name the method returns before marking the key, so the guide is
        // tried again on a later call.
        if (picture == 0) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final FrameLayout guide = new FrameLayout(activity);
        guide.setBackgroundColor(activity.getResources().getColor(R.color.lanterex_base_guide_shade));
        // Being clickable, the shade catches taps so that they do not reach the screen beneath.
        guide.setClickable(true);
        ImageView image = new ImageView(activity);
        image.setImageResource(picture);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        guide.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(guide);
            }
        });
        decor.addView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The key is marked as shown as soon as the guide is added, not on the tap, so leaving the
        // screen without tapping still ends it.
        preferences.edit().putBoolean(key, true).apply();
    }
}
