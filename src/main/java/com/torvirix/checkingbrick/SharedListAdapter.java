/*
 * Backs a list of shared lists, each a Body, in which a row can be accepted by checking its box or
 * tapping its name, or removed with its delete icon. Either action opens a confirmation dialog on
 * the main looper and hides the parent dialog while it is open. Confirming calls replyListener
 * with the row's Post_UUID, its List_UUID, an accept flag and whether it was the last row, then
 * removes the row and shows the parent again. The listener and the parent dialog must be set
 * through their setters before any row is used.
 */
package com.torvirix.checkingbrick;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvirix.checkingbrick.SweetAlertExtend.SweetAlertDialog;
import com.torvirix.checkingbrick.Sync.Body;

import java.util.List;

public class SharedListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflator;
    private List<Body> receiveListData;
    private CallbackManager.ReplyGetShareListListener replyListener;
    private SweetAlertDialog mParentDialog;

    /**
     * The name's tag holds its row's CheckBox, so tapping the name checks the box and fires
     * checkboxClickEvent.
     */
    View.OnClickListener txtNameClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((CheckBox)v.getTag()).setChecked(true);
        }
    };

    CompoundButton.OnCheckedChangeListener checkboxClickEvent = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only a change to checked opens the dialog. The unchecking done by the dialogs also
            // fires here, with false, and is ignored.
            if(isChecked){
                showGetShareListComfirmDialog(buttonView);
            }
        }
    };

    View.OnClickListener btnDeleteClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                AlertDialog dialog;

                @Override
                public void run() {
                    new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(mContext.getString(R.string.warning_delete_share_list))
                            .setConfirmClickListener(R.string.dialog_ok_button, new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // The tag holds the position that getView set for this row.
                                    int index = (Integer) v.getTag();
                                    // Computed before removal: with one item, 1 - 1 == 0 gives
                                    // true. The third argument, false, marks a delete, while the
                                    // check path passes true.
                                    boolean isLastList = receiveListData.size() - 1 == 0;
                                    replyListener.onReplyGetShareListCallback(receiveListData.get(index).Post_UUID, receiveListData.get(index).List_UUID, false, isLastList);
                                    // Removal comes after the callback so get(index) still finds
                                    // the item. notifyDataSetChanged then rebuilds the rows, so
                                    // their tags match the new positions.
                                    receiveListData.remove(index);
                                    SharedListAdapter.this.notifyDataSetChanged();
                                    // Brings back the parent dialog that was hidden when this
                                    // confirmation opened.
                                    mParentDialog.show();
                                    mParentDialog.showWithAnimation();
                                    sweetAlertDialog.dismiss();
                                }
                            })
                            .setCancelClickListener(R.string.dialog_cancel_button, new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    mParentDialog.show();
                                    mParentDialog.showWithAnimation();
                                    sweetAlertDialog.dismiss();
                                }
                            }).setDialogCancelable(false).show();
                    // Hides the parent while the confirm dialog is shown; both buttons show it
                    // again, and back or an outside tap can't close it without them.
                    mParentDialog.hide();
                }
            });
        }
    };

    /**
     * The list is kept by reference, so removals made here change the caller's list too.
     */
    public SharedListAdapter(Context context, List<Body> data) {
        mContext = context;
        mInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        receiveListData = data;
    }

    @Override
    public int getCount() {
        return receiveListData.size();
    }

    @Override
    public Object getItem(int position) {
        return receiveListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every listener and tag below is set again for the current
        // position. The row is inflated with a null parent.
        if (convertView == null) convertView = mInflator.inflate(R.layout.list_view_item, null);

        final TextView itemWeight = (TextView) convertView.findViewById(R.id.text_view_item_weight);
        final TextView itemWeightUnit = (TextView) convertView.findViewById(R.id.text_view_item_weight_unit);
        // The weight views in the shared row layout stay hidden, because this list shows names
        // only.
        itemWeight.setVisibility(View.GONE);
        itemWeightUnit.setVisibility(View.GONE);

        final CheckBox itemChecked = (CheckBox) convertView.findViewById(R.id.checked_box);
        final TextView itemName = (TextView) convertView.findViewById(R.id.text_view_name);
        final ImageView itemDelete = (ImageView) convertView.findViewById(R.id.btn_delete);
        itemName.setText(receiveListData.get(position).List_Name);
        itemName.setTextColor(mContext.getResources().getColor(R.color.sweetalert_text_color));

        itemName.setOnClickListener(txtNameClickEvent);
        itemChecked.setOnCheckedChangeListener(checkboxClickEvent);
        itemDelete.setImageResource(R.drawable.btn_delete2_black);
        itemDelete.setOnClickListener(btnDeleteClickEvent);

        // Tags link the views: the name points to its checkbox, while the checkbox and the delete
        // icon hold the row position.
        itemName.setTag(itemChecked);
        itemChecked.setTag(position);
        itemDelete.setTag(position);

        return convertView;
    }

    /**
     * Both confirm handlers call this listener without a null check, so it must be set before any
     * row is used.
     */
    public void setOnReplyListener(CallbackManager.ReplyGetShareListListener listener) {
        replyListener = listener;
    }

    /**
     * The dialog is hidden while a confirmation is open and shown again after either button.
     */
    public void setParentDialog(SweetAlertDialog dialog) {
        mParentDialog = dialog;
    }

    private void showGetShareListComfirmDialog(final CompoundButton buttonView) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(mContext.getString(R.string.warning_get_share_list))
                        .setConfirmClickListener(R.string.dialog_ok_button, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                int index = (Integer) buttonView.getTag();
                                // Unchecking resets the box so the row can be checked again later.
                                // The false change is ignored by checkboxClickEvent.
                                buttonView.setChecked(false);
                                boolean isLastList = receiveListData.size() - 1 == 0;
                                // true marks acceptance, as opposed to the delete path's false.
                                replyListener.onReplyGetShareListCallback(receiveListData.get(index).Post_UUID, receiveListData.get(index).List_UUID, true, isLastList);
                                receiveListData.remove(index);
                                SharedListAdapter.this.notifyDataSetChanged();
                                mParentDialog.show();
                                mParentDialog.showWithAnimation();
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })
                        .setCancelClickListener(R.string.dialog_cancel_button, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                buttonView.setChecked(false);
                                mParentDialog.show();
                                mParentDialog.showWithAnimation();
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        }).setDialogCancelable(false).show();
                // The parent is hidden only after the confirmation is shown. The dialog can't be
                // cancelled, so only its two buttons bring the parent back.
                mParentDialog.hide();
            }
        });
    }
}
