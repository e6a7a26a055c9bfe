/*
 * Shows an institution's name and follower count in a padded vertical layout built in code, with
 * the next button hidden and no bottom view.
 */
package com.lanterex.activity.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.entry.Institution2;

/**
 * About an institution (the extra "institution"): its name and how many follow it.
 */
public class InstitutionSet extends MActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideNextBtn();
    }

    @Override
    protected View getCenterView() {
        // Without that extra the institution is null, so both lines stay empty and the title is
        // left unchanged.
        Institution2 institution = (Institution2) getIntent().getSerializableExtra("institution");
        LinearLayout center = new LinearLayout(this);
        center.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels: 16 times the display density, for example 48 px at density 3.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        center.setPadding(padding, padding, padding, padding);
        TextView name = new TextView(this);
        name.setTextSize(18);
        TextView likes = new TextView(this);
        if (institution != null) {
            setTitle(institution.getName());
            name.setText(institution.getName());
            likes.setText(getString(R.string.institution_likes, institution.getLikes()));
        }
        center.addView(name);
        center.addView(likes);
        return center;
    }

    @Override
    protected View getBottomView() {
        return null;
    }

    @Override
    protected void next() {
    }
}
