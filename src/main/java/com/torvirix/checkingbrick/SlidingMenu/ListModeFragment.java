/*
 * Shows one category of a stored gear list as a drag-sortable list, and saves every check, edit,
 * delete and reorder back to the database. onAttach keeps the host StartActivity and registers
 * this fragment's update and saving listeners with it. onCreate reloads the whole category list
 * from the database into the activity's shared mCategoryList and takes this category's items from
 * it. onCreateView binds those items to a DragListView adapter. Adds and edits go through
 * ListItemEditFragment, which reports back through itemEditListener; every change path ends in
 * doSaving. The host must set the total-weight and category-name listeners, because they are
 * called without null checks.
 */
package com.torvirix.checkingbrick.SlidingMenu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.evlavan.lib.draglistviewlib.DragItem;
import com.evlavan.lib.draglistviewlib.DragListView;
import com.torvirix.checkingbrick.CallbackManager;
import com.torvirix.checkingbrick.CategoryList;
import com.torvirix.checkingbrick.Helper;
import com.torvirix.checkingbrick.Item;
import com.torvirix.checkingbrick.ItemAdapter.DragListviewItemAdapter;
import com.torvirix.checkingbrick.R;
import com.torvirix.checkingbrick.Singleton;
import com.torvirix.checkingbrick.StartActivity;
import com.torvirix.checkingbrick.SweetAlertExtend.SweetAlertDialog;

import java.util.ArrayList;

public class ListModeFragment extends Fragment {

	/**
	 * Host activity, cast in onAttach; it also owns the shared mCategoryList and mListId that this
	 * fragment reads and changes.
	 */
	private StartActivity mActivity;
	private Helper mHelper;
	/**
	 * Id of the stored list, copied from the activity in onCreate and used as the key for every
	 * database write.
	 */
	private long mListId;
	private EasyTracker mEasyTracker;
	/**
	 * Category being shown; it picks both the header title and icon and the slice of items taken
	 * from mCategoryList.
	 */
	private int mCategoryId;
	/**
	 * When true, doSaving writes every category instead of only this one, then clears the flag.
	 */
	private boolean isWeightUnitChanged = false;
	private boolean isDataChanged = false;
	/**
	 * Items of this category, shared with the adapter; stays null if the database read in onCreate
	 * returned no list.
	 */
	private ArrayList<Item> mItems;
	private DragListviewItemAdapter listAdapter;
	private CallbackManager.UpdateTotalWeightListener updateTotalWeightListener;
	private TextView txtListViewCategoryTitle;
	private ImageView imgListViewCategoryPic;
	private DragListView mDragListView;
	private CallbackManager.UpdateCategoryNameListener updateCategoryNameListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host is not a StartActivity; must run before onCreate,
		// which reads mActivity.mListId.
		mActivity = (StartActivity) activity;

		// Lets the activity push list reloads and save requests into this fragment.
		mActivity.setOnUpdateListListener(updateListListener);
		mActivity.setOnListModeSavingListener(savingListener);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater
				.inflate(R.layout.fragment_list, container, false);

		ImageView imgBack = (ImageView) rootView.findViewById(R.id.listview_back);
		ImageView imgAddNewItem = (ImageView) rootView
				.findViewById(R.id.btn_add_new_item);
		ListView listmode_listview = (ListView) rootView
				.findViewById(R.id.listmode_listview);

		txtListViewCategoryTitle = (TextView) rootView
				.findViewById(R.id.listview_category_title);
		imgListViewCategoryPic = (ImageView) rootView
				.findViewById(R.id.listview_category_pic);

		// Has to run after the two header views above are looked up, since setTitle writes into
		// them.
		setTitle(mCategoryId);

		// Items are shown only through the DragListView below, so the plain ListView is hidden.
		listmode_listview.setVisibility(View.GONE);

		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Going back pops this fragment off the back stack; any failure is only
					// logged.
					getFragmentManager().popBackStack();
				} catch (Exception e) {
					Singleton.Logcat.e("popBackStack ERROR:\n" + e.getMessage());
				}
			}
		});
		imgAddNewItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A position of -1 means a new item; editItem and itemEditListener both treat a
				// negative index as an append.
				editItem(-1);
			}
		});

		RelativeLayout titleContainer = (RelativeLayout) rootView
				.findViewById(R.id.titleContainerGroup);

		titleContainer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// only the Personal Gears (7) and Edit Me (15) categories can be renamed
						if (mCategoryId == CategoryList.PERSONAL_GEARS || mCategoryId == CategoryList.EDIT) {
							SweetAlertDialog renameDialog = new SweetAlertDialog(mActivity, 7)
									.setTitleText(getString(R.string.dialog_rename_category_title))
									.setConfirmClickListener(R.string.dialog_ok_button,
											new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(SweetAlertDialog sweetAlertDialog) {
											// A null result does nothing; whitespace-only text
											// turns the dialog into an error and keeps it open so
											// the user can retry.
											String newCategoryName = sweetAlertDialog.getEditText();
											if (null != newCategoryName) {
												if (newCategoryName.trim().length() == 0) {
													sweetAlertDialog.setTitleText(getString(R.string.dialog_enter_nothing_warnning))
															.changeAlertType(SweetAlertDialog.ERROR_TYPE);
												} else {
													// The name is saved first; the same dialog then
													// switches to a success state with only an OK button
													// and closes after its animation.
													savingNewCategoryName(newCategoryName);
													sweetAlertDialog.setTitleText(getString(R.string.action_done))
															.showCancelButton(false)
															.setDialogCancelable(false)
															.setConfirmClickListener(R.string.dialog_ok_button, null)
															.setCloseAfterSuccessAnimation(true)
															.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
												}
											}
										}
										})
									.setCancelClickListener(R.string.dialog_cancel_button,
											new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(SweetAlertDialog sweetAlertDialog) {
											sweetAlertDialog.dismissWithAnimation();
										}
									});
							// Clears the field so a previous entry never shows up again.
							renameDialog.setEditText("");
							renameDialog.show();
						}
					}
				});

		mDragListView = (DragListView) rootView.findViewById(R.id.drag_list_view);
		mDragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
		// Row order is part of the saved data, so only a drop at a different position triggers a
		// save.
		mDragListView.setDragListListener(new DragListView.DragListListener() {

			@Override
			public void onItemDragStarted(int position) {

			}

			@Override
			public void onItemDragEnded(int fromPosition, int toPosition) {
				if (fromPosition != toPosition) {
					doSaving();
				}
			}
		});

		mDragListView.setLayoutManager(new LinearLayoutManager(this.getContext()));

		// The adapter works on the same mItems list; the three click listeners get the row
		// position from the clicked view's tag.
		listAdapter = new DragListviewItemAdapter(mActivity, mItems, R.layout.list_view_item, true);
		listAdapter.setOnItemCheckedListener(mCheckedListener);
		listAdapter.setOnItemDeleteListener(mDeleteListener);
		listAdapter.setOnItemEditListener(mEditListener);
		mDragListView.setAdapter(listAdapter, true);
		// Rows only move up and down.
		mDragListView.setCanDragHorizontally(false);

		// Replaces the default floating view with one filled from the pressed row by MyDragItem.
		mDragListView.setCustomDragItem(new MyDragItem(getContext(),
				R.layout.list_view_item));

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEasyTracker = EasyTracker.getInstance(getActivity());

		// Any id passed to setList earlier is replaced here by the stored preference, with 0 when
		// none is stored.
		mCategoryId = getActivity().getSharedPreferences("Singleton",
				Activity.MODE_PRIVATE).getInt("mCategoryId", 0);

		mHelper = new Helper(getActivity());
		mListId = mActivity.mListId;
		// Rereads the whole list on every creation and replaces the activity's in-memory copy, so
		// edits made elsewhere are picked up.
		mActivity.mCategoryList = mHelper.readCategoryListFromDatabase(mListId);
		
		if (mActivity.mCategoryList != null)
		{
			mItems = mActivity.mCategoryList.getCategory(mCategoryId); 
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen as an app view under the class name.
		if (mEasyTracker != null) {
			mEasyTracker.set("&cd", getClass().getSimpleName());

			mEasyTracker.send(MapBuilder.createAppView().build());
		}

		mActivity.setCurrentState(Singleton.State.MODE_LIST);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen always refreshes the total weight, whether or not anything changed.
		updateTotalWeightListener.onUpdateTotalWeightCallback();
		Singleton.Logcat.e("Update Total Weight");
	}

	/**
	 * Maps a category id to its stored display name and icon. An unknown id leaves the header
	 * untouched but still sends the analytics event, with an empty label.
	 */
	private void setTitle(int categoryID) {
		
		String viewName = "";

		switch (categoryID) {

		case CategoryList.CLOTHING:
			viewName = mActivity.mCategoryList.mClothingName;
			imgListViewCategoryPic.setImageResource(R.drawable.ic_green_clothing);
			txtListViewCategoryTitle.setText(viewName);

			break;
		case CategoryList.CAMP_KITCHEN:
			viewName = mActivity.mCategoryList.mCampKitchenName;
			imgListViewCategoryPic.setImageResource(R.drawable.ic_green_kitchen);
			txtListViewCategoryTitle.setText(viewName);

			break;
		case CategoryList.FOOD:
			viewName = mActivity.mCategoryList.mFoodName;
			imgListViewCategoryPic.setImageResource(R.drawable.ic_green_food);
			txtListViewCategoryTitle.setText(viewName);

			break;
		case CategoryList.BACKPACKS:
			viewName = mActivity.mCategoryList.mBackpacksName;
			imgListViewCategoryPic.setImageResource(R.drawable.ic_green_backpack);
			txtListViewCategoryTitle.setText(viewName);

			break;
		case CategoryList.SLEEPING:
			viewName = mActivity.mCategoryList.mSleepingName;
			imgListViewCategoryPic.setImageResource(R.drawable.ic_green_bedding);
			txtListViewCategoryTitle.setText(viewName);

			break;
		case CategoryList.TENT_SHELTERS:
			viewName = mActivity.mCategoryList.mTentSheltersName;
			imgListViewCategoryPic.setImageResource(R.drawable.ic_green_shelter);
			txtListViewCategoryTitle.setText(viewName);

			break;
		case CategoryList.FIRST_AID_SURVIVAL:
			viewName = mActivity.mCategoryList.mFirstAidSurvivalName;
			imgListViewCategoryPic.setImageResource(R.drawable.ic_green_first_aid);
			txtListViewCategoryTitle.setText(viewName);

			break;
		case CategoryList.PERSONAL_GEARS:
			viewName = mActivity.mCategoryList.mPersonalGearsName;
			imgListViewCategoryPic.setImageResource(R.drawable.ic_green_personal);
			txtListViewCategoryTitle.setText(viewName);

			break;
		case CategoryList.NAVIGATION:
			viewName = mActivity.mCategoryList.mNavigationName;
			imgListViewCategoryPic.setImageResource(R.drawable.ic_green_navigation);
			txtListViewCategoryTitle.setText(viewName);

			break;
		case CategoryList.LIGHTING:
			viewName = mActivity.mCategoryList.mLightingName;
			imgListViewCategoryPic.setImageResource(R.drawable.ic_green_lighting);
			txtListViewCategoryTitle.setText(viewName);

			break;
		case CategoryList.WATER:
			viewName = mActivity.mCategoryList.mWaterName;
			imgListViewCategoryPic.setImageResource(R.drawable.ic_green_water);
			txtListViewCategoryTitle.setText(viewName);

			break;
		case CategoryList.ELECTRONICS:
			viewName = mActivity.mCategoryList.mElectronicsName;
			imgListViewCategoryPic.setImageResource(R.drawable.ic_green_electronics);
			txtListViewCategoryTitle.setText(viewName);

			break;
		case CategoryList.ACCESSORIES:
			viewName = mActivity.mCategoryList.mAccessoriesName;
			imgListViewCategoryPic.setImageResource(R.drawable.ic_green_accessories);
			txtListViewCategoryTitle.setText(viewName);

			break;
		case CategoryList.CLIMBING:
			viewName = mActivity.mCategoryList.mClimbingName;
			imgListViewCategoryPic.setImageResource(R.drawable.ic_green_climbing);
			txtListViewCategoryTitle.setText(viewName);

			break;
		case CategoryList.FURNITURE:
			viewName = mActivity.mCategoryList.mFurnitureName;
			imgListViewCategoryPic.setImageResource(R.drawable.ic_green_furniture);
			txtListViewCategoryTitle.setText(viewName);

			break;
		case CategoryList.EDIT:
			viewName = mActivity.mCategoryList.mEditName;
			imgListViewCategoryPic.setImageResource(R.drawable.ic_green_edit_me);
			txtListViewCategoryTitle.setText(viewName);

			break;
		default:
			break;
		}

		// Logs which category was opened, labelled with its current display name.
		if (mActivity.mEasyTracker != null) {

			mActivity.mEasyTracker.send(MapBuilder.createEvent(getClass().getSimpleName(), 
					getString(R.string.analytics_category),
					viewName,
					null).build());
		}
	}

	/**
	 * Only stores the id; onCreate overwrites it from preferences, so it has no effect if called
	 * before onCreate.
	 */
	public void setList(int categoryID) {
		mCategoryId = categoryID;
	}

	public void setUpdateTotalWeightListener(
			CallbackManager.UpdateTotalWeightListener updateTotalWeightListener) {
		this.updateTotalWeightListener = updateTotalWeightListener;
	}
	
	public void setUpdateCategoryName(CallbackManager.UpdateCategoryNameListener updateCategoryNameListener) {
		this.updateCategoryNameListener = updateCategoryNameListener;
	}

	/**
	 * Listeners implement
	 * */
	View.OnClickListener mDeleteListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Expects the tag to hold the row position as an Integer; any other tag throws
			// ClassCastException.
			int position = (Integer) v.getTag();
			deleteItem(position);

		}
	};

	View.OnClickListener mEditListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			editItem((Integer) v.getTag());
		}
	};

	/**
	 * Flips the checked state of the tapped row, redraws and saves at once, so the check survives
	 * leaving the screen.
	 */
	View.OnClickListener mCheckedListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			Item item = listAdapter.getItem(position);
			if (!item.isChecked()) {
				item.setChecked(true);
			} else {
				item.setChecked(false);
			}
			listAdapter.notifyDataSetChanged();
			// save data change
			doSaving();
			isDataChanged = true;
		}
	};

	/**
	 * Receives the result of ListItemEditFragment. A negative index appends at the end with the
	 * sort index equal to the old count; for example, with 3 items the new item goes to position 3
	 * with sort index 3. Otherwise the edited fields are copied onto the existing item, which
	 * keeps its UUID, image URL and category.
	 */
	CallbackManager.ItemEditListener itemEditListener = new CallbackManager.ItemEditListener() {

		@Override
		public void onItemEditCallback(Item modifiedItem,
										int category_id, 
										int itemIndex) {

			// create a new item
			if (itemIndex < 0) {
				// add one line
				int position = listAdapter.getItemCount();
				modifiedItem.setItemSortIndex(position);
				modifiedItem.setCategoryId(category_id);
				listAdapter.addItem(position, modifiedItem);
			} else {
				Item item = listAdapter.getItem(itemIndex);
				item.setPhoto(modifiedItem.getPhoto());
				item.setName(modifiedItem.getName());
				item.setWeight(modifiedItem.getWeight());
				item.setQuantity(modifiedItem.getQuantity());
				item.setSpec(modifiedItem.getSpec());
				item.setPurchaseDate(modifiedItem.getPurchaseDate());
				item.setComment(modifiedItem.getComment());
				item.setItemSortIndex(modifiedItem.getItemSortIndex());
				listAdapter.notifyDataSetChanged();
			}
			isDataChanged = true;
			// save data changes
			doSaving();
			// Weight or quantity may have changed, so the total is refreshed after saving.
			updateTotalWeightListener.onUpdateTotalWeightCallback();

			isDataChanged = false;
		}
	};
	
	/**
	 * Called by the activity after it reloads mCategoryList; takes this category's items again and
	 * hands them to the adapter.
	 */
	CallbackManager.UpdateListListener updateListListener = new CallbackManager.UpdateListListener() {
		
		@Override
		public void onUpdateListCallback() {
			mItems = mActivity.mCategoryList.getCategory(mCategoryId);
			listAdapter.setItemList(mItems);
		}
	};
	
	/**
	 * Lets the activity ask this fragment to write its current state.
	 */
	CallbackManager.SavingListener savingListener = new CallbackManager.SavingListener() {
		
		@Override
		public void onSavingCallback() {
			doSaving();
		}
	};

	/**
	 * Methods
	 */
	
	private static class MyDragItem extends DragItem {

		public MyDragItem(Context context, int layoutId) {
			super(context, layoutId);
		}

		@Override
		public void onBindDragView(View clickedView, View dragView) {
			boolean isChecked = ((CheckBox) clickedView.findViewById(R.id.checked_box)).isChecked();
			
			((CheckBox) dragView.findViewById(R.id.checked_box)).setChecked(isChecked);
			
			CharSequence name = ((TextView) clickedView.findViewById(R.id.text_view_name)).getText();
			((TextView) dragView.findViewById(R.id.text_view_name)).setText(name);
			
			CharSequence weight = ((TextView) clickedView.findViewById(R.id.text_view_item_weight)).getText();
			((TextView) dragView.findViewById(R.id.text_view_item_weight)).setText(weight);
			
			CharSequence unit = ((TextView) clickedView.findViewById(R.id.text_view_item_weight_unit)).getText();
			((TextView) dragView.findViewById(R.id.text_view_item_weight_unit)).setText(unit);
			
			// Gives the floating view the normal list-item background colour.
			dragView.setBackgroundColor(dragView.getResources().getColor(R.color.list_item_background));
		}
	}
	
	/**
	 * Updates the header, the in-memory name for the two renamable categories, and the database,
	 * then tells the listener so other screens can show the new name.
	 */
	private void savingNewCategoryName(String newName) {
			
		txtListViewCategoryTitle.setText(newName);
		switch (mCategoryId) {
		case CategoryList.PERSONAL_GEARS:
			mActivity.mCategoryList.mPersonalGearsName = newName;
			break;
		case CategoryList.EDIT:
			mActivity.mCategoryList.mEditName = newName;
			break;
		default:
			break;
		}
		mHelper.updateCategoryNameToDatebase(mActivity.mListId, mCategoryId, newName);
		updateCategoryNameListener.onUpdateCategoryNameCallback();
		
	}

	/**
	 * Writes the adapter's current list, in its current order, under this category; the cast
	 * relies on getItemList returning an ArrayList.
	 */
	private void doSaving() {
		if (!isWeightUnitChanged) {
			// update single category
			mHelper.updateCategoryToDatabase((ArrayList<Item>) listAdapter
					.getItemList(), mListId, mCategoryId);
		} else {
			// selected is all category modified
			// so set all category modified
			mActivity.mCategoryList.setAllModify(true);
			// Marks every category as modified so the whole list is rewritten, then clears the
			// flag so later saves cover this category only.
			mHelper.updateCategoryListToDatabase(mActivity.mCategoryList, mListId);
			isWeightUnitChanged = false;
		}
	}

	/**
	 * Asks for confirmation first; only OK removes the row, refreshes the total weight and saves,
	 * while Cancel just closes the dialog.
	 */
	private void deleteItem(int position) {
		if (mActivity.mEasyTracker != null) {

			String viewName = "delete item";
			mActivity.mEasyTracker.send(MapBuilder.createEvent(getClass().getSimpleName(), 
					getString(R.string.analytics_category),
					viewName,
					null).build());
		}

		// A final copy so the anonymous confirm listener can capture the position.
		final int deletePosition = position;
		SweetAlertDialog alert_dialog = new SweetAlertDialog(mActivity, SweetAlertDialog.WARNING_TYPE)
								.setTitleText(getString(R.string.alert_delete))
								.setConfirmClickListener(R.string.dialog_ok_button,
										new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog) {
										listAdapter.removeItem(deletePosition);
										listAdapter.notifyDataSetChanged();
										updateTotalWeightListener
												.onUpdateTotalWeightCallback();

										isDataChanged = true;
										// delete data change. save it
										doSaving();
										sweetAlertDialog.dismissWithAnimation();
									}
								})
								.setCancelClickListener(R.string.dialog_cancel_button, null);
								alert_dialog.show();
	}

	/**
	 * Opens the item editor on top of this screen and adds it to the back stack, so Back returns
	 * here. ITEM_ID carries the adapter position, or -1 for a new item, following the index rule
	 * used by itemEditListener.
	 */
	private void editItem(int itemPosition) {
		ListItemEditFragment listItemEditFragment = new ListItemEditFragment();
		listItemEditFragment.setOnItemEditListener(itemEditListener);

		Bundle bundle = new Bundle();
		if (itemPosition < 0) {

			if (mActivity.mEasyTracker != null) {

				String viewName = "add item";
				mActivity.mEasyTracker.send(MapBuilder.createEvent(getClass().getSimpleName(), 
						getString(R.string.analytics_category),
						viewName,
						null).build());
			}

			bundle.putInt("ITEM_ID", -1);

		} else {
			Item item = listAdapter.getItem(itemPosition);

			bundle.putString("itemUUID", item.getItemUUID());
			bundle.putString("img_URL", item.getImgURL());
			bundle.putString("name", item.getName());
			// Weight and quantity travel as strings made with String.valueOf.
			bundle.putString("weight", String.valueOf(item.getWeight()));
			bundle.putString("quantity", String.valueOf(item.getQuantity()));
			bundle.putString("spec", item.getSpec());
			bundle.putString("date", item.getPurchaseDateString());
			bundle.putString("photo", item.getPhoto());
			bundle.putString("comment", item.getComment());
			bundle.putInt("itemSortIndex", item.getItemSortIndex());
			
			bundle.putInt("ITEM_ID", itemPosition);
		}
		// Category and weight unit are sent for both new and existing items.
		bundle.putInt("CATEGORY_ID", mCategoryId);
		bundle.putInt("WEIGHT_UNIT", mActivity.mCategoryList.getUnit());

		listItemEditFragment.setArguments(bundle);
		getFragmentManager().beginTransaction()
							.add(R.id.realtabcontent, listItemEditFragment)
							.addToBackStack(null)
							.commit();
	}
}
