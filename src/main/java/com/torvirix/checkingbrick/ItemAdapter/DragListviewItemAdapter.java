/*
 * Shows each Item as a draggable row: it binds name, total weight, unit label, checkbox, quantity
 * and comment, and hands clicks to listeners set from outside. The constructor gives the item list
 * to the superclass through setItemList, and every bind then reads that list through mItemList.
 * The checkbox, the delete button and the row view each carry their bound position as a tag, so a
 * shared listener can recover the row with getItem(tag). The weight unit label is read from
 * mActivity's mCategoryList at bind time, so the row keeps no unit of its own.
 */
package com.torvirix.checkingbrick.ItemAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlavan.lib.draglistviewlib.DragItemAdapter;
import com.torvirix.checkingbrick.Item;
import com.torvirix.checkingbrick.R;
import com.torvirix.checkingbrick.StartActivity;
import com.torvirix.checkingbrick.WeightUnit;

import java.util.ArrayList;

public class DragListviewItemAdapter extends DragItemAdapter <Item, DragListviewItemAdapter.ViewHolder> {
    private View.OnClickListener mItemCheckedListener;
    private View.OnClickListener mItemDeleteListener;
    private View.OnClickListener mItemEditListener;
    /**
     * Layout resource inflated for every row. The ViewHolder looks up its child views by id inside
     * this layout.
     */
    private int mLayoutId;
    /**
     * Only the second constructor sets this, so the first one leaves it at 0.
     */
    private int mGrabHandleId;
    private StartActivity mActivity;

    /**
     * This constructor sets mActivity, which onBindViewHolder reads to pick the unit label.
     */
    public DragListviewItemAdapter(StartActivity activity, ArrayList<Item> list, int layoutId, boolean dragOnLongPress) {
        super(dragOnLongPress);

        mActivity = activity;
        mLayoutId = layoutId;
        // Stable ids come from getItemId, which returns each item's sort index. Each item
        // therefore needs a distinct sort index.
        setHasStableIds(true);
        setItemList(list);
    }

    /**
     * Sets mGrabHandleId; mActivity is taken from the list's context when the first row is made.
     */
    public DragListviewItemAdapter(ArrayList<Item> list, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        super(dragOnLongPress);

        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        setHasStableIds(true);
        setItemList(list);
    }


    public void setOnItemCheckedListener(View.OnClickListener listener) {
        mItemCheckedListener = listener;
    }

    public void setOnItemDeleteListener(View.OnClickListener listener) {
        mItemDeleteListener = listener;
    }

    public void setOnItemEditListener(View.OnClickListener listener) {
        mItemEditListener = listener;
    }

    /**
     * Returns null instead of throwing when the index is outside the list, because any exception
     * from get is caught. Callers passing a tag position must check for null.
     */
    public Item getItem(int index) {
        Item item = null;

        try {
            item = mItemList.get(index);
        } catch (Exception e) {
        }
        return item;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mActivity == null) {
            // The cast needs the list to sit in a StartActivity when the second constructor was
            // used. Otherwise it throws ClassCastException.
            mActivity = (StartActivity) parent.getContext();
        }
        final View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        String name = mItemList.get(position).getName();
        holder.itemName.setText(name);
        double weight = mItemList.get(position).getWeight();
        // The row shows the combined weight of all units. For example, weight 0.35 and quantity 3
        // give 1.05, which getLegalWeightNumber keeps at three decimals.
        weight = weight * mItemList.get(position).getQuantity();
        holder.itemWeight.setText(String.valueOf(WeightUnit.getLegalWeightNumber(weight)));
        // Codes outside the four cases set no text, so a recycled row keeps its earlier label.
        switch (mActivity.mCategoryList.getUnit()) {
            case WeightUnit.GRAM:
                holder.itemWeightUnit.setText(R.string.item_weight_unit_g);
                break;
            case WeightUnit.KG:
                holder.itemWeightUnit.setText(R.string.item_weight_unit_kg);
                break;
            case WeightUnit.OUNCE:
                holder.itemWeightUnit.setText(R.string.item_weight_unit_oz);
                break;
            case WeightUnit.LB:
                holder.itemWeightUnit.setText(R.string.item_weight_unit_lb);
                break;
        }
        // The tag is the position at bind time. A listener reads it back to know which item was
        // toggled.
        holder.itemChecked.setTag(position);
        holder.itemChecked.setOnClickListener(mItemCheckedListener);
        // Both states are set explicitly because a recycled row still holds the checkbox state of
        // the item it showed before.
        if (mItemList.get(position).isChecked()==false) {
            holder.itemChecked.setChecked(false);
        } else {
            holder.itemChecked.setChecked(true);
        }
        holder.itemDelete.setTag(position);
        holder.itemDelete.setOnClickListener(mItemDeleteListener);

        int quantity = mItemList.get(position).getQuantity();
        // A count appears only above 1, e.g. quantity 3 shows "x3". A quantity of 1 or less hides
        // the view with GONE so it takes no space.
        if (quantity > 1) {
            holder.itemQuantity.setText("x" + quantity);
            holder.itemQuantity.setVisibility(View.VISIBLE);
        } else {
            holder.itemQuantity.setText("");
            holder.itemQuantity.setVisibility(View.GONE);
        }

        String comment = mItemList.get(position).getComment();
        // Null and empty comments both hide the view. Only non-empty text is shown.
        if (comment == null) {
            holder.itemComment.setText("");
            holder.itemComment.setVisibility(View.GONE);
        } else if (!comment.equals("")) {
            holder.itemComment.setText(comment);
            holder.itemComment.setVisibility(View.VISIBLE);
        } else {
            holder.itemComment.setText("");
            holder.itemComment.setVisibility(View.GONE);
        }

        holder.itemView.setTag(position);
    }

    @Override
    public long getItemId(int position) {
        return  mItemList.get(position).getItemSortIndex();
    }

    public class ViewHolder extends DragItemAdapter<Item, DragListviewItemAdapter.ViewHolder>.ViewHolder {
        public CheckBox itemChecked;
        public TextView itemName;
        public TextView itemWeight;
        public TextView itemWeightUnit;
        public ImageView itemDelete;
        public TextView itemQuantity;
        public TextView itemComment;

        /**
         * Each lookup relies on mLayoutId containing these ids. A missing id leaves the field null
         * and fails on the next bind.
         */
        public ViewHolder(final View itemView) {
            super(itemView);
            itemChecked = (CheckBox) itemView.findViewById(R.id.checked_box);
            itemName = (TextView) itemView.findViewById(R.id.text_view_name);
            itemWeight = (TextView) itemView.findViewById(R.id.text_view_item_weight);
            itemWeightUnit = (TextView) itemView.findViewById(R.id.text_view_item_weight_unit);
            itemDelete = (ImageView) itemView.findViewById(R.id.btn_delete);
            itemQuantity = (TextView) itemView.findViewById(R.id.text_view_quantity);
            itemComment = (TextView) itemView.findViewById(R.id.text_view_comment);
        }

        @Override
        public void onItemClicked(View view) {
            // Row taps go to the edit listener, which must be set through setOnItemEditListener
            // before any row is tapped.
            mItemEditListener.onClick(view);
        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Returning true marks the long click as consumed.
            return true;
        }
    }
}
