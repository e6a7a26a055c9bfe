/*
 * Callback a click listener calls with the clicked view before it handles the click.
 */
package com.lanterex.activity.listener;

import android.view.View;

public interface OnPreClickListener {
    public void onPreClick(View view);
}
