package com.obroza.watch.subtitle;

import android.view.View;

/**
 * Shows or hides the panel with the other list's lines.
 */
public class CcButtonListener implements View.OnClickListener {
    private MovieActivity activity;

    public CcButtonListener(MovieActivity activity) {
        this.activity = activity;
    }

    /**
     * Flips between VISIBLE and GONE; an INVISIBLE panel becomes VISIBLE, and GONE frees the
     * panel's layout space.
     */
    @Override
    public void onClick(View v) {
        activity.linearLayout.setVisibility(
                activity.linearLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
