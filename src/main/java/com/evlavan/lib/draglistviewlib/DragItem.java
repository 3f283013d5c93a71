/*
 * Supplies the view that DragListView shows over the list while a row is dragged; DragListView
 * places, sizes and shows it, and onBindDragView fills it from the dragged row.
 */
package com.evlavan.lib.draglistviewlib;

import android.content.Context;
import android.view.View;

/**
 * The row shown above the list while a row is dragged.
 */
public class DragItem {
    View mDragView;

    public DragItem(Context context, int layoutId) {
        // Inflated with no parent, so it has no layout params until DragListView adds it and sizes
        // it to the dragged row.
        mDragView = View.inflate(context, layoutId, null);
    }

    /**
     * Fills dragView from the row being dragged; called when a drag starts.
     */
    public void onBindDragView(View clickedView, View dragView) {
    }
}
