/*
 * Holds the item list behind a RecyclerView and keeps the view told of every change, so the rows
 * match the list. DragListView's touch callback calls moveItem each time a dragged row passes
 * another, and reads mDragOnLongPress to decide whether a long press starts a drag. Subclasses
 * bind rows and can override the click hooks in ViewHolder.
 */
package com.evlavan.lib.draglistviewlib;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * Adapter over a list of items whose rows can be dragged to a new place in the list.
 */
public abstract class DragItemAdapter<T, VH extends DragItemAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * The caller's list itself, not a copy; changing it outside these methods needs a notify call
     * from the caller, or the rows fall out of step.
     */
    protected List<T> mItemList;
    /**
     * Read by DragListView's callback on every touch, so the value set in the constructor holds
     * for the adapter's life.
     */
    boolean mDragOnLongPress;

    /**
     * With dragOnLongPress true, a long press on a row starts its drag.
     */
    public DragItemAdapter(boolean dragOnLongPress) {
        mDragOnLongPress = dragOnLongPress;
    }

    public void setItemList(List<T> itemList) {
        mItemList = itemList;
        notifyDataSetChanged();
    }

    public List<T> getItemList() {
        return mItemList;
    }

    public void addItem(int pos, T item) {
        mItemList.add(pos, item);
        notifyItemInserted(pos);
    }

    public T removeItem(int pos) {
        T item = mItemList.remove(pos);
        notifyItemRemoved(pos);
        return item;
    }

    /**
     * Moves the item at fromPos to toPos; called while a row is dragged.
     */
    void moveItem(int fromPos, int toPos) {
        // Removing first and then inserting gives the right order in either direction; for
        // example, moving 0 to 2 in [A, B, C] gives [B, C] and then [B, C, A].
        mItemList.add(toPos, mItemList.remove(fromPos));
        notifyItemMoved(fromPos, toPos);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mItemList == null ? 0 : mItemList.size();
    }

    /**
     * Subclasses call this first; rows are wired to their holder in ViewHolder.
     */
    @Override
    public void onBindViewHolder(VH holder, int position) {
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Because ViewHolder is an inner class, each holder belongs to one adapter instance, and
         * the listeners on the whole row send clicks to the overridable hooks below.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClicked(view);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return onItemLongClicked(view);
                }
            });
        }

        public void onItemClicked(View view) {
        }

        public boolean onItemLongClicked(View view) {
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }
}
