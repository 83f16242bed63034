/*
 * Dismisses whichever dialog it is attached to when one of that dialog's buttons is pressed, and
 * changes no list, preference or field.
 */
package com.obroza.watch.subtitle;

import android.content.DialogInterface;

/**
 * Closes the edit dialog.
 */
public class CloseClickListener implements DialogInterface.OnClickListener {
    private MovieActivity activity;

    public CloseClickListener(MovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Edits already written into a list stay in place, because closing the dialog does not
        // undo them.
        dialog.dismiss();
    }
}
