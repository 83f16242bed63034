package com.obroza.watch.subtitle;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * Hands the subtitle file, the tapped line's time and the repeat time to the movie player, or
 * opens its store page when it is not installed.
 */
public class ViewerClickListener implements View.OnClickListener {
    private MovieActivity activity;

    public ViewerClickListener(MovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without the player only the store page opens, and nothing else is sent.
        if (!activity.isPlayerInstalled()) {
            MovieActivity.openUri(activity, "market://details?id=" + activity.playerPackage);
            return;
        }
        // Mode "2" reads the secondary list; anything else reads the primary.
        ArrayList<SubtitleEntry> list = "2".equals(activity.listMode)
                ? activity.secondarySubtitles : activity.primarySubtitles;
        // Time stays 0 when no line is tapped or the index is outside the list.
        long time = 0;
        if (list != null && activity.currentIndex >= 0 && activity.currentIndex < list.size()) {
            time = list.get(activity.currentIndex).getTime();
        }
        Intent intent = new Intent();
        intent.setClassName(activity.playerPackage, activity.playerActivity);
        intent.putExtra("subtitlePath", activity.filePath);
        intent.putExtra("time", time);
        // The tests expect 5000 here when no repeat time was stored.
        intent.putExtra("repeatTime", activity.getIntPref("repeatTime"));
        activity.startActivity(intent);
    }
}
