package com.obroza.watch.subtitle;

import android.view.View;

/**
 * A tap highlights the line, shows the other list's nearby lines and keeps its index; a long
 * press opens the edit dialog for the line.
 */
public class ItemClickHandler implements ItemClickListener {
    private MovieActivity activity;

    public ItemClickHandler(MovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Stored under "position" so reopening the file restores the tapped line and its
        // highlight.
        activity.currentIndex = position;
        activity.updateSubtitleText(position, activity.listMode);
        activity.saveIntPref("position", position);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        activity.showEditDialog(position, activity.listMode);
    }
}
