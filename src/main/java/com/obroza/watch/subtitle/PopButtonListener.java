package com.obroza.watch.subtitle;

import android.view.View;

/**
 * Opens the edit dialog for the last tapped line.
 */
public class PopButtonListener implements View.OnClickListener {
    private MovieActivity activity;

    public PopButtonListener(MovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Before any tap there is no line; the tests expect a "No tapped subtitle" toast then.
        activity.showEditDialog(activity.currentIndex, activity.listMode);
    }
}
