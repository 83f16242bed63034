/*
 * Binds a subtitle list to a RecyclerView with one TextView per entry, showing the entry's text on
 * the entry's stored background colour. The list reference is kept as given, so colour changes
 * made to entries appear once their rows are bound again.
 */
package com.obroza.watch.subtitle;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each subtitle's text on its colour. A null list shows no rows.
 */
public class SubtitleAdapter extends RecyclerView.Adapter<SubtitleAdapter.ViewHolder> {
    private MovieActivity activity;
    private ArrayList<SubtitleEntry> subtitles;

    public SubtitleAdapter(MovieActivity activity, ArrayList<SubtitleEntry> subtitles) {
        this.activity = activity;
        this.subtitles = subtitles;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout's root must be a TextView, because both the cast and ViewHolder rely on
        // it.
        return new ViewHolder((TextView) LayoutInflater.from(activity).inflate(R.layout.subtitle_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SubtitleEntry entry = subtitles.get(position);
        holder.text.setText(entry.getText());
        // The colour is set on every bind because a recycled view still has the previous entry's
        // colour.
        holder.text.setBackgroundColor(entry.getColor());
    }

    @Override
    public int getItemCount() {
        // The null check lets this adapter show a secondary list that has not been loaded.
        return subtitles == null ? 0 : subtitles.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        ViewHolder(TextView view) {
            super(view);
            text = view;
        }
    }
}
