/*
 * Stores the row picked in the file chooser in the activity's selectedFileIndex, and
 * FileOkListener reads that index later to load the file. Picking a row loads nothing by itself.
 */
package com.obroza.watch.subtitle;

import android.content.DialogInterface;

/**
 * Keeps the file chosen in the file chooser.
 */
public class FileChoiceListener implements DialogInterface.OnClickListener {
    private MovieActivity activity;

    public FileChoiceListener(MovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The index counts rows in the dialog's item list, so it lines up with activity.fileNames.
        activity.selectedFileIndex = which;
    }
}
