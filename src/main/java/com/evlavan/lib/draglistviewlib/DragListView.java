/*
 * Wraps a RecyclerView in a FrameLayout and attaches an ItemTouchHelper whose callback reorders
 * rows by dragging. During a drag, the callback moves items in the DragItemAdapter, shows the
 * optional DragItem view over the moving row and keeps it in step with each draw. When the drag
 * ends, it hides that view, rebinds all rows and tells the DragListListener where the row started
 * and ended. mDragStartPosition links the start of a drag to its end.
 */
package com.evlavan.lib.draglistviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A RecyclerView whose rows can be dragged to reorder them.
 */
public class DragListView extends FrameLayout {

    public interface DragListListener {
        void onItemDragStarted(int position);

        void onItemDragEnded(int fromPosition, int toPosition);
    }

    private RecyclerView mRecyclerView;
    private DragItemAdapter mAdapter;
    private DragItem mDragItem;
    private DragListListener mDragListListener;
    private boolean mCanDragHorizontally = true;
    /**
     * NO_POSITION means that no drag is in progress; onSelectedChanged sets it and clearView
     * resets it.
     */
    private int mDragStartPosition = RecyclerView.NO_POSITION;

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Touch handling depends on the callback's reads of mAdapter and the drag fields, so
        // setAdapter must be called before rows can be moved.
        new ItemTouchHelper(mCallback).attachToRecyclerView(mRecyclerView);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(DragItemAdapter adapter, boolean hasFixedItemSize) {
        // Kept here because the callback calls moveItem and notifyDataSetChanged on it.
        mAdapter = adapter;
        mRecyclerView.setHasFixedSize(hasFixedItemSize);
        mRecyclerView.setAdapter(adapter);
    }

    public void setCanDragHorizontally(boolean canDragHorizontally) {
        mCanDragHorizontally = canDragHorizontally;
    }

    /**
     * The drag item's view is shown over the dragged row while it moves.
     */
    public void setCustomDragItem(DragItem dragItem) {
        // Only one drag view is kept in the layout; the old one is removed before the new one is
        // added.
        if (mDragItem != null) {
            removeView(mDragItem.mDragView);
        }
        mDragItem = dragItem;
        dragItem.mDragView.setVisibility(GONE);
        // Added after the RecyclerView, so the FrameLayout draws it on top of the rows.
        addView(dragItem.mDragView);
    }

    public void setDragListListener(DragListListener listener) {
        mDragListListener = listener;
    }

    private final ItemTouchHelper.Callback mCallback = new ItemTouchHelper.Callback() {

        @Override
        public boolean isLongPressDragEnabled() {
            // Checked on each touch; with no adapter set, a long press starts nothing.
            return mAdapter != null && mAdapter.mDragOnLongPress;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            if (mCanDragHorizontally) {
                dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
            // The swipe flags are 0, so rows are only dragged, never swiped, and onSwiped stays
            // empty.
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            // Returning true after moving the model lets the helper treat the move as done; a long
            // drag calls this once for each row it crosses.
            mAdapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // The helper also reports release as an idle state, often with a null holder, so
            // everything below runs only when a drag starts.
            if (actionState != ItemTouchHelper.ACTION_STATE_DRAG) {
                return;
            }
            mDragStartPosition = viewHolder.getAdapterPosition();
            if (mDragItem != null) {
                View dragView = mDragItem.mDragView;
                mDragItem.onBindDragView(viewHolder.itemView, dragView);
                // Sized to the dragged row so that the copy covers it exactly.
                dragView.setLayoutParams(new LayoutParams(viewHolder.itemView.getWidth(),
                        viewHolder.itemView.getHeight()));
                dragView.setVisibility(VISIBLE);
            }
            if (mDragListListener != null) {
                mDragListListener.onItemDragStarted(mDragStartPosition);
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            if (mDragItem != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                // The drag view follows the row the helper moves.
                mDragItem.mDragView.setX(recyclerView.getLeft() + viewHolder.itemView.getX());
                mDragItem.mDragView.setY(recyclerView.getTop() + viewHolder.itemView.getY());
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            if (mDragItem != null) {
                mDragItem.mDragView.setVisibility(GONE);
            }
            // A clear that follows no recorded drag start hides the view but reports nothing.
            if (mDragStartPosition == RecyclerView.NO_POSITION) {
                return;
            }
            int fromPosition = mDragStartPosition;
            // Reset before any listener runs, so a new drag starting from a listener call is not
            // mixed up with this one.
            mDragStartPosition = RecyclerView.NO_POSITION;
            // Moved rows are bound again so each row's position is current.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
            if (mDragListListener != null) {
                // The end is the row's adapter position after all moveItem calls, so a row dragged
                // from 0 to 2 reports (0, 2).
                mDragListListener.onItemDragEnded(fromPosition, viewHolder.getAdapterPosition());
            }
        }
    };
}
