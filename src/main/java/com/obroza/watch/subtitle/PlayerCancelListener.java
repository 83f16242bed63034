/*
 * Button callback for the players popup. It dismisses the popup without starting a player or
 * changing any list or preference.
 */
package com.obroza.watch.subtitle;

import android.content.DialogInterface;

/**
 * Closes the players popup.
 */
public class PlayerCancelListener implements DialogInterface.OnClickListener {
    private MovieActivity activity;

    public PlayerCancelListener(MovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
