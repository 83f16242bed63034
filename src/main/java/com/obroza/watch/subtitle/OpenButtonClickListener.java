/*
 * Reopens the subtitle screen for the file saved under the FilePath preference. If no file is
 * saved, it only shows a toast. Otherwise it shows the progress dialog and starts MovieActivity
 * with an intent that carries no extras.
 */
package com.obroza.watch.subtitle;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * Reopens the last opened subtitle file in MovieActivity.
 */
public class OpenButtonClickListener implements View.OnClickListener {
    private MainActivity activity;

    public OpenButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // An empty stored value means that no file has been opened yet, which is the state on a
        // fresh start.
        if (activity.loadPreference("FilePath").equals("")) {
            Toast.makeText(activity, "No subtitle file was opened yet", Toast.LENGTH_LONG).show();
            return;
        }
        activity.showProgressDialog();
        activity.startActivity(new Intent(activity, MovieActivity.class));
    }
}
