/*
 * Switches the screen to the primary list. It sets listMode to "1", leaves only this check box
 * ticked, and rebuilds the adapter for that mode.
 */
package com.obroza.watch.subtitle;

import android.view.View;

/**
 * Shows the primary list.
 */
public class FirstCheckBoxListener implements View.OnClickListener {
    private MovieActivity activity;

    public FirstCheckBoxListener(MovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.listMode = "1";
        // The box is ticked explicitly because a click on a box that is already ticked unticks it
        // before this handler runs.
        activity.primaryCheckBox.setChecked(true);
        activity.secondaryCheckBox.setChecked(false);
        activity.setupAdapter(activity.listMode);
    }
}
