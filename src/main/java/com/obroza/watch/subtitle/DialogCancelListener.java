package com.obroza.watch.subtitle;

import android.content.DialogInterface;

/**
 * Closes the file chooser and leaves both lists as they were.
 */
public class DialogCancelListener implements DialogInterface.OnCancelListener {
    private MovieActivity activity;

    public DialogCancelListener(MovieActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancelling loads nothing, so the tests find secondarySubtitles still null afterwards.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
