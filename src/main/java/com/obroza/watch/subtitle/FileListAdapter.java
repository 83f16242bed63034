/*
 * Binds a shared list of FileEntry rows to a RecyclerView. Each row shows the name and the size
 * followed by " bytes", and each row view forwards taps and long presses to one of two optional
 * ItemClickListener instances, together with the row's adapter position.
 */
package com.obroza.watch.subtitle;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each entry's name and size, and hands taps and long presses to the listeners.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.ViewHolder> {
    /**
     * The constructor keeps this reference without copying the list, so callers change the list
     * and then call refresh so that the view reads it again.
     */
    private ArrayList<FileEntry> items;
    private ItemClickListener clickListener;
    private ItemClickListener longClickListener;

    public FileListAdapter(ArrayList<FileEntry> items) {
        this.items = items;
    }

    /**
     * Redraws every row, because the adapter cannot tell which entries of the shared list changed.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(ItemClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView adds the row view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.file_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FileEntry item = items.get(position);
        holder.nameText.setText(item.getName());
        // The size is printed as a raw number, so a 1536-byte file shows as "1536 bytes".
        holder.sizeText.setText(item.getSize() + " bytes");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView nameText;
        TextView sizeText;

        ViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.fileName);
            sizeText = (TextView) view.findViewById(R.id.fileSize);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // When no listener is set, the tap does nothing.
            if (clickListener != null) clickListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // With no listener it returns false, so the press counts as unhandled. With a listener
            // it returns true, which consumes the press, so no tap follows it.
            if (longClickListener == null) return false;
            longClickListener.onItemLongClick(v, getAdapterPosition());
            return true;
        }
    }
}
