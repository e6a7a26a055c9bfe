package com.pelnelix.ventures.widget.toast;

import android.view.View;

/**
 * Click on a toast's button.
 */
public interface TMToastClickListener {
    /**
     * Receives the view that was clicked.
     */
    void onClick(View view);
}
