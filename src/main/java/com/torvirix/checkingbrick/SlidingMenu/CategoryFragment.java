/*
 * Shows a grid of sixteen gear-category tiles, each with its name, icon, weight, unit label and
 * share of the total, plus an overall total weight and a count of unchecked items, all read from
 * the host StartActivity's mCategoryList. Tapping a tile saves its category id under "mCategoryId"
 * in the "Singleton" preferences and pushes a ListModeFragment for that category onto the back
 * stack. The unit button and activity callbacks go through doSwitchWeightUnit, which reloads the
 * list from the database, converts it, refreshes the views, saves it on a background thread and
 * notifies the list, incomplete or editor listeners that match the activity's current state.
 * onAttach must run first, since every later step reads mActivity. Tile icons and names are set
 * only after the first layout pass, because their size comes from a measured tile width.
 */
package com.torvirix.checkingbrick.SlidingMenu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.torvirix.checkingbrick.CallbackManager;
import com.torvirix.checkingbrick.CategoryList;
import com.torvirix.checkingbrick.R;
import com.torvirix.checkingbrick.Singleton;
import com.torvirix.checkingbrick.StartActivity;
import com.torvirix.checkingbrick.WeightUnit;

/**
 * The lifecycle order matters here: onAttach stores the activity and registers callbacks, onCreate
 * gets the tracker, onCreateView builds the views and the list fragment, and onResume refreshes
 * totals. The name TextViews stay null until the first global layout pass has finished.
 */
public class CategoryFragment extends Fragment {

	/**
	 * member variables
	 */
	private CategoryFragment mSelf = this;
	/**
	 * Created anew in each onCreateView and reused for every tile click. The click handler calls
	 * setList on it before adding it, so it shows the category that was tapped.
	 */
	ListModeFragment listFragment;

	/**
	 * Set in onAttach. Every weight, name and unit shown here is read through
	 * mActivity.mCategoryList, and doSwitchWeightUnit may replace that object with a fresh copy
	 * from the database.
	 */
	private StartActivity mActivity;
	/**
	 * Obtained in onCreate and used in onResume only when it is non-null.
	 */
	private EasyTracker mEasyTracker;

	/**
	 * Fetched again on each tile click, so it does not depend on the copy taken in onCreateView.
	 */
	private SharedPreferences sharedPreferences;

	/**
	 * Resolved in onCreateView from R.color.prime_color and applied to every category name in the
	 * init methods.
	 */
	private int fontNameColor;
	private int fontWeightColor;
	private final float fontWeightSize = 9f;
	/**
	 * Stays 0 until the first global layout pass, where it becomes 55% of the shelter tile's
	 * width. The init methods read it to size each icon as a square.
	 */
	private int itemImageSize;

	
	private String totalWeight = "0";
	private String totalWeightUnit = "g";

	/**
	 * UI Component
	 */
	ImageView imgvShelter;
	/**
	 * Assigned only inside the init methods, which run from the one-shot layout listener, not from
	 * initComponent.
	 */
	ImageView imgvClothing;
	ImageView imgvCooking;
	ImageView imgvBedding;
	ImageView imgvBackpack;
	ImageView imgvFoodWater;
	ImageView imgvNavigation;
	ImageView imgvFirstAidKit;
	ImageView imgvPersonal;
	ImageView imgvLighting;
	ImageView imgvWater;
	ImageView imgvElectronics;
	ImageView imgvClimbing;
	ImageView imgvAccessories;
	ImageView imgvFurniture;
	ImageView imgvEdit;

	/**
	 * These name views are null until the layout listener has run the init methods.
	 * updateCategoryName dereferences all of them.
	 */
	TextView txtShelterName;
	TextView txtClothingName;
	TextView txtCookingName;
	TextView txtBeddingName;
	TextView txtBackpackName;
	TextView txtFoodWaterName;
	TextView txtNavigationName;
	TextView txtFirstAidKitName;
	TextView txtPersonalName;
	TextView txtLightingName;
	TextView txtWaterName;
	TextView txtElectronicsName;
	TextView txtClimbingName;
	TextView txtAccessoriesName;
	TextView txtFurnitureName;
	TextView txtEditName;

	/**
	 * Filled by updateTotalWeight and doSwitchWeightUnit. Its unit label is set in
	 * setViewWeightUnit.
	 */
	TextView txtTotalWeight;
	TextView txtTotalWeightUnit;
	/**
	 * Shows getTotalUncheckItemCount() from the category list, as a plain number.
	 */
	TextView txtIncompleteNumberic;

	/**
	 * The unit button cycles the weight unit. The other button asks the activity to switch tabs.
	 */
	LinearLayout btnChangeWeightUnit;
	LinearLayout btnChangeToIncompleteMode;

	/**
	 * Each parent layout is a clickable tile. They all share CategoryItemClickEventListener, which
	 * tells them apart by view id.
	 */
	RelativeLayout layoutBackpackParent;
	RelativeLayout layoutShelterParent;
	RelativeLayout layoutBeddingParent;
	RelativeLayout layoutClothingParent;
	RelativeLayout layoutLightingParent;
	RelativeLayout layoutCookingParent;
	RelativeLayout layoutFoodWaterParent;
	RelativeLayout layoutWaterParent;
	RelativeLayout layoutElectronicsParent;
	RelativeLayout layoutClimbingParent;
	RelativeLayout layoutAccessoriesParent;
	RelativeLayout layoutFurnitureParent;
	RelativeLayout layoutNavigationParent;
	RelativeLayout layoutFirstAidKitParent;
	RelativeLayout layoutPersonalParent;
	RelativeLayout layoutEditParent;
	

	/**
	 * Group views for the tiles. The imgIcon, txtName, txtWeight, category_weight_nuit and
	 * category_weight_percentage children are looked up inside each group, so the same child ids
	 * resolve to a different view per tile.
	 */
	View gShelter;
	View gClothing;
	View gCooking;
	View gBedding;
	View gBackpack;
	View gFood;
	View gWater;
	View gNavigation;
	View gFirstAidKit;
	View gPersonal;
	View gLighting;
	View gElectronics;
	View gClimbing;
	View gAccessories;
	View gFurniture;
	View gEdit;

	/**
	 * OnClickListener
	 */
	View.OnClickListener CategoryItemClickEventListener = new View.OnClickListener() {

		// Maps the tapped tile's view id to a CategoryList constant, points listFragment at it,
		// and persists it synchronously with commit() before the transaction. A view id not in the
		// switch skips both steps but still adds listFragment with whatever list it last had.
		@Override
		public void onClick(View v) {

			// Read from the activity at click time, under the same "Singleton" name and mode used
			// in onCreateView.
			sharedPreferences = getActivity().getSharedPreferences("Singleton",
					Context.MODE_PRIVATE);
			switch (v.getId()) {
			case R.id.layoutBackpackParent:
				listFragment.setList(CategoryList.BACKPACKS);
				sharedPreferences.edit()
						.putInt("mCategoryId", CategoryList.BACKPACKS).commit();
				break;
			case R.id.layoutShelterParent:
				listFragment.setList(CategoryList.TENT_SHELTERS);
				sharedPreferences.edit()
						.putInt("mCategoryId", CategoryList.TENT_SHELTERS).commit();
				break;
			case R.id.layoutBeddingParent:
				listFragment.setList(CategoryList.SLEEPING);
				sharedPreferences.edit()
						.putInt("mCategoryId", CategoryList.SLEEPING).commit();
				break;
			case R.id.layoutClothingParent:
				listFragment.setList(CategoryList.CLOTHING);
				sharedPreferences.edit()
						.putInt("mCategoryId", CategoryList.CLOTHING).commit();
				break;
			case R.id.layoutLightingParent:
				listFragment.setList(CategoryList.LIGHTING);
				sharedPreferences.edit()
						.putInt("mCategoryId", CategoryList.LIGHTING).commit();
				break;
			case R.id.layoutCookingParent:
				listFragment.setList(CategoryList.CAMP_KITCHEN);
				sharedPreferences.edit()
						.putInt("mCategoryId", CategoryList.CAMP_KITCHEN)
						.commit();
				break;
			// The food tile's layout id is layoutFoodParent. It is bound to the field
			// layoutFoodWaterParent in initComponent, so this case covers that field.
			case R.id.layoutFoodParent:
				listFragment.setList(CategoryList.FOOD);
				sharedPreferences.edit()
						.putInt("mCategoryId", CategoryList.FOOD).commit();
				break;
			case R.id.layoutWaterParent:
				listFragment.setList(CategoryList.WATER);
				sharedPreferences.edit()
						.putInt("mCategoryId", CategoryList.WATER).commit();
				break;
			case R.id.layoutElectronicsParent:
				listFragment.setList(CategoryList.ELECTRONICS);
				sharedPreferences.edit()
						.putInt("mCategoryId", CategoryList.ELECTRONICS).commit();
				break;
			case R.id.layoutClimbingParent:
				listFragment.setList(CategoryList.CLIMBING);
				sharedPreferences.edit()
						.putInt("mCategoryId", CategoryList.CLIMBING).commit();
				break;
			case R.id.layoutAccessoriesParent:
				listFragment.setList(CategoryList.ACCESSORIES);
				sharedPreferences.edit()
						.putInt("mCategoryId", CategoryList.ACCESSORIES).commit();
				break;
			case R.id.layoutNavigationParent:
				listFragment.setList(CategoryList.NAVIGATION);
				sharedPreferences.edit()
						.putInt("mCategoryId", CategoryList.NAVIGATION).commit();
				break;
			case R.id.layoutFurnitureParent:
				listFragment.setList(CategoryList.FURNITURE);
				sharedPreferences.edit()
						.putInt("mCategoryId", CategoryList.FURNITURE).commit();
				break;
			case R.id.layoutFirstAidKitParent:
				listFragment.setList(CategoryList.FIRST_AID_SURVIVAL);
				sharedPreferences.edit()
						.putInt("mCategoryId",
								CategoryList.FIRST_AID_SURVIVAL).commit();
				break;
			case R.id.layoutPersonalParent:
				listFragment.setList(CategoryList.PERSONAL_GEARS);
				sharedPreferences.edit()
						.putInt("mCategoryId", CategoryList.PERSONAL_GEARS)
						.commit();
				break;
			// The sixteenth tile stores CategoryList.EDIT in the same key as the other categories.
			case R.id.layoutEditParent:
				listFragment.setList(CategoryList.EDIT);
				sharedPreferences.edit()
						.putInt("mCategoryId", CategoryList.EDIT).commit();
				break;
			}

			// Uses add rather than replace, so this fragment stays in the container underneath.
			// addToBackStack(null) lets Back pop the list and return to the grid.
			getFragmentManager().beginTransaction()
					.add(R.id.realtabcontent, listFragment).addToBackStack(null).commit();
			
			
			
		}
	};

	/**
	 * On total weight updated
	 */
	CallbackManager.UpdateTotalWeightListener updateTotalWeightEventListener = new CallbackManager.UpdateTotalWeightListener() {

		// Called by the activity and by listFragment after item weights change. Totals are
		// refreshed before names, and both read the current mCategoryList.
		@Override
		public void onUpdateTotalWeightCallback() {
			updateTotalWeight();
			updateCategoryName();
		}
	};

	/**
	 * weight unit change listener
	 */
	CallbackManager.WeightUnitChangeListener weightUnitChangeListener = new CallbackManager.WeightUnitChangeListener() {
		// Runs when a unit change comes from elsewhere in the activity. It converts and saves
		// through doSwitchWeightUnit, then re-reads the names from the reloaded list.
		@Override
		public void onWeightUnitChangeCallback(int newUnit) {
			doSwitchWeightUnit(newUnit);
			updateCategoryName();
		}
	};

	/**
	 * do update category name
	 */
	CallbackManager.UpdateCategoryNameListener updateCategoryNameListener = new CallbackManager.UpdateCategoryNameListener() {
		// Lets listFragment push renamed categories back onto the grid without recomputing any
		// weights.
		@Override
		public void onUpdateCategoryNameCallback() {
			updateCategoryName();
		}
	};

	/**
	 * on attach
	 */
	@Override
	public void onAttach(Activity activity) {
		// The cast requires the host to be a StartActivity, or a ClassCastException is thrown.
		// Registering the two listeners here lets the activity reach this fragment before any view
		// exists.
		super.onAttach(activity);

		mActivity = (StartActivity) activity;
		mActivity.setOnTotalWeightChangeListener(updateTotalWeightEventListener);
		mActivity.setOnWeightUnitChangeListener(weightUnitChangeListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = initComponent(inflater, container);

		// Handed to the tile click handler, which also fetches its own copy.
		sharedPreferences = getActivity().getSharedPreferences("Singleton",
				Context.MODE_PRIVATE);
		// The current unit is read from the in-memory list before doSwitchWeightUnit reloads from
		// the database. For example, with a TOTAL_UNIT of 4 and a current unit of 3, the modulo
		// gives (3 + 1) % 4 = 0.
		btnChangeWeightUnit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cycle through the four weight units
				doSwitchWeightUnit((mActivity.mCategoryList.getUnit() + 1) % WeightUnit.TOTAL_UNIT);
			}
		});
		btnChangeToIncompleteMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delegates to the activity's tab host with index 1. This fragment does not track
				// which tab is active.
				mActivity.switchTabHost(1);
			}
		});

		// init color
		fontNameColor = ContextCompat.getColor(mActivity.getApplicationContext(), R.color.prime_color);
		// Color.GRAY is stored here. None of the init or update methods shown reads it.
		fontWeightColor = Color.GRAY;

		// ViewTreeObserver to get the element's width
		layoutShelterParent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						// A global layout listener fires on every layout pass. Removing it on the
						// first call keeps the icons from being resized and the names reset on
						// every later layout.
						layoutShelterParent.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
						// The shelter tile's width is used for all sixteen icons. For example, a
						// width of 200 px gives Math.round(200 × 0.55) = 110 px per side.
						itemImageSize = Math.round(layoutShelterParent
								.getWidth() * 0.55f);

						// Each init method needs itemImageSize already set and its group view
						// found by initComponent. That is why they run here rather than in
						// onCreateView.
						initShelter();
						initClothing();
						initCooking();
						initBedding();
						initBackpack();
						initFoodWater();
						initNavigation();
						initFirstAidKit();
						initPersonal();
						initLighting();
						initWater();
						initElectronics();
						initAccessories();
						initClimbing();
						initEdit();
						initFurniture();
					}
				});

		// The two callbacks let the list screen refresh this grid's totals and names after edits,
		// while it is stacked on top.
		listFragment = new ListModeFragment();
		listFragment.setUpdateTotalWeightListener(updateTotalWeightEventListener);
		listFragment.setUpdateCategoryName(updateCategoryNameListener);
		

		return rootView;

	}

	@Override
	public void onResume() {
		super.onResume();

		// Tags the screen with the class's simple name, then sends an app-view hit. The tracker
		// comes from onCreate.
		if (mEasyTracker != null) {

			mEasyTracker.set("&cd", getClass().getSimpleName());
			mEasyTracker.send(MapBuilder.createAppView().build());
		}

		// doSwitchWeightUnit decides which listeners to notify by currentState, so it must be set
		// to category mode while this grid is visible.
		mActivity.setCurrentState(Singleton.State.MODE_CATEGORY);
		// This works before the first layout pass, because updateTotalWeight only touches views
		// bound in initComponent.
		updateTotalWeight();
		
		// On the first resume, the layout listener may not have run yet. The name TextViews are
		// then still null, and the empty catch swallows the resulting exception; the init methods
		// set the names once layout completes.
		try{
			updateCategoryName();
		} catch(Exception e){
			
		}
		

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Needs an attached activity, which onAttach has already provided by the time onCreate
		// runs.
		mEasyTracker = EasyTracker.getInstance(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Inflates without attaching to container, which the fragment manager attaches. It binds every
	 * tile, group, total and button view, and registers the shared click listener. onCreateView
	 * relies on btnChangeWeightUnit, btnChangeToIncompleteMode and layoutShelterParent being bound
	 * by the time this returns.
	 */
	private View initComponent(LayoutInflater inflater, ViewGroup container) {

		View rootView = inflater.inflate(R.layout.fragment_category, container, false);

		layoutBackpackParent = (RelativeLayout) rootView
				.findViewById(R.id.layoutBackpackParent);
		layoutShelterParent = (RelativeLayout) rootView
				.findViewById(R.id.layoutShelterParent);
		layoutBeddingParent = (RelativeLayout) rootView
				.findViewById(R.id.layoutBeddingParent);
		layoutClothingParent = (RelativeLayout) rootView
				.findViewById(R.id.layoutClothingParent);
		layoutLightingParent = (RelativeLayout) rootView
				.findViewById(R.id.layoutLightingParent);
		layoutCookingParent = (RelativeLayout) rootView
				.findViewById(R.id.layoutCookingParent);
		layoutFoodWaterParent = (RelativeLayout) rootView
				.findViewById(R.id.layoutFoodParent);
		layoutWaterParent = (RelativeLayout) rootView
				.findViewById(R.id.layoutWaterParent);

		layoutElectronicsParent = (RelativeLayout) rootView
				.findViewById(R.id.layoutElectronicsParent);
		layoutAccessoriesParent = (RelativeLayout) rootView
				.findViewById(R.id.layoutAccessoriesParent);
		layoutClimbingParent = (RelativeLayout) rootView
				.findViewById(R.id.layoutClimbingParent);
		layoutNavigationParent = (RelativeLayout) rootView
				.findViewById(R.id.layoutNavigationParent);
		layoutFurnitureParent = (RelativeLayout) rootView
				.findViewById(R.id.layoutFurnitureParent);
		layoutFirstAidKitParent = (RelativeLayout) rootView
				.findViewById(R.id.layoutFirstAidKitParent);
		layoutPersonalParent = (RelativeLayout) rootView
				.findViewById(R.id.layoutPersonalParent);
		layoutEditParent = (RelativeLayout) rootView
				.findViewById(R.id.layoutEditParent);
		
		// Group ids mostly follow the tile names, but gFood is bound to groupFoodWater.
		gBackpack = rootView.findViewById(R.id.groupBackpack);
		gShelter = rootView.findViewById(R.id.groupShelter);
		gBedding = rootView.findViewById(R.id.groupBedding);
		gClothing = rootView.findViewById(R.id.groupClothing);
		gLighting = rootView.findViewById(R.id.groupLighting);
		gCooking = rootView.findViewById(R.id.groupCooking);
		gFood = rootView.findViewById(R.id.groupFoodWater);
		gWater = rootView.findViewById(R.id.groupWater);

		gElectronics = rootView.findViewById(R.id.groupElectronics);
		gAccessories = rootView.findViewById(R.id.groupAccessories);
		gClimbing = rootView.findViewById(R.id.groupClimbing);
		gNavigation = rootView.findViewById(R.id.groupNavigation);
		gFurniture = rootView.findViewById(R.id.groupFurniture);
		gFirstAidKit = rootView.findViewById(R.id.groupFirstAidKit);
		gPersonal = rootView.findViewById(R.id.groupPersonal);
		gEdit = rootView.findViewById(R.id.groupEdit);

		txtTotalWeight = (TextView) rootView
				.findViewById(R.id.txtTotalWeight);
		txtTotalWeightUnit = (TextView) rootView
				.findViewById(R.id.txtTotalWeightUnit);
		
		txtIncompleteNumberic = (TextView) rootView
				.findViewById(R.id.txtIncompleteNumberic);

		btnChangeWeightUnit = (LinearLayout) rootView
				.findViewById(R.id.btnChangeWeightUnit);
		btnChangeToIncompleteMode = (LinearLayout) rootView
				.findViewById(R.id.btnChangeToIncompleteMode);
		
		// All sixteen parents share one listener instance. Adding a tile means binding it here and
		// adding a matching case to that listener's switch.
		layoutShelterParent.setOnClickListener(CategoryItemClickEventListener);
		layoutClothingParent.setOnClickListener(CategoryItemClickEventListener);
		layoutCookingParent.setOnClickListener(CategoryItemClickEventListener);
		layoutBeddingParent.setOnClickListener(CategoryItemClickEventListener);
		layoutBackpackParent.setOnClickListener(CategoryItemClickEventListener);
		layoutFoodWaterParent.setOnClickListener(CategoryItemClickEventListener);

		layoutNavigationParent
				.setOnClickListener(CategoryItemClickEventListener);
		layoutFirstAidKitParent
				.setOnClickListener(CategoryItemClickEventListener);
		layoutPersonalParent.setOnClickListener(CategoryItemClickEventListener);

		layoutLightingParent.setOnClickListener(CategoryItemClickEventListener);
		layoutWaterParent.setOnClickListener(CategoryItemClickEventListener);

		layoutElectronicsParent
				.setOnClickListener(CategoryItemClickEventListener);
		layoutAccessoriesParent
				.setOnClickListener(CategoryItemClickEventListener);

		layoutClimbingParent.setOnClickListener(CategoryItemClickEventListener);
		layoutFurnitureParent
				.setOnClickListener(CategoryItemClickEventListener);

		layoutEditParent.setOnClickListener(CategoryItemClickEventListener);

		return rootView;

	}

	/**
	 * init UI
	 */
	private void initShelter() {
		// Writes the square icon size directly into the existing layout params, then sets the
		// tile's name from the category list in the prime color. The other fifteen init methods
		// repeat this for their own group, drawable and name field.
		imgvShelter = (ImageView) gShelter.findViewById(R.id.imgIcon);
		imgvShelter.getLayoutParams().width = itemImageSize;
		imgvShelter.getLayoutParams().height = itemImageSize;
		imgvShelter.setImageResource(R.drawable.ic_green_shelter);

		txtShelterName = (TextView) gShelter.findViewById(R.id.txtName);
		txtShelterName.setTextColor(fontNameColor);
		txtShelterName.setText(mActivity.mCategoryList.mTentSheltersName);

		
		
	}

	/**
	 * This is the same pattern as initShelter, using the clothing group and mClothingName.
	 */
	private void initClothing() {
		imgvClothing = (ImageView) gClothing.findViewById(R.id.imgIcon);
		imgvClothing.getLayoutParams().width = itemImageSize;
		imgvClothing.getLayoutParams().height = itemImageSize;
		imgvClothing.setImageResource(R.drawable.ic_green_clothing);

		txtClothingName = (TextView) gClothing.findViewById(R.id.txtName);
		txtClothingName.setTextColor(fontNameColor);
		txtClothingName.setText(mActivity.mCategoryList.mClothingName);
		
	}

	private void initCooking() {
		imgvCooking = (ImageView) gCooking.findViewById(R.id.imgIcon);
		imgvCooking.getLayoutParams().width = itemImageSize;
		imgvCooking.getLayoutParams().height = itemImageSize;
		imgvCooking.setImageResource(R.drawable.ic_green_kitchen);

		txtCookingName = (TextView) gCooking.findViewById(R.id.txtName);
		txtCookingName.setTextColor(fontNameColor);
		txtCookingName.setText(mActivity.mCategoryList.mCampKitchenName);
		
	}

	private void initBedding() {
		imgvBedding = (ImageView) gBedding.findViewById(R.id.imgIcon);
		imgvBedding.getLayoutParams().width = itemImageSize;
		imgvBedding.getLayoutParams().height = itemImageSize;
		imgvBedding.setImageResource(R.drawable.ic_green_bedding);

		txtBeddingName = (TextView) gBedding.findViewById(R.id.txtName);
		txtBeddingName.setTextColor(fontNameColor);
		txtBeddingName.setText(mActivity.mCategoryList.mSleepingName);
		
	}

	private void initBackpack() {
		imgvBackpack = (ImageView) gBackpack.findViewById(R.id.imgIcon);
		imgvBackpack.getLayoutParams().width = itemImageSize;
		imgvBackpack.getLayoutParams().height = itemImageSize;
		imgvBackpack.setImageResource(R.drawable.ic_green_backpack);

		txtBackpackName = (TextView) gBackpack.findViewById(R.id.txtName);
		txtBackpackName.setTextColor(fontNameColor);
		txtBackpackName.setText(mActivity.mCategoryList.mBackpacksName);
		
	}

	/**
	 * Reads the gFood group, which is bound to groupFoodWater, and takes its text from mFoodName.
	 */
	private void initFoodWater() {
		imgvFoodWater = (ImageView) gFood.findViewById(R.id.imgIcon);
		imgvFoodWater.getLayoutParams().width = itemImageSize;
		imgvFoodWater.getLayoutParams().height = itemImageSize;
		imgvFoodWater.setImageResource(R.drawable.ic_green_food);

		txtFoodWaterName = (TextView) gFood.findViewById(R.id.txtName);
		txtFoodWaterName.setTextColor(fontNameColor);
		txtFoodWaterName.setText(mActivity.mCategoryList.mFoodName);
		
	}

	private void initNavigation() {
		imgvNavigation = (ImageView) gNavigation.findViewById(R.id.imgIcon);
		imgvNavigation.getLayoutParams().width = itemImageSize;
		imgvNavigation.getLayoutParams().height = itemImageSize;
		imgvNavigation.setImageResource(R.drawable.ic_green_navigation);

		txtNavigationName = (TextView) gNavigation.findViewById(R.id.txtName);
		txtNavigationName.setTextColor(fontNameColor);
		txtNavigationName.setText(mActivity.mCategoryList.mNavigationName);
		
	}

	private void initFirstAidKit() {
		imgvFirstAidKit = (ImageView) gFirstAidKit.findViewById(R.id.imgIcon);
		imgvFirstAidKit.getLayoutParams().width = itemImageSize;
		imgvFirstAidKit.getLayoutParams().height = itemImageSize;
		imgvFirstAidKit.setImageResource(R.drawable.ic_green_first_aid);

		txtFirstAidKitName = (TextView) gFirstAidKit.findViewById(R.id.txtName);
		txtFirstAidKitName.setTextColor(fontNameColor);
		txtFirstAidKitName.setText(mActivity.mCategoryList.mFirstAidSurvivalName);
		
	}

	private void initPersonal() {
		imgvPersonal = (ImageView) gPersonal.findViewById(R.id.imgIcon);
		imgvPersonal.getLayoutParams().width = itemImageSize;
		imgvPersonal.getLayoutParams().height = itemImageSize;
		imgvPersonal.setImageResource(R.drawable.ic_green_personal);

		txtPersonalName = (TextView) gPersonal.findViewById(R.id.txtName);
		txtPersonalName.setTextColor(fontNameColor);
		txtPersonalName.setText(mActivity.mCategoryList.mPersonalGearsName);
		
	}

	private void initLighting() {
		imgvLighting = (ImageView) gLighting.findViewById(R.id.imgIcon);
		imgvLighting.getLayoutParams().width = itemImageSize;
		imgvLighting.getLayoutParams().height = itemImageSize;
		imgvLighting.setImageResource(R.drawable.ic_green_lighting);

		txtLightingName = (TextView) gLighting.findViewById(R.id.txtName);
		txtLightingName.setTextColor(fontNameColor);
		txtLightingName.setText(mActivity.mCategoryList.mLightingName);
		
	}

	/**
	 * Water has its own tile, separate from the food group, and takes its name from mWaterName.
	 */
	private void initWater() {
		imgvWater = (ImageView) gWater.findViewById(R.id.imgIcon);
		imgvWater.getLayoutParams().width = itemImageSize;
		imgvWater.getLayoutParams().height = itemImageSize;
		imgvWater.setImageResource(R.drawable.ic_green_water);

		txtWaterName = (TextView) gWater.findViewById(R.id.txtName);
		txtWaterName.setTextColor(fontNameColor);
		txtWaterName.setText(mActivity.mCategoryList.mWaterName);
		
	}

	private void initElectronics() {
		imgvElectronics = (ImageView) gElectronics.findViewById(R.id.imgIcon);
		imgvElectronics.getLayoutParams().width = itemImageSize;
		imgvElectronics.getLayoutParams().height = itemImageSize;
		imgvElectronics.setImageResource(R.drawable.ic_green_electronics);

		txtElectronicsName = (TextView) gElectronics.findViewById(R.id.txtName);
		txtElectronicsName.setTextColor(fontNameColor);
		txtElectronicsName.setText(mActivity.mCategoryList.mElectronicsName);
		
	}

	private void initClimbing() {
		imgvClimbing = (ImageView) gClimbing.findViewById(R.id.imgIcon);
		imgvClimbing.getLayoutParams().width = itemImageSize;
		imgvClimbing.getLayoutParams().height = itemImageSize;
		imgvClimbing.setImageResource(R.drawable.ic_green_climbing);

		txtClimbingName = (TextView) gClimbing.findViewById(R.id.txtName);
		txtClimbingName.setTextColor(fontNameColor);
		txtClimbingName.setText(mActivity.mCategoryList.mClimbingName);
		
	}

	private void initAccessories() {
		imgvAccessories = (ImageView) gAccessories.findViewById(R.id.imgIcon);
		imgvAccessories.getLayoutParams().width = itemImageSize;
		imgvAccessories.getLayoutParams().height = itemImageSize;
		imgvAccessories.setImageResource(R.drawable.ic_green_accessories);

		txtAccessoriesName = (TextView) gAccessories.findViewById(R.id.txtName);
		txtAccessoriesName.setTextColor(fontNameColor);
		txtAccessoriesName.setText(mActivity.mCategoryList.mAccessoriesName);
		
	}

	private void initFurniture() {
		imgvFurniture = (ImageView) gFurniture.findViewById(R.id.imgIcon);
		imgvFurniture.getLayoutParams().width = itemImageSize;
		imgvFurniture.getLayoutParams().height = itemImageSize;
		imgvFurniture.setImageResource(R.drawable.ic_green_furniture);

		txtFurnitureName = (TextView) gFurniture.findViewById(R.id.txtName);
		txtFurnitureName.setTextColor(fontNameColor);
		txtFurnitureName.setText(mActivity.mCategoryList.mFurnitureName);
		
	}

	/**
	 * Handles the sixteenth tile. Its name comes from mEditName, which updateCategoryName also
	 * refreshes along with the other names.
	 */
	private void initEdit() {
		imgvEdit = (ImageView) gEdit.findViewById(R.id.imgIcon);
		imgvEdit.getLayoutParams().width = itemImageSize;
		imgvEdit.getLayoutParams().height = itemImageSize;
		imgvEdit.setImageResource(R.drawable.ic_green_edit_me);

		txtEditName = (TextView) gEdit.findViewById(R.id.txtName);
		txtEditName.setTextColor(fontNameColor);
		txtEditName.setText(mActivity.mCategoryList.mEditName);
		
	}

	/**
	 * this function is responsible for switching weight unit and reset
	 * component within the fragment
	 * 
	 * @param unit
	 */
	public void doSwitchWeightUnit(int unit) {

		// before switching the unit, try to load mCategoryList from database
		mActivity.mCategoryList = mActivity.mHelper
				.readCategoryListFromDatabase(mActivity.mListId);

		// Taken after the reload, so it is the unit stored in the database rather than the one
		// previously held in memory. It is passed to the editor listener as the unit to convert
		// from.
		int oldUnit = mActivity.mCategoryList.getUnit();

		// switch to the new weight unit
		mActivity.mCategoryList.switchWeightUnit(unit);

		// Uses the weightTotal field that switchWeightUnit leaves behind. updateTotalWeight uses
		// totalCheckedWeight() instead.
		String totalCheckedWeight = String.valueOf(mActivity.mCategoryList.weightTotal);
		txtTotalWeight.setText(totalCheckedWeight);
		// The unchecked count does not depend on the unit, but it is refreshed here because the
		// list was just reloaded.
		txtIncompleteNumberic.setText(String.valueOf(mActivity.mCategoryList.getTotalUncheckItemCount()));

		// setViewWeightUnit also rewrites every tile's weight and percentage. A unit outside these
		// four cases leaves the unit labels, tile weights and percentages as they were, although
		// the total and count above have already changed.
		switch (unit) {
		case WeightUnit.GRAM:
			setViewWeightUnit(R.string.item_weight_unit_g);

			break;
		case WeightUnit.KG:
			setViewWeightUnit(R.string.item_weight_unit_kg);

			break;
		case WeightUnit.OUNCE:
			setViewWeightUnit(R.string.item_weight_unit_oz);

			break;
		case WeightUnit.LB:
			setViewWeightUnit(R.string.item_weight_unit_lb);

			break;
		}

		// The save runs off the main thread so the UI is not held up. The views above already show
		// the converted values. The list and its id are taken now, so a list switch before the
		// thread runs cannot save one list's items under another list's id.
		final CategoryList list = mActivity.mCategoryList;
		final long listId = mActivity.mListId;
		// The save runs on a raw thread with no callback, so the listener notifications below run
		// without waiting for it.
		new Thread(new Runnable() {
			public void run() {
				mActivity.mHelper.updateCategoryListToDatabase(list, listId);
			}
		}).start();

		// In list mode, the visible list is told to redraw its items in the new unit.
		if (mActivity.currentState == Singleton.State.MODE_LIST
				&& mActivity.updateListListener != null) {

			mActivity.updateListListener.onUpdateListCallback();
		}

		// In edit mode, the list the editor was opened from (list or incomplete, taken from
		// lastState) is refreshed first. Then the editor gets both units so it can convert the
		// values it is showing.
		if (mActivity.currentState == Singleton.State.MODE_EDIT
				&& mActivity.itemEditorWeightUnitListener != null) {

			if (mActivity.lastState == Singleton.State.MODE_LIST) {
				if (mActivity.updateListListener != null) {
					mActivity.updateListListener.onUpdateListCallback();
				}
			} else if (mActivity.lastState == Singleton.State.MODE_INCOMPLETE) {
				if (mActivity.updateIncompleteListListener != null) {
					mActivity.updateIncompleteListListener.onUpdateListCallback();
				}
			}

			mActivity.itemEditorWeightUnitListener.onUpdateWeightUnitCallback(
					oldUnit, unit);
		}

		// The incomplete-items view is refreshed only when it is the current state and has
		// registered a listener.
		if (mActivity.currentState == Singleton.State.MODE_INCOMPLETE
				&& mActivity.updateIncompleteListListener != null) {

			mActivity.updateIncompleteListListener.onUpdateListCallback();
		}

	}

	/**
	 * Computes the total with totalCheckedWeight(), shows it with the unchecked count, then labels
	 * and fills every tile for the list's current unit. The cached weight is cleared only after
	 * those values have been read and shown, and only when the activity flags its data as changed.
	 */
	private void updateTotalWeight() {

		txtTotalWeight.setText(String.valueOf(mActivity.mCategoryList.totalCheckedWeight()));
		txtIncompleteNumberic.setText(String.valueOf(mActivity.mCategoryList.getTotalUncheckItemCount()));

		// This uses the same four-way mapping as doSwitchWeightUnit, but here the unit comes from
		// the list instead of an argument.
		switch (mActivity.mCategoryList.getUnit()) {
		case WeightUnit.GRAM:
			setViewWeightUnit(R.string.item_weight_unit_g);

			break;
		case WeightUnit.KG:
			setViewWeightUnit(R.string.item_weight_unit_kg);

			break;
		case WeightUnit.OUNCE:
			setViewWeightUnit(R.string.item_weight_unit_oz);

			break;
		case WeightUnit.LB:
			setViewWeightUnit(R.string.item_weight_unit_lb);

			break;
		}

		if (mActivity.isDataChanged) {
			mActivity.mCategoryList.clearCachedWeight();
		}
	}

	/**
	 * Despite its name, this method also writes each tile's weight and "(N%)" percentage from the
	 * current mCategoryList. For example, a getWeightPercentage of 25 shows "(25%)". string_id is
	 * a resource id, so setText(int) resolves it to the localized unit text.
	 */
	private void setViewWeightUnit(int string_id) {

		txtTotalWeightUnit.setText(string_id);

		((TextView) gShelter.findViewById(R.id.category_weight_nuit))
				.setText(string_id);
		((TextView) gClothing.findViewById(R.id.category_weight_nuit))
				.setText(string_id);
		((TextView) gCooking.findViewById(R.id.category_weight_nuit))
				.setText(string_id);
		((TextView) gBedding.findViewById(R.id.category_weight_nuit))
				.setText(string_id);
		((TextView) gBackpack.findViewById(R.id.category_weight_nuit))
				.setText(string_id);
		((TextView) gFood.findViewById(R.id.category_weight_nuit))
				.setText(string_id);

		((TextView) gNavigation.findViewById(R.id.category_weight_nuit))
				.setText(string_id);
		((TextView) gFirstAidKit.findViewById(R.id.category_weight_nuit))
				.setText(string_id);
		((TextView) gPersonal.findViewById(R.id.category_weight_nuit))
				.setText(string_id);

		((TextView) gLighting.findViewById(R.id.category_weight_nuit))
				.setText(string_id);
		((TextView) gWater.findViewById(R.id.category_weight_nuit))
				.setText(string_id);
		((TextView) gElectronics.findViewById(R.id.category_weight_nuit))
				.setText(string_id);
		((TextView) gAccessories.findViewById(R.id.category_weight_nuit))
				.setText(string_id);

		((TextView) gClimbing.findViewById(R.id.category_weight_nuit))
				.setText(string_id);
		((TextView) gFurniture.findViewById(R.id.category_weight_nuit))
				.setText(string_id);
		((TextView) gEdit.findViewById(R.id.category_weight_nuit))
				.setText(string_id);

		/**
		 * update weight of each category
		 */
		((TextView) gShelter.findViewById(R.id.txtWeight)).setText(String
				.valueOf(mActivity.mCategoryList.weightTentShelters));
		((TextView) gClothing.findViewById(R.id.txtWeight)).setText(String
				.valueOf(mActivity.mCategoryList.weightClothing));
		((TextView) gCooking.findViewById(R.id.txtWeight)).setText(String
				.valueOf(mActivity.mCategoryList.weightCampKitchen));
		((TextView) gBedding.findViewById(R.id.txtWeight)).setText(String
				.valueOf(mActivity.mCategoryList.weightSleeping));
		((TextView) gBackpack.findViewById(R.id.txtWeight)).setText(String
				.valueOf(mActivity.mCategoryList.weightBackpacks));
		((TextView) gFood.findViewById(R.id.txtWeight)).setText(String
				.valueOf(mActivity.mCategoryList.weightFood));

		((TextView) gNavigation.findViewById(R.id.txtWeight)).setText(String
				.valueOf(mActivity.mCategoryList.weightNavigation));
		((TextView) gFirstAidKit.findViewById(R.id.txtWeight)).setText(String
				.valueOf(mActivity.mCategoryList.weightFirstAidSurvival));
		((TextView) gPersonal.findViewById(R.id.txtWeight)).setText(String
				.valueOf(mActivity.mCategoryList.weightPersonalGears));

		((TextView) gLighting.findViewById(R.id.txtWeight)).setText(String
				.valueOf(mActivity.mCategoryList.weightLighting));
		((TextView) gWater.findViewById(R.id.txtWeight)).setText(String
				.valueOf(mActivity.mCategoryList.weightWater));
		((TextView) gElectronics.findViewById(R.id.txtWeight)).setText(String
				.valueOf(mActivity.mCategoryList.weightElectronics));
		((TextView) gAccessories.findViewById(R.id.txtWeight)).setText(String
				.valueOf(mActivity.mCategoryList.weightAccessories));

		((TextView) gClimbing.findViewById(R.id.txtWeight)).setText(String
				.valueOf(mActivity.mCategoryList.weightClimbing));
		((TextView) gFurniture.findViewById(R.id.txtWeight)).setText(String
				.valueOf(mActivity.mCategoryList.weightFurniture));
		((TextView) gEdit.findViewById(R.id.txtWeight)).setText(String
				.valueOf(mActivity.mCategoryList.weightEdit));

		

		/**
		 * update weight percentage of each category
		 */
		((TextView) gShelter.findViewById(R.id.category_weight_percentage)).setText("("
				+ String.valueOf(mActivity.mCategoryList
						.getWeightPercentage(CategoryList.TENT_SHELTERS)) + "%)");
		((TextView) gClothing.findViewById(R.id.category_weight_percentage)).setText("("
				+ String.valueOf(mActivity.mCategoryList
						.getWeightPercentage(CategoryList.CLOTHING)) + "%)");
		((TextView) gCooking.findViewById(R.id.category_weight_percentage)).setText("("
				+ String.valueOf(mActivity.mCategoryList
						.getWeightPercentage(CategoryList.CAMP_KITCHEN)) + "%)");
		((TextView) gBedding.findViewById(R.id.category_weight_percentage)).setText("("
				+ String.valueOf(mActivity.mCategoryList
						.getWeightPercentage(CategoryList.SLEEPING)) + "%)");
		((TextView) gBackpack.findViewById(R.id.category_weight_percentage)).setText("("
				+ String.valueOf(mActivity.mCategoryList
						.getWeightPercentage(CategoryList.BACKPACKS)) + "%)");
		((TextView) gFood.findViewById(R.id.category_weight_percentage)).setText("("
				+ String.valueOf(mActivity.mCategoryList
						.getWeightPercentage(CategoryList.FOOD)) + "%)");

		((TextView) gNavigation.findViewById(R.id.category_weight_percentage)).setText("("
				+ String.valueOf(mActivity.mCategoryList
						.getWeightPercentage(CategoryList.NAVIGATION)) + "%)");
		((TextView) gFirstAidKit.findViewById(R.id.category_weight_percentage)).setText("("
				+ String.valueOf(mActivity.mCategoryList
						.getWeightPercentage(CategoryList.FIRST_AID_SURVIVAL)) + "%)");
		((TextView) gPersonal.findViewById(R.id.category_weight_percentage)).setText("("
				+ String.valueOf(mActivity.mCategoryList
						.getWeightPercentage(CategoryList.PERSONAL_GEARS)) + "%)");

		((TextView) gLighting.findViewById(R.id.category_weight_percentage)).setText("("
				+ String.valueOf(mActivity.mCategoryList
						.getWeightPercentage(CategoryList.LIGHTING)) + "%)");
		((TextView) gWater.findViewById(R.id.category_weight_percentage)).setText("("
				+ String.valueOf(mActivity.mCategoryList
						.getWeightPercentage(CategoryList.WATER)) + "%)");
		((TextView) gElectronics.findViewById(R.id.category_weight_percentage)).setText("("
				+ String.valueOf(mActivity.mCategoryList
						.getWeightPercentage(CategoryList.ELECTRONICS)) + "%)");
		((TextView) gAccessories.findViewById(R.id.category_weight_percentage)).setText("("
				+ String.valueOf(mActivity.mCategoryList
						.getWeightPercentage(CategoryList.ACCESSORIES)) + "%)");

		((TextView) gClimbing.findViewById(R.id.category_weight_percentage)).setText("("
				+ String.valueOf(mActivity.mCategoryList
						.getWeightPercentage(CategoryList.CLIMBING)) + "%)");
		((TextView) gFurniture.findViewById(R.id.category_weight_percentage)).setText("("
				+ String.valueOf(mActivity.mCategoryList
						.getWeightPercentage(CategoryList.FURNITURE)) + "%)");
		((TextView) gEdit.findViewById(R.id.category_weight_percentage)).setText("("
				+ String.valueOf(mActivity.mCategoryList
						.getWeightPercentage(CategoryList.EDIT)) + "%)");

	}

	/**
	 * Copies all sixteen names from the current list into the name views. It needs the layout
	 * listener to have run the init methods; otherwise these fields are null and the first call
	 * throws.
	 */
	private void updateCategoryName(){
		
		/**
		 * update category name of each category
		 */
		txtShelterName.setText(mActivity.mCategoryList.mTentSheltersName);
		// The remaining lines pair each name view with the list field its init method used, so a
		// renamed category shows the same way here and at first layout.
		txtClothingName.setText(mActivity.mCategoryList.mClothingName);
		txtCookingName.setText(mActivity.mCategoryList.mCampKitchenName);
		txtBeddingName.setText(mActivity.mCategoryList.mSleepingName);
		txtBackpackName.setText(mActivity.mCategoryList.mBackpacksName);
		txtFoodWaterName.setText(mActivity.mCategoryList.mFoodName);

		txtNavigationName.setText(mActivity.mCategoryList.mNavigationName);
		txtFirstAidKitName.setText(mActivity.mCategoryList.mFirstAidSurvivalName);
		txtPersonalName.setText(mActivity.mCategoryList.mPersonalGearsName);

		txtLightingName.setText(mActivity.mCategoryList.mLightingName);
		txtWaterName.setText(mActivity.mCategoryList.mWaterName);
		txtElectronicsName.setText(mActivity.mCategoryList.mElectronicsName);
		txtAccessoriesName.setText(mActivity.mCategoryList.mAccessoriesName);

		txtClimbingName.setText(mActivity.mCategoryList.mClimbingName);
		txtFurnitureName.setText(mActivity.mCategoryList.mFurnitureName);
		// The edit tile's name is refreshed the same way as the named gear categories.
		txtEditName.setText(mActivity.mCategoryList.mEditName);
		
	}

}
