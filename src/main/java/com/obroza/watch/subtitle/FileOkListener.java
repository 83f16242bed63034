package com.obroza.watch.subtitle;

import android.content.DialogInterface;

/**
 * Loads the chosen file of the same folder as the secondary list and refreshes the shown list.
 */
public class FileOkListener implements DialogInterface.OnClickListener {
    private MovieActivity activity;

    public FileOkListener(MovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null name list, or an index past its end, loads nothing and keeps the shown list.
        if (activity.fileNames == null || activity.selectedFileIndex >= activity.fileNames.length) return;
        // Cuts the file name off the path, e.g. "/x/Movies/a.srt" minus "a.srt" gives
        // "/x/Movies/".
        String folder = activity.filePath.substring(0, activity.filePath.length() - activity.fileName.length());
        activity.loadSecondarySubtitles(folder + activity.fileNames[activity.selectedFileIndex]);
        activity.setupAdapter(activity.listMode);
    }
}
