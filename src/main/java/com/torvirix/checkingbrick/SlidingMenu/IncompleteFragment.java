/*
 * Shows every item not yet checked in the current list as one flat list, gathered from all
 * categories of the activity's shared category list. Each rebuild walks categories 0 to
 * CategoryList.TOTAL - 1, keeps items whose checked flag is false, and stamps each one with its
 * category index so later saves know where it belongs. Row taps reach listeners that read the row
 * position from the view tag. Checking and deleting ask for confirmation first, and editing opens
 * an edit fragment whose callback writes the changes back. Each save or delete goes to the
 * database through Helper, then reloads that one category into the activity's list.
 */
package com.torvirix.checkingbrick.SlidingMenu;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.evlavan.lib.draglistviewlib.DragListView;
import com.torvirix.checkingbrick.CallbackManager;
import com.torvirix.checkingbrick.CategoryList;
import com.torvirix.checkingbrick.Helper;
import com.torvirix.checkingbrick.Item;
import com.torvirix.checkingbrick.R;
import com.torvirix.checkingbrick.Singleton;
import com.torvirix.checkingbrick.StartActivity;
import com.torvirix.checkingbrick.SweetAlertExtend.SweetAlertDialog;
import com.torvirix.checkingbrick.SweetAlertExtend.SweetAlertDialog.OnSweetClickListener;
import com.torvirix.checkingbrick.WeightUnit;

import java.util.ArrayList;

public class IncompleteFragment extends Fragment {

	private EasyTracker mEasyTracker;
	private StartActivity mActivity;
	private ItemListAdapter mItemListAdapter;
	/**
	 * The adapter, the row view tags and the edit callback all index into this list by position,
	 * so every removal is followed by notifyDataSetChanged to rebind the tags.
	 */
	private ArrayList<Item> mItems;
	private Helper mHelper;
	private boolean isWeightUnitChanged = false;
	private boolean isDataChanged = false;
	/**
	 * One listener instance serves every row; the position comes from the tag that getView set on
	 * the clicked view.
	 */
	OnClickListener mDeleteListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			int position = (Integer) v.getTag();
			deleteItem(position);
		}
	};

	OnClickListener mEditListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			editItem((Integer) v.getTag());
		}
	};

	OnClickListener mCheckedListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			alertCheckItem((Integer) v.getTag());
		}
	};

	CallbackManager.ItemEditListener itemEditListener = new CallbackManager.ItemEditListener() {
		@Override
		public void onItemEditCallback(Item modifiedItem, int category_id,
				int itemIndex) {
			// itemIndex is the position in mItems that editItem sent as ITEM_ID, not a database id.
			// It must still point at the same row when the edit returns.
			Item item = mItems.get(itemIndex);
			// Fields are copied onto the existing Item object rather than replacing it, so the
			// object in mItems keeps its place and is updated in place.
			item.setItemUUID(modifiedItem.getItemUUID());
			item.setImgURL(modifiedItem.getImgURL());
			item.setPhoto(modifiedItem.getPhoto());
			item.setName(modifiedItem.getName());
			item.setWeight(modifiedItem.getWeight());
			item.setQuantity(modifiedItem.getQuantity());
			item.setSpec(modifiedItem.getSpec());
			item.setPurchaseDate(modifiedItem.getPurchaseDate());
			item.setComment(modifiedItem.getComment());
			isDataChanged = true;
			mItemListAdapter.notifyDataSetChanged();
			// The save runs after the adapter refresh, using the category id the edit fragment
			// sent back and the activity's current list id.
			doUpdateItem(item, category_id, mActivity.mListId);
			isDataChanged = false;
		}
	};

	/**
	 * Registered with the activity in onAttach. Unlike onResume, it rebuilds mItems from the
	 * in-memory category list without reading the database.
	 */
	CallbackManager.UpdateListListener updateListListener = new CallbackManager.UpdateListListener() {

		@Override
		public void onUpdateListCallback() {
			if (mItems != null) {
				mItems.clear();
			}
			// A new list is always created, so mItems is never null after this; with a null
			// category list the screen shows no rows.
			mItems = new ArrayList<Item>();
			if (mActivity.mCategoryList != null) {
				for (int i = 0; i < CategoryList.TOTAL; i++) {

					ArrayList<Item> items = mActivity.mCategoryList
							.getCategory(i);
					for (Item item : items) {
						if (!item.isChecked()) {
							// The category index is stored on the item because the flat list loses
							// the per-category grouping; delete, check and edit read it back.
							item.setCategoryId(i);
							mItems.add(item);
						}
					}
				}
			}
			mItemListAdapter.notifyDataSetChanged();
		}
	};

	public IncompleteFragment() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// onAttach runs before onCreate, so mActivity is set by the time onCreate reads mListId
		// and mCategoryList. The cast requires the host to be a StartActivity.
		mActivity = (StartActivity) activity;
		mActivity.setOnUpdateIncompleteListListener(updateListListener);

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the shared list layout, hiding the back arrow, add button and drag list so that
		// only a plain ListView with a fixed title and icon remains.
		View rootView = inflater.inflate(R.layout.fragment_list, container,
				false);

		// Remove imgBack
		ImageView imgBack = (ImageView) rootView
				.findViewById(R.id.listview_back);
		imgBack.setVisibility(View.GONE);

		// Remove imgAddNewItem
		ImageView imgAddNewItem = (ImageView) rootView
				.findViewById(R.id.btn_add_new_item);
		imgAddNewItem.setVisibility(View.GONE);

		ListView listmode_listview = (ListView) rootView
				.findViewById(R.id.listmode_listview);

		TextView txtListViewCategoryTitle = (TextView) rootView
				.findViewById(R.id.listview_category_title);
		txtListViewCategoryTitle.setText(getString(R.string.title_activity_incomplete));

		ImageView imgListViewCategoryPic = (ImageView) rootView
				.findViewById(R.id.listview_category_pic);
		imgListViewCategoryPic.setImageResource(R.drawable.ic_shop);

		listmode_listview.setVisibility(View.VISIBLE);
		DragListView dragListView = (DragListView) rootView
				.findViewById(R.id.drag_list_view);
		dragListView.setVisibility(View.GONE);

		// The adapter reads mItems when it draws, so onCreate must already have filled the list.
		mItemListAdapter = new ItemListAdapter();
		listmode_listview.setAdapter(mItemListAdapter);





		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mEasyTracker = EasyTracker.getInstance(getActivity());

		mHelper = new Helper(getActivity());


		// Replaces the activity's category list with a fresh read, so other code reading
		// mActivity.mCategoryList sees the same data as this screen.
		mActivity.mCategoryList = mHelper
				.readCategoryListFromDatabase(mActivity.mListId);

		mItems = new ArrayList<Item>();


		if (mActivity.mCategoryList != null) {
			for (int i = 0; i < CategoryList.TOTAL; i++) {
				ArrayList<Item> items = mActivity.mCategoryList.getCategory(i);
				for (Item item : items) {
					if (!item.isChecked()) {
						item.setCategoryId(i);
						mItems.add(item);
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mEasyTracker != null) {
			mEasyTracker.set(Fields.SCREEN_NAME, getClass().getSimpleName());
			mEasyTracker.send(MapBuilder.createAppView().build());
		}
		mActivity.setCurrentState(Singleton.State.MODE_INCOMPLETE);


		// Reads again on every resume, so changes saved while this fragment was paused are shown.
		mActivity.mCategoryList = mHelper
				.readCategoryListFromDatabase(mActivity.mListId);

		mItems = new ArrayList<Item>();

		if (mActivity.mCategoryList != null) {
			for (int i = 0; i < CategoryList.TOTAL; i++) {
				ArrayList<Item> items = mActivity.mCategoryList.getCategory(i);
				for (Item item : items) {
					if (!item.isChecked()) {
						item.setCategoryId(i);
						mItems.add(item);
					}
				}
			}
		}
		// mItemListAdapter is created in onCreateView, which runs before onResume.
		mItemListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * The toast is shown before the write. After saving, only that category is re-read into the
	 * activity's list; mItems is not rebuilt here and keeps its own references.
	 */
	private void doUpdateItem(Item item, int category_id, long list_id) {
		Toast.makeText(getActivity(), getString(R.string.toast_save_done),
				Toast.LENGTH_SHORT).show();
		item.setModify(true);
		mHelper.updateItemToDatebase(item, category_id, list_id);
		mActivity.mCategoryList.setCategory(
				mHelper.readCategoryItemsFromDatebase(list_id, category_id),
				category_id);
	}

	/**
	 * Follows the same order as doUpdateItem: delete in the database, then replace that category
	 * in memory with a fresh read.
	 */
	private void doDeleteItem(Item item, int category_id, long list_id) {
		Toast.makeText(getActivity(), getString(R.string.toast_delete_done),
				Toast.LENGTH_SHORT).show();
		mHelper.deleteItemFromDatebase(item, category_id, list_id);
		mActivity.mCategoryList.setCategory(
				mHelper.readCategoryItemsFromDatebase(list_id, category_id),
				category_id);
	}



	/**
	 * getItemId returns the position itself, so a row's id shifts whenever an earlier item is
	 * removed.
	 */
	private class ItemListAdapter extends BaseAdapter {
		private LayoutInflater mInflator;

		public ItemListAdapter() {
			mInflator = getActivity().getLayoutInflater();
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListViewHolder viewHolder;
			// Child views are looked up only when a new row is inflated; a recycled row gets its
			// holder back from the view tag.
			if (convertView == null) {
				convertView = mInflator.inflate(R.layout.list_view_item, null);
				viewHolder = new ListViewHolder();
				viewHolder.itemChecked = (CheckBox) convertView
						.findViewById(R.id.checked_box);

				viewHolder.itemName = (TextView) convertView
						.findViewById(R.id.text_view_name);
				viewHolder.itemWeight = (TextView) convertView
						.findViewById(R.id.text_view_item_weight);
				viewHolder.itemWeightUnit = (TextView) convertView
						.findViewById(R.id.text_view_item_weight_unit);

				viewHolder.itemDelete = (ImageView) convertView
						.findViewById(R.id.btn_delete);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ListViewHolder) convertView.getTag();
			}



			viewHolder.itemName.setText(mItems.get(position).getName());
			// The shown weight is per-item weight times quantity; for example, 250 and 3 give 750,
			// which is passed through WeightUnit.getLegalWeightNumber before display.
			double weight = (mItems.get(position).getWeight())
					* (mItems.get(position).getQuantity());
			viewHolder.itemWeight.setText(String
					.valueOf(WeightUnit.getLegalWeightNumber(weight)));


			// 0 = g, 1 = kg, 2 = oz, 3 = lb
			switch (mActivity.mCategoryList.getUnit()) {
			// There is no default branch, so a unit outside these four constants leaves whatever
			// label text the recycled row last held.
			case WeightUnit.GRAM:
				viewHolder.itemWeightUnit.setText(R.string.item_weight_unit_g);
				break;
			case WeightUnit.KG:

				viewHolder.itemWeightUnit.setText(R.string.item_weight_unit_kg);
				break;
			case WeightUnit.OUNCE:

				viewHolder.itemWeightUnit.setText(R.string.item_weight_unit_oz);
				break;
			case WeightUnit.LB:

				viewHolder.itemWeightUnit.setText(R.string.item_weight_unit_lb);
				break;


			}




			// Tags and listeners are set on every bind, not only at inflation, because a recycled
			// row may now show a different position.
			viewHolder.itemChecked.setTag(position);
			viewHolder.itemChecked.setOnClickListener(mCheckedListener);
			// The box is set from the model each time, which undoes the on-screen toggle of a
			// click when the dialog is cancelled and the row is redrawn.
			if (!mItems.get(position).isChecked()) {
				viewHolder.itemChecked.setChecked(false);
			} else {
				viewHolder.itemChecked.setChecked(true);
			}

			viewHolder.itemName.setTag(position);
			viewHolder.itemName.setOnClickListener(mEditListener);


			viewHolder.itemWeight.setTag(position);
			viewHolder.itemWeight.setOnClickListener(mEditListener);


			viewHolder.itemDelete.setTag(position);
			viewHolder.itemDelete.setOnClickListener(mDeleteListener);




			return convertView;
		}
	}

	/**
	 * Holds a row's child views and is stored as that row's tag.
	 */
	static class ListViewHolder {

		CheckBox itemChecked;
		ImageView itemDelete;

		TextView itemName;
		TextView itemWeight;
		TextView itemWeightUnit;

	}

	/**
	 * The position is captured when the row is tapped, and the dialog later uses it to look up the
	 * item, so mItems must not change while the dialog is open.
	 */
	private void deleteItem(int position) {
		final int deletePosition = position;
		new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE)
				.setTitleText(getString(R.string.alert_delete))
				.setConfirmClickListener(R.string.dialog_ok_button,
						new OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								// The item is read before removal so its category index is still
								// available for the database delete.
								Item item = mItems.get(deletePosition);
								mItems.remove(deletePosition);
								mItemListAdapter.notifyDataSetChanged();
								isDataChanged = true;
								doDeleteItem(item, item.getCategoryId(),
										mActivity.mListId);
				sweetAlertDialog.dismissWithAnimation();
							}
				}).setCancelClickListener(R.string.dialog_cancel_button, null)
				.show();

	}

	/**
	 * A CheckBox click has already toggled the box on screen by the time this runs. Confirming
	 * makes the change stick, while cancelling resets it.
	 */
	private void alertCheckItem(int position) {
		final int index = position;
		new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE)
				.setTitleText(getString(R.string.alert_check))
				.setConfirmClickListener(R.string.dialog_ok_button,
						new OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {

								Item item = mItems.get(index);
								// A checked item no longer belongs in this list, so it leaves
								// mItems but is still saved, with its checked flag, to its own
								// category.
								item.setChecked(true);
								mItems.remove(index);
								mItemListAdapter.notifyDataSetChanged();
								isDataChanged = true;
								doUpdateItem(item, item.getCategoryId(),
										mActivity.mListId);
				sweetAlertDialog.dismissWithAnimation();
							}
				})
				.setCancelClickListener(R.string.dialog_cancel_button,
						new OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								// Clears the model flag and redraws, which unticks the box through
								// getView.
								mItems.get(index).setChecked(false);
								mItemListAdapter.notifyDataSetChanged();
				sweetAlertDialog.dismissWithAnimation();
							}
				}).show();

	}

	/**
	 * Opens the edit form on top of the list in R.id.realtabcontent, and addToBackStack lets Back
	 * return to this screen.
	 */
	private void editItem(int itemPosition) {
		ListItemEditFragment listItemEditFragment = new ListItemEditFragment();
		listItemEditFragment.setOnItemEditListener(itemEditListener);


		Bundle bundle = new Bundle();
		Item item = mItems.get(itemPosition);
		// Weight and quantity travel as strings. ITEM_ID is the position in mItems, which the edit
		// callback uses to find the row again.
		bundle.putString("itemUUID", item.getItemUUID());
		bundle.putString("img_URL", item.getImgURL());
		bundle.putString("name", item.getName());
		bundle.putString("weight", String.valueOf(item.getWeight()));
		bundle.putString("quantity", String.valueOf(item.getQuantity()));
		bundle.putString("spec", item.getSpec());
		bundle.putString("date", item.getPurchaseDateString());
		bundle.putString("photo", item.getPhoto());
		bundle.putString("comment", item.getComment());
		bundle.putInt("itemSortIndex", item.getItemSortIndex());
		bundle.putInt("ITEM_ID", itemPosition);

		bundle.putInt("CATEGORY_ID", item.getCategoryId());
		// The list's unit is sent along with the item data.
		bundle.putInt("WEIGHT_UNIT", mActivity.mCategoryList.getUnit());

		listItemEditFragment.setArguments(bundle);

		getFragmentManager().beginTransaction()
				.add(R.id.realtabcontent, listItemEditFragment)
				.addToBackStack(null).commit();

	}


}
