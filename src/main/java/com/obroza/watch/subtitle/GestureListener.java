/*
 * Gesture callbacks for a RecyclerView touch listener. A single tap is reported as handled, and a
 * long press is matched to the row under the finger and passed to the item listener with that
 * row's adapter position.
 */
package com.obroza.watch.subtitle;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tells RecyclerTouchListener that a single tap happened, and hands a long press on a row to the
 * listener's onItemLongClick.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private RecyclerView recyclerView;
    private ItemClickListener itemListener;

    public GestureListener(MovieActivity.RecyclerTouchListener touchListener, MovieActivity activity,
                           RecyclerView recyclerView, ItemClickListener itemListener) {
        this.recyclerView = recyclerView;
        this.itemListener = itemListener;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Returning true makes GestureDetector.onTouchEvent return true for the tap, and the
        // caller uses that result to tell a tap apart from other touches.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // A press between or outside the rows finds no child and is ignored.
        if (child != null && itemListener != null) {
            itemListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
        }
    }
}
