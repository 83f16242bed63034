package com.obroza.watch.subtitle;

import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * Puts the edit field's text into the entry at the index of the list chosen by the mode, and
 * refreshes its row. An empty field leaves the entry as it was.
 */
public class TranslateClickListener implements View.OnClickListener {
    private MovieActivity activity;
    private EditText editText;
    private String arrayMode;
    private int index;

    public TranslateClickListener(MovieActivity activity, EditText editText, String arrayMode, int index) {
        this.activity = activity;
        this.editText = editText;
        this.arrayMode = arrayMode;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        String text = editText.getText().toString();
        // Any mode other than "1" edits the secondary list.
        ArrayList<SubtitleEntry> list = "1".equals(arrayMode) ? activity.primarySubtitles : activity.secondarySubtitles;
        if (text.isEmpty() || list == null) return;
        SubtitleEntry entry = list.get(index);
        // A new entry replaces the old one, keeping its time, language and colour; index must lie
        // within the list.
        list.set(index, new SubtitleEntry(entry.getTime(), text, entry.getLang(), entry.getColor()));
        // Rebinds just this row instead of the whole list.
        if (activity.adapter != null) activity.adapter.notifyItemChanged(index);
    }
}
