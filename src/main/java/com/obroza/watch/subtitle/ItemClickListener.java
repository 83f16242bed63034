/*
 * Callback for a tap or a long press on a list row, given the row's view and position.
 */
package com.obroza.watch.subtitle;

import android.view.View;

public interface ItemClickListener {
    public void onItemClick(View view, int position);
    public void onItemLongClick(View view, int position);
}
