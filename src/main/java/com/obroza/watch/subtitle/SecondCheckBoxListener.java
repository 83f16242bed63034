package com.obroza.watch.subtitle;

import android.view.View;

/**
 * Shows the secondary list.
 */
public class SecondCheckBoxListener implements View.OnClickListener {
    private MovieActivity activity;

    public SecondCheckBoxListener(MovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Mode "2" selects secondarySubtitles; both boxes are set here so exactly one stays
        // checked.
        activity.listMode = "2";
        activity.secondaryCheckBox.setChecked(true);
        activity.primaryCheckBox.setChecked(false);
        activity.setupAdapter(activity.listMode);
    }
}
