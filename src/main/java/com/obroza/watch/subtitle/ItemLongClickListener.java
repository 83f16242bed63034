package com.obroza.watch.subtitle;

import android.view.View;
import android.widget.Toast;

/**
 * The file list's listener: a tap opens the entry, a long press shows its full path and size.
 */
public class ItemLongClickListener implements ItemClickListener {
    private MainActivity activity;

    public ItemLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        activity.onFileClicked(position);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // position must be a valid index into fileItems.
        FileEntry item = activity.fileItems.get(position);
        Toast.makeText(activity, item.getPath() + item.getName() + "\n" + item.getSize() + " bytes",
                Toast.LENGTH_LONG).show();
    }
}
