/*
 * Runs the main checklist screen. A two-tab FragmentTabHost shows a category view and an
 * incomplete-items view, inside a DrawerLayout with two drawers: the left one lists the saved
 * lists, the right one holds rename, weight unit, reset and delete actions for the current list.
 * The activity keeps the state the rest of the screen works from: mListId, mCategoryList, mLists
 * and currentState. Public setters store CallbackManager listeners, and the activity calls them to
 * push weight-unit changes, resets, saves and edit results out to other views. The sync, download
 * and share buttons start SyncAction requests. Their result callbacks post UI work to the main
 * looper and drive one shared progress dialog, with a one-time forced download-then-upload chain
 * and a first-run showcase tour layered on top.
 */
package com.torvirix.checkingbrick;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.util.IabHelper;
import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.torvirix.checkingbrick.SlidingMenu.CategoryFragment;
import com.torvirix.checkingbrick.SlidingMenu.IncompleteFragment;
import com.torvirix.checkingbrick.SlidingMenu.ListModeFragment;
import com.torvirix.checkingbrick.SlidingMenu.NavDrawerItem;
import com.torvirix.checkingbrick.SlidingMenu.NavDrawerListAdapter;
import com.torvirix.checkingbrick.SweetAlertExtend.SweetAlertDialog;
import com.torvirix.checkingbrick.Sync.SearchUserResultData;
import com.torvirix.checkingbrick.Sync.SharedListData;
import com.torvirix.checkingbrick.Sync.SyncAction;
import com.torvirix.checkingbrick.Sync.UpdateListData;
import com.torvirix.checkingbrick.Utils.Utility;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

/**
 * New Main Activity with fragments and custom side menu
 */
public class StartActivity extends FragmentActivity implements DrawerLayout.DrawerListener {

	private static final String TAG = "CategoryModeActivity";

	/**
	 * In-memory copy of the list whose database id is mListId. Every list switch, reset, delete or
	 * download replaces it with a fresh read from mHelper, so changes held only here are lost
	 * unless they were written back first.
	 */
	public CategoryList mCategoryList;
	/**
	 * Database id of the list on screen. It starts from the LIST_ID intent extra and changes on
	 * drawer clicks, the favorite button, downloads and deletes. Id 1 always gets the localized
	 * default_list_customerlized title instead of its stored name.
	 */
	public long mListId;
	/**
	 * All list models from the database, in the order mHelper returns them. Entry 0 is left out of
	 * the left drawer, the favorite button switches to it, and the last entry is taken as the list
	 * to show after a download or a delete.
	 */
	private ArrayList<ListModel> mLists;	

	/**
	 * The Constant REQUEST_CODE.
	 */
	private static final int REQUEST_CODE = 10001;

	/**
	 * The Constant SKU_PREMIUM.
	 */
	private static final String SKU_PREMIUM = "premium";

	/**
	 * Rows of the left drawer. setCurrentState swaps the click listeners of btnSyncList and
	 * btnShareList between the sync/share handlers and the edit-confirm/cancel handlers, and the
	 * first-run tour clears and restores three of them.
	 */
	private RelativeLayout btnProfileSetting, btnSyncDownload, btnFavorite, btnAddNewList,
							btnSyncList, btnShareList, btnEmail;
	private TextView txtProfileName, txtProfileEmail;
    /**
     * Icons of the sync and share rows. setCurrentState switches them between the save/share
     * images and the check/cancel images of edit mode.
     */
    public ImageView imgShare,imgSync;
    public TextView txtShare,txtSync;

	private CategoryFragment categroyFragment;
	private ListModeFragment listFragment;

	/**
	 * Last title passed to setTitle. onDrawerClosed writes it back to the bar label.
	 */
	private CharSequence mTitle;
	private DrawerLayout mDrawerLayout;
	/**
	 * mDrawerList is the left list of saved lists; rightSideMenuContent is the right list of list
	 * actions, filled by initRightSideMenu.
	 */
	private ListView mDrawerList,rightSideMenuContent;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Left drawer container. onCreate sets its width to four fifths of the screen, and every
	 * closeDrawer(mMenuParent) call closes the left drawer through it.
	 */
	private RelativeLayout mMenuParent;
	private LinearLayout leftSideMenu;
    private ImageView rightSideMenu;
	private PopupWindow mPopupWindow;
	
	/**
	 * Backing data for the left drawer adapter. It mirrors mLists from index 1, so drawer position
	 * p holds the list at mLists index p + 1.
	 */
	private ArrayList<NavDrawerItem> navDrawerItems;
	/**
	 * Backing data for the right drawer. Its order fixes the positions that
	 * rightSideMenuItemClickListener switches on.
	 */
	private ArrayList<NavDrawerItem> navDrawerRightMenuItems;
	private NavDrawerListAdapter adapter;
    private NavDrawerListAdapter rightSideMenuAdapter;

	/**
	 * Open flags used by the header toggle buttons. onDrawerSlide and onDrawerClosed also update
	 * them, so a swipe that opens or closes a drawer keeps the toggle in step.
	 */
	private boolean isLeftMenuOpen = false;
	private boolean isRightMenuOpen = false;

	/**
	 * Listeners stored through the public setOn... methods below. Several call sites null-check
	 * them before use, but resetList calls updateTotalWeightListener directly, and doSwitchList
	 * and the edit-mode buttons call weightUnitChangeListener and itemEditResultListener directly.
	 * Those listeners must be registered before the matching action runs.
	 */
	public CallbackManager.UpdateListListener updateListListener;
    public CallbackManager.UpdateListListener updateIncompleteListListener;
	private CallbackManager.UpdateTotalWeightListener updateTotalWeightListener;
	public CallbackManager.UpdateItemEditorWeightUnitListener itemEditorWeightUnitListener;
	private CallbackManager.WeightUnitChangeListener weightUnitChangeListener;
	private CallbackManager.ItemEditResultListener itemEditResultListener;
	public CallbackManager.SavingListener listModeSavingListener;

    public EasyTracker mEasyTracker;
	private SharedPreferences sharedPreferences;
	/**
	 * Created with this activity as a field initializer, before onCreate runs. All list reads and
	 * writes in this class go through it, except addNewList and exportList, which also build their
	 * own Helper.
	 */
	public Helper mHelper = new Helper(this);
	/**
	 * Guards doSwitchList. When false a call switches lists; when true the call saves
	 * mCategoryList instead and clears the flag.
	 */
	public boolean isDataChanged = false;
	/**
	 * setCurrentState copies currentState into lastState before changing it. onBackPressed reads
	 * lastState to choose the mode to return to when leaving edit mode.
	 */
	public int currentState = 0;
	public int lastState = 0;
    /**
     * Counts clicks on the first-run showcase button. At 0 the tour moves to the share row; at 1
     * it restores the button listeners and hides.
     */
    private int scvCount = 0;

    private int mDialogType;

	private ShowcaseView scv;

	/**
	 * The single progress dialog shared by showSweetProgressDialog and dismissSweetProgressDialog.
	 * It is only read and written inside runnables posted to the main looper, so those two methods
	 * act on it in the order they were called.
	 */
	private SweetAlertDialog sweetProgressDialog;

	FragmentTabHost tabHost;

    /**
     * Set to true together by checkIfNeedForceUpdate. isForceDownload skips the download
     * confirmation and its progress dialog. isForceUpload keeps the shared progress dialog open
     * after the download and sends the upload handler down its forced branch.
     */
    private boolean isForceUpload=false;
    private boolean isForceDownload=false;

	// In-App Billing
	private IabHelper mIabHelper;
	private boolean mIsPremium, mIsIabReady;

    /**
     * Handles local broadcasts for the action registered in onStart. A message equal to the
     * share-notify text refreshes the shared-list badge in the background. Any other text is taken
     * as an announcement: it is marked read, the stored copy is cleared, and the text is shown as
     * a dialog title.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            // Exact string match. Every other value, including any announcement text, goes to the
            // else branch.
            if(message.equals("got_share_list_notigy")) {
                checkSharedListStateInBackground();
            }else//is announcement
            {
                // The announcement is stored as read and the saved text is cleared before the
                // dialog opens, so the check in onResume will not show the same announcement a
                // second time.
                sharedPreferences = getSharedPreferences("Singleton", MODE_PRIVATE);
                sharedPreferences.edit().putBoolean("announcement_is_read", true).commit();
                sharedPreferences.edit().putString("announcement_message", "").commit();
                new SweetAlertDialog(StartActivity.this)
                        .setTitleText(message)
                        .show();

            }
        }
    };

	/**
	 * Builds the screen in a fixed order: crash reporting, analytics, layout, view lookups, then
	 * the lists from the database. If the requested list cannot be read, the activity finishes
	 * without setting up tabs, drawers or the later checks. Otherwise it wires the tabs, both
	 * drawers and every drawer button, then posts the first-install and forced-update checks to
	 * run after the window is attached.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Crash reporting is set up before anything else, so an exception later in onCreate is
		// still reported.
		Fabric.with(this, new Crashlytics());

		mEasyTracker = EasyTracker.getInstance(this);

		// The layout must be set before any findViewById below; otherwise every lookup returns
		// null.
		setContentView(R.layout.sliding_menu_main_layout);

        categroyFragment = new CategoryFragment();
        listFragment = new ListModeFragment();

		txtProfileName = (TextView) findViewById(R.id.profile_user_name);
		txtProfileEmail = (TextView) findViewById(R.id.profile_user_email);

		btnSyncDownload = (RelativeLayout) findViewById(R.id.groupSyncDownload);
		btnSyncList = (RelativeLayout) findViewById(R.id.SyncViewGroup);
        imgSync = (ImageView) findViewById(R.id.imgSync);
        txtSync = (TextView) findViewById(R.id.txtSync);
        btnShareList = (RelativeLayout) findViewById(R.id.ShareViewGroup);
        imgShare = (ImageView) findViewById(R.id.imgShare);
        txtShare = (TextView) findViewById(R.id.txtShare);
        btnEmail = (RelativeLayout) findViewById(R.id.EmailGroup);
		btnEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 exportList();
			}
		});


		mMenuParent = (RelativeLayout)findViewById(R.id.menu_parent);
		btnAddNewList = (RelativeLayout) findViewById(R.id.groupAddList);

        rightSideMenuContent = (ListView)findViewById(R.id.right_side_menu_listview);

		leftSideMenu = (LinearLayout)findViewById(R.id.left_side_menu);
        rightSideMenu = (ImageView) findViewById(R.id.bar_right_menu);

		// set width of side menu
        final int menuWidthNumerator = 4;
        final int menuWidthDenominator = 5;
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Integer arithmetic multiplies before it divides. A 1080-pixel-wide display gives 1080 *
        // 4 / 5 = 864 pixels, and 1081 gives 4324 / 5 = 864, with the remainder dropped.
        mMenuParent.getLayoutParams().width = (display.getWidth() * menuWidthNumerator / menuWidthDenominator);
		
		// Get Shared Preference
		sharedPreferences = getSharedPreferences("Singleton", MODE_PRIVATE);

		// Get extra from previous intent
		mListId = getIntent().getExtras().getLong("LIST_ID");

		// Load main list
		mLists= mHelper.readListModelsFromDatabase();
				
		// Load list from database
		mCategoryList= mHelper.readCategoryListFromDatabase(mListId);

		// The starting intent must carry a LIST_ID long; Bundle.getLong returns 0 when the key is
		// absent. When the read for that id yields null, finish() is called and the whole else
		// branch is skipped, so tabHost, the drawers and the posted checks are never set up.
		if (mCategoryList == null) {
			// Something wrong -> close activity
			finish();
		} else {
			// Get list name
			String listName= mCategoryList.getName();

			// init default popup window
			mPopupWindow = new PopupWindow(this);

			// Init tab host
	        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
	        // setup must run before addTab. realtabcontent is the container that the tab host
	        // swaps fragments into.
	        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
            tabHost.getTabWidget().setStripEnabled(false);

	        // Tab 0 is CategoryFragment and tab 1 is IncompleteFragment. The tab host creates each
	        // fragment from its class when the tab is first shown, and each tag is the localized
	        // tab title.
	        tabHost.addTab(tabHost.newTabSpec(getText(R.string.title_activity_category_mode).toString()).setIndicator(
                    getTabIndicator(tabHost.getContext(), getText(R.string.title_activity_category_mode).toString())), CategoryFragment.class, null);

            tabHost.addTab(tabHost.newTabSpec(getText(R.string.title_activity_incomplete).toString()).setIndicator(
                    getTabIndicator(tabHost.getContext(), getText(R.string.title_activity_incomplete).toString())), IncompleteFragment.class, null);

            // This replaces the tab widget's own click handling, so a tap on either tab goes
            // through switchTabHost. That method empties the fragment back stack before changing
            // the tab, which also ends any edit or list screen stacked on top.
            tabHost.getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    if (mEasyTracker != null) {
                        String viewName= "Category Mode Click";

                        mEasyTracker.send(MapBuilder.createEvent(this.getClass().getSimpleName(), getString(R.string.analytics_category), viewName, null).build());
                    }
					switchTabHost(0);
				}
			});
            tabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEasyTracker != null) {
                        String viewName= "Incomplete Mode Click";

                        mEasyTracker.send(MapBuilder.createEvent(this.getClass().getSimpleName(), getString(R.string.analytics_category), viewName, null).build());
                    }
                    switchTabHost(1);
                }
            });
			// Init side menu
			mTitle= listName;
			mDrawerLayout= (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList= (ListView) findViewById(R.id.list_slidermenu);
			rightSideMenuContent = (ListView) findViewById(R.id.right_side_menu_listview);

			navDrawerItems= new ArrayList<NavDrawerItem>();
			// Fills navDrawerItems from mLists before the adapter below is created over the same
			// list object. Later rebuilds only need notifyDataSetChanged.
			initList(mLists);
            navDrawerRightMenuItems = new ArrayList<NavDrawerItem>();
            initRightSideMenu();
			// Left drawer clicks switch lists through SlideMenuClickListener. Right drawer clicks
			// run the list actions in rightSideMenuItemClickListener.
			mDrawerList.setOnItemClickListener(new SlideMenuClickListener());
            rightSideMenuContent.setOnItemClickListener(rightSideMenuItemClickListener);

			// Each adapter wraps the live ArrayList, so clearing or adding items and then calling
			// notifyDataSetChanged is how both drawers get refreshed.
			adapter= new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
			mDrawerList.setAdapter(adapter);
            rightSideMenuAdapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerRightMenuItems);
            rightSideMenuContent.setAdapter(rightSideMenuAdapter);

			// Add new list button
			btnAddNewList.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
                    // The analytics label is the text of the row's second child view, so the label
                    // follows the visible, localized text.
                    if (mEasyTracker != null) {
                        String viewName= ((TextView) btnAddNewList.getChildAt(1)).getText().toString();

                        mEasyTracker.send(MapBuilder.createEvent(this.getClass().getSimpleName(), getString(R.string.analytics_category), viewName, null).build());
                    }
                    // Pending list-mode edits are saved before the new-list dialog opens. The
                    // check passes for any state constant not below MODE_LIST.
                    if (currentState>=Singleton.State.MODE_LIST) {
						if (listModeSavingListener!=null) {
                            listModeSavingListener.onSavingCallback();
						}
					}
					// doNewList only opens a dialog and returns. The state change below happens
					// right away, before the user confirms or cancels the new list.
					doNewList(false);
					Singleton.Logcat.e("CurrentState: "+currentState);
					setCurrentState(Singleton.State.MODE_CATEGORY);
				}
			});
			
			// Share list button
			btnShareList.setOnClickListener(btnSharedListClickEvent);
			
			// Sync list button
			btnSyncList.setOnClickListener(btnSyncUploadListClickEvent);

			// Set up for custom side menu
			mDrawerLayout.setDrawerListener(this);
            // Toggles the left drawer. Opening it also closes the right drawer, so both are never
            // open through these buttons at once.
            leftSideMenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if(!isLeftMenuOpen) {
                        isLeftMenuOpen = true;
                        mDrawerLayout.openDrawer(Gravity.LEFT);
                        mDrawerLayout.closeDrawer(Gravity.RIGHT);
                    } else {
                        isLeftMenuOpen = false;
                        mDrawerLayout.closeDrawer(Gravity.LEFT);
                    }
                }
            });

            // Same toggle for the right drawer. Each time it opens, all check marks are cleared
            // first, so the last chosen action is not shown as selected.
            rightSideMenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if(!isRightMenuOpen) {
                        isRightMenuOpen= true;
                        // clear the latest action check state from right side menu
                        for (int i=0; i<navDrawerRightMenuItems.size(); i++)
                            rightSideMenuContent.setItemChecked(i, false);
                        mDrawerLayout.openDrawer(Gravity.RIGHT);
                        mDrawerLayout.closeDrawer(Gravity.LEFT);
                    } else {
                        isRightMenuOpen= false;
                        mDrawerLayout.closeDrawer(Gravity.RIGHT);
                    }
                }

			});
			
			// First time update data from server button
			btnSyncDownload.setOnClickListener(btnSyncDownloadClickEvent);

			// Go back to my favorite list button
			btnFavorite = (RelativeLayout) findViewById(R.id.groupFavorite);
			// Returns to the first list in mLists, the one the left drawer leaves out. It clears
			// the fragment back stack, closes the drawer, reloads the list, and shows it on the
			// category tab with no drawer row checked.
			btnFavorite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
                    if (mEasyTracker != null) {
                        String viewName= ((TextView) btnFavorite.getChildAt(1)).getText().toString();

                        mEasyTracker.send(MapBuilder.createEvent(this.getClass().getSimpleName(), getString(R.string.analytics_category), viewName, null).build());
                    }

					// Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every entry on
					// the back stack, leaving only the tab content.
					FragmentManager fragmentManager= getSupportFragmentManager();
					fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

					mDrawerLayout.closeDrawer(mMenuParent);					

					// Update weight unit
					int mCurrentUnitId= mCategoryList.getUnit();
					// The title shown comes from default_list_customerlized, not the stored name.
					// The new name is set only on the in-memory copy, not written to the database.
					mListId= mLists.get(0).getId();
                    mCategoryList= mHelper.readCategoryListFromDatabase(mListId);
                    mCategoryList.setName(getString(R.string.default_list_customerlized));
					setTitle(mCategoryList.getName());
					
					// mCurrentUnitId was read from the list being left, before mCategoryList was
					// replaced, so the listener gets the old list's unit.
					if(updateTotalWeightListener != null) {
						weightUnitChangeListener.onWeightUnitChangeCallback(mCurrentUnitId);
					}

					// Highlight correct left side menu
					for (int i=0; i<navDrawerItems.size(); i++) {
						// No drawer row is checked, because the list now shown has no row in the
						// left drawer.
						mDrawerList.setItemChecked(i, false);
					}

					tabHost.setCurrentTab(0);
				}
			});
			// Mark the last list in the left side menu
			mDrawerList.setItemChecked(navDrawerItems.size() - 1, true);

            // Profile Setting Event
            btnProfileSetting = (RelativeLayout) findViewById(R.id.groupProfile);
            // Opens the profile settings screen and closes the left drawer. Any profile change
            // shows up when onResume or onDrawerOpened calls updateProfile again.
            btnProfileSetting.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StartActivity.this, ProfileSetting.class);
                    startActivity(intent);
                    mDrawerLayout.closeDrawer(mMenuParent);
                }
            });

            // Both wait for the tab fragment, made once the window is attached: its
            // setCurrentState(1) turns the buttons back on, and it registers the listener that
            // the forced download's doSwitchList calls.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    // First-run tour first, then the forced-update check. Both rely on the drawer
                    // buttons and their listeners wired earlier in onCreate.
                    checkIfFirstTimeInstall();
                    checkIfNeedForceUpdate();
                }
            });
		}
	}
	/**
	 * Right drawer actions. Positions 0 to 3 follow the order in which initRightSideMenu adds the
	 * items: rename, weight unit, reset, delete. The drawer is closed after each click, while any
	 * dialog opened here stays up.
	 */
	AdapterView.OnItemClickListener rightSideMenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            SweetAlertDialog sDialog;
            switch (position) {
                // edit list name
                case 0:
                    if (mEasyTracker != null) {
                        String viewName= getString(R.string.menu_edit_listname);
                        mEasyTracker.send(MapBuilder.createEvent(this.getClass().getSimpleName(), getString(R.string.analytics_category), viewName, null).build());
                    }
                    // A list whose UUID equals this fixed value cannot be renamed; the user gets a
                    // warning dialog instead of the rename dialog.
                    if (mCategoryList.getUUID().equals("0a2da6f6a664d68602eddf0db42c00ff")) {
                        new SweetAlertDialog(StartActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getString(R.string.warning))
                                .setContentText(getString(R.string.warning_rename_myfavorite))
                                .setConfirmClickListener(R.string.ok, null)
                                .show();
                    } else {
                        // A dialog with a text field, pre-filled below through setEditText and
                        // read back through getEditText on confirm.
                        sDialog = new SweetAlertDialog(StartActivity.this, 7)
                                .setTitleText(getString(R.string.dialog_rename_title))
                                .setConfirmClickListener(R.string.dialog_ok_button, new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        String currentListName = sweetAlertDialog.getEditText();
                                        if (currentListName != null) {
                                            // A name made only of spaces turns this same dialog
                                            // into an error, and it does nothing else. A null text
                                            // is ignored and the dialog stays open as it is.
                                            if (currentListName.trim().length() == 0) {
                                                sweetAlertDialog.setTitleText(getString(R.string.dialog_enter_nothing_warnning))
                                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            } else {
                                                // The name is saved first; then the same dialog is
                                                // turned into a success state, which closes itself
                                                // after its animation.
                                                updateListName(currentListName);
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
                                .setCancelClickListener(R.string.dialog_cancel_button, new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                    }
                                });
                        sDialog.setEditText(mCategoryList.getName());
                        sDialog.show();
                    }
                    break;
                // weight unit
                case 1:
                    if (mEasyTracker!=null) {
                        String viewName= getString(R.string.menu_weight_unit);

                        mEasyTracker.send(MapBuilder.createEvent(this.getClass().getSimpleName(), getString(R.string.analytics_category), viewName, null).build());
                    }
                    // A radio-group dialog. Each checked id maps to one WeightUnit constant and is
                    // sent to weightUnitChangeListener when that is set. The dialog closes after
                    // any change, including an id none of the cases match.
                    sDialog = new SweetAlertDialog(StartActivity.this, 8)
                            .setTitleText("")
                            .setOnRadioGroupCheckedChangeListener(new SweetAlertDialog.OnRadioGroupCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(SweetAlertDialog sweetAlertDialog, RadioGroup radioGroup, int id) {
                                    switch (id) {
                                        case R.id.rbtn_weight_unit_gram:
                                            if(weightUnitChangeListener != null) {
                                                weightUnitChangeListener.onWeightUnitChangeCallback(WeightUnit.GRAM);
                                            }
                                            break;
                                        case R.id.rbtn_weight_unit_kg:
                                            if(weightUnitChangeListener != null) {
                                                weightUnitChangeListener.onWeightUnitChangeCallback(WeightUnit.KG);
                                            }
                                            break;
                                        case R.id.rbtn_weight_unit_oz:
                                            if(weightUnitChangeListener != null) {
                                                weightUnitChangeListener.onWeightUnitChangeCallback(WeightUnit.OUNCE);
                                            }
                                            break;
                                        case R.id.rbtn_weight_unit_lb:
                                            if(weightUnitChangeListener != null) {
                                                weightUnitChangeListener.onWeightUnitChangeCallback(WeightUnit.LB);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    sweetAlertDialog.dismissWithAnimation();
                                }
                            });
                    // Pre-selects the radio button for the current list's unit, so the dialog
                    // opens showing the unit in use.
                    sDialog.setCurrentWeightUnit(mCategoryList.getUnit());
                    sDialog.setCanceledOnTouchOutside(true);
                    sDialog.show();
                    break;
                // empty list
                case 2:
                    if (mEasyTracker != null) {
                        String viewName= getString(R.string.menu_restore_list);
                        mEasyTracker.send(MapBuilder.createEvent(this.getClass().getSimpleName(), getString(R.string.analytics_category), viewName, null).build());
                    }
                    // resetList asks for confirmation itself. Nothing is changed until its OK
                    // button is pressed.
                    resetList();
                    break;
                // delete list
                case 3:
                    if (mEasyTracker != null) {
                        String viewName= getString(R.string.menu_delete_list);
                        mEasyTracker.send(MapBuilder.createEvent(this.getClass().getSimpleName(), getString(R.string.analytics_category), viewName, null).build());
                    }
                    // The same fixed UUID blocks deletion, with a delete-specific warning.
                    if (mCategoryList.getUUID().equals("0a2da6f6a664d68602eddf0db42c00ff")) {
                        new SweetAlertDialog(StartActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getString(R.string.warning))
                                .setContentText(getString(R.string.warning_delete_myfavorite))
                                .setConfirmClickListener(R.string.ok, null)
                                .showCancelButton(false)
                                .show();
                    } else {
                        deleteList();
                    }
                    break;
            }
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        }
    };
	
	/**
	 * Starts analytics for this activity and registers mMessageReceiver, the counterpart of the
	 * calls in onStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (mEasyTracker!=null) {
			mEasyTracker.activityStart(this);
		}

        // Registered here and unregistered in onStop, so a pause and resume adds no second one.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("gearzoo_broadcast"));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Reloads the lists and the current list on every resume, so database changes made while the
	 * activity was paused show up. It then fixes the title, refreshes the profile labels, shows
	 * any unread announcement once, and refreshes the shared-list badge when the network is up.
	 */
	@Override
	protected void onResume() {
		super.onResume();

        // Report active app for Facebook
        logUser();
        // Paired with deactivateApp in onStop.
        AppEventsLogger.activateApp(this);

		// Load New List
		mLists = mHelper.readListModelsFromDatabase();
		// mListId is kept, so the same list is read again rather than a new choice.
		mCategoryList = mHelper.readCategoryListFromDatabase(mListId);

		String listName = mCategoryList.getName();		

		// List id 1 always shows the localized default name. It is also written into the in-memory
		// list, so a later setTitle(mCategoryList.getName()) shows the same text.
		if (mListId == 1) {
			setTitle(R.string.default_list_customerlized);
			mCategoryList.setName(getString(R.string.default_list_customerlized));
		} else {
			setTitle(listName);
		}

        updateProfile();

        // Defaults to true: when no announcement was ever stored, nothing is shown.
        boolean bAnnouncementRead = sharedPreferences.getBoolean("announcement_is_read", true);
        if(!bAnnouncementRead) {
            String message = sharedPreferences.getString("announcement_message","");
            // Both keys are cleared before the dialog opens, so a stored announcement is shown at
            // most once even if this activity is resumed again. An empty stored text is cleared
            // but not shown.
            sharedPreferences.edit().putBoolean("announcement_is_read", true).commit();
            sharedPreferences.edit().putString("announcement_message", "").commit();
            if(!message.equals("")) {
                new SweetAlertDialog(this)
                .setTitleText(getString(R.string.announcement))
                .setContentText(message)
                .show();
            }
        }

        // The badge request only goes out when SyncAction reports a network connection; otherwise
        // the badge keeps its last state.
        if (new SyncAction(this).isNetworkAvailable()) {
            checkSharedListStateInBackground();
        }
	}

	@Override
	protected void onStop() {
		super.onStop();

        // Stops the Facebook and analytics sessions begun in onResume and onStart, and unregisters
        // the receiver so no broadcast reaches a stopped activity.
        AppEventsLogger.deactivateApp(this);

		if (mEasyTracker != null) {
			mEasyTracker.activityStop(this);
		}
		
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101: the user has logged in
        if(resultCode == Singleton.RESULT_CODE_LOGIN) {
            // Only a login result code gets here. The request code tells which button started the
            // login. Download passes false, so the download runs and then only a toast follows.
            // Upload and share pass true, so after the first-login download the original button is
            // clicked again and its action carries on.
            switch (requestCode) {
                case Singleton.REQUEST_CODE_LOGIN_DOWNLOAD:
                    firstTimeLogin(false, btnSyncDownload);
                    break;
                case Singleton.REQUEST_CODE_LOGIN_UPLOAD:
                    firstTimeLogin(true, btnSyncList);
                    break;
                case Singleton.REQUEST_CODE_LOGIN_SHARE:
                    firstTimeLogin(true, btnShareList);
                    break;
            }
        }
	}

	/**
	 * On update action bar title
	 */
	@Override
	public void setTitle(CharSequence title) {
		// Overrides the framework setTitle without calling super, so only the custom bar_left_name
		// label changes. mTitle is stored even when the label is missing, because that lookup
		// failure is caught and ignored.
		mTitle = title;
		try
		{
			TextView tvName = (TextView)findViewById(R.id.bar_left_name);
			tvName.setText(mTitle);
		}
		catch (Exception e){
		}

	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}
	@Override
    public void onBackPressed() {
		// Back steps down one mode at a time. Edit returns to lastState when that was list or
		// incomplete mode. List returns to category mode. Category closes the activity. Incomplete
		// switches to tab 0 and stays open. For example, category to list to edit leaves lastState
		// at list, so back from edit restores list mode, and a second back restores category mode.
		if(currentState == Singleton.State.MODE_EDIT) {
			if (lastState == Singleton.State.MODE_LIST) {
				setCurrentState(Singleton.State.MODE_LIST);
			} else if (lastState == Singleton.State.MODE_INCOMPLETE) {
                setCurrentState(Singleton.State.MODE_INCOMPLETE);
            }
			super.onBackPressed();
		} else if(currentState == Singleton.State.MODE_LIST) {
			setCurrentState(Singleton.State.MODE_CATEGORY);
			super.onBackPressed();
		} else if (currentState == Singleton.State.MODE_CATEGORY) {
			// super.onBackPressed pops any remaining back stack entry or finishes; the explicit
			// finish() makes sure the activity closes from category mode either way.
			super.onBackPressed();
            finish();
        } else if (currentState == Singleton.State.MODE_INCOMPLETE) {
            // No super call here, so the back stack is left as it is and only the tab changes.
            tabHost.setCurrentTab(0);
        } else {
            super.onBackPressed();
        }
    }
	/**
	 * Update information for sliding menu
	 */
    public void onDrawerSlide(View drawerView, float slideOffset) {
    	// Any slide of the left drawer, even a partial drag, marks it open; onDrawerClosed clears
    	// the flag again. It also scrolls the list of lists so the checked row is visible while
    	// the drawer comes in.
    	if(drawerView.getId() == R.id.menu_parent) {
	    	isLeftMenuOpen = true;            
            int focusPosition= mDrawerList.getCheckedItemPosition();
            // getCheckedItemPosition returns INVALID_POSITION when no row is checked, for example
            // after the favorite button clears all checks. In that case no scroll is made.
            if (focusPosition != ListView.INVALID_POSITION) {
                mDrawerList.setSelection(focusPosition);
            }
	    } else {
	    	isRightMenuOpen = true;
	    }
    }
    
    /**
     * Update profile information
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        // Update profile
    	updateProfile();
        // Refreshes the profile labels each time a drawer opens, so a login done elsewhere shows
        // without restarting the activity.
        invalidateOptionsMenu();
    }
    
    /**
     * Update action bar title
     */
    public void onDrawerClosed(View drawerView) {
    	// The drawer id decides which flag to clear; any drawer other than menu_parent is taken as
    	// the right one.
    	if(drawerView.getId() == R.id.menu_parent) {
	    	isLeftMenuOpen = false;
	    } else {
	    	isRightMenuOpen = false;
	    }
    	
    	// Writes mTitle back to the bar label after either drawer closes.
    	setTitle(mTitle);
        invalidateOptionsMenu();
    }
    
    public void onDrawerStateChanged(int newState) {}

	/**
	 * Event for sharing list button
	 */
	View.OnClickListener btnSharedListClickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            // Share flow. If not logged in, it prompts for login. If logged in, it fetches the
            // lists others have shared with this user. When that list is not empty, it updates the
            // badge and asks whether to accept them; when it is empty, it goes straight to the
            // share-by-email dialog.
            if (mEasyTracker != null) {
                String viewName= ((TextView) btnShareList.getChildAt(1)).getText().toString();

                mEasyTracker.send(MapBuilder.createEvent(this.getClass().getSimpleName(), getString(R.string.analytics_category), viewName, null).build());
            }
			try {
				Context context = StartActivity.this;
				SyncAction syncAction = new SyncAction(context);

				if (syncAction.isNetworkAvailable()) {
					// An empty UUID in preferences means no login has been stored; every server
					// action in this class checks it the same way.
					String uuid = sharedPreferences.getString("UUID", "");

					// if already login
					if (!uuid.equals("")) {
						showSweetProgressDialog(getString(R.string.share_list_processing));
						syncAction = new SyncAction(context);

						syncAction.setOnSyncResultListener(new SyncAction.OnSyncResultListener() {
							@Override
							public void onSyncResult(Object msg) {


								dismissSweetProgressDialog();

								// getSharedList delivers a SharedListData. The callback may run
								// off the main thread, which is why the UI work below is posted to
								// the main looper.
								final SharedListData result = (SharedListData)msg;
								
								//  if has list to get, show alert message
								if(result.body.size() != 0)
								{
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										@Override
										public void run() {
											((RelativeLayout)findViewById(R.id.group_share_list_numbric)).setVisibility(View.VISIBLE);
											// The badge shows at most two digits. For example, 7
											// shared lists show "7", and 150 show "99".
											if(result.body.size() <= 99)
												((TextView)findViewById(R.id.share_list_numbric)).setText(String.valueOf(result.body.size()));
											else
												((TextView)findViewById(R.id.share_list_numbric)).setText("99");

											// OK opens the list of shared lists to accept or
											// reject; Cancel skips them and opens the dialog for
											// sharing the current list.
											new SweetAlertDialog(StartActivity.this, SweetAlertDialog.WARNING_TYPE)
													.setTitleText(getString(R.string.share_msg_get_shared_list))
													.setConfirmClickListener(R.string.dialog_ok_button, new SweetAlertDialog.OnSweetClickListener() {
														@Override
														public void onClick(SweetAlertDialog sweetAlertDialog) {
															sweetAlertDialog.dismissWithAnimation();
															showTotalShareListCanGet(result);
														}
													})
													.setCancelClickListener(R.string.dialog_cancel_button, new SweetAlertDialog.OnSweetClickListener() {
														@Override
														public void onClick(SweetAlertDialog sweetAlertDialog) {
															sweetAlertDialog.dismissWithAnimation();
                                                            showShareListDialog();
														}
													})
													.setDialogCancelable(false)
													.show();
										}
									});
								}//  has no list to get, use search user to share list
								else
								{
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										@Override
										public void run() {
											((RelativeLayout)findViewById(R.id.group_share_list_numbric)).setVisibility(View.INVISIBLE);
										}
									});
                                    // showShareListDialog posts its own work to the main looper,
                                    // so it is safe to call from this callback thread.
                                    showShareListDialog();
				        		}
				        	}

				        	@Override
				        	public void onSyncFail(SyncAction.SyncFail msg) {
				        		dismissSweetProgressDialog();
				        		
			    				// Copied to a final local so the posted runnable can read it.
			    				final SyncAction.SyncFail message = msg;
				        		new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
							    		SweetAlertDialog sDialog = new SweetAlertDialog(StartActivity.this, SweetAlertDialog.ERROR_TYPE);
																
										sDialog.setTitleText(message.ERROR_TITLE);
										if (message.ERROR_MESSAGE!=null) {
											sDialog.setContentText(message.ERROR_MESSAGE);
										}
										sDialog.showCancelButton(false);
										sDialog.setDialogCancelable(false);
										sDialog.show();
									}
								});
				        	}
						});

						// get shared list
						syncAction.getSharedList(uuid);
					}
					// We should do first time login with server
					else {
						// Not logged in: OK starts MemberLogin for a result, and onActivityResult
						// resumes the share flow through firstTimeLogin once login succeeds.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {	
					    		new SweetAlertDialog(StartActivity.this, SweetAlertDialog.WARNING_TYPE)
								.setTitleText(getString(R.string.warning_not_login_yet))
								.setConfirmText(getString(R.string.ok))
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				                    @Override
				                    public void onClick(SweetAlertDialog sDialog) {
										Intent intent= new Intent(StartActivity.this, MemberLogin.class);
				                    	startActivityForResult(intent, Singleton.REQUEST_CODE_LOGIN_SHARE);
				                    	sDialog.dismiss();
				                    }
				                }).setDialogCancelable(false).show();
							}
						});
					}
				}
				else {
					new SweetAlertDialog(StartActivity.this, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.warning_no_network))
						.show();
				}
			}
			catch (Exception e) {
				//nothing  
			}
		}
	};//END of btnSharedListClickEvent	

	/**
	 * User already login, choose sync upload
	 */
	View.OnClickListener btnSyncUploadListClickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            // Upload flow. If not logged in, it prompts for login. If logged in, it warns that
            // syncing is heavy. On OK, the normal path uploads the current list with its own
            // progress dialog, while the forced path uploads through mHelper and records that the
            // forced update ran.
            if (mEasyTracker != null) {
                String viewName= ((TextView) btnSyncList.getChildAt(1)).getText().toString();
                mEasyTracker.send(MapBuilder.createEvent(this.getClass().getSimpleName(), getString(R.string.analytics_category), viewName, null).build());
            }
			try {
				Context context = StartActivity.this;
				SyncAction syncAction = new SyncAction(context);


				if (syncAction.isNetworkAvailable()) {
					String uuid= sharedPreferences.getString("UUID", "");

					if (uuid.equals("")) {
						// First time login
		    			new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {	
					    		new SweetAlertDialog(StartActivity.this, SweetAlertDialog.WARNING_TYPE)
								.setTitleText(getString(R.string.warning_not_login_yet))
								.setConfirmText(getString(R.string.ok))
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				                    @Override
				                    public void onClick(SweetAlertDialog sDialog) {
				                    	startActivityForResult(new Intent(StartActivity.this, MemberLogin.class), Singleton.REQUEST_CODE_LOGIN_UPLOAD);
				                    	sDialog.dismiss();
				                    }
				                }).setDialogCancelable(false).show();
							}
		    			});
					}
					else {
						new SweetAlertDialog(StartActivity.this, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.sync_save_already_login))
						.setContentText(getString(R.string.sync_alert_heavy_loading))
						.setConfirmClickListener(R.string.ok, new SweetAlertDialog.OnSweetClickListener() {
						    @Override
						    public void onClick(final SweetAlertDialog onClickDialog) {
								// The confirmation closes first; the progress and result dialogs
								// that follow are separate dialogs.
								onClickDialog.dismissWithAnimation();
												
								if (!isForceUpload) {
									// Progress dialog local to this upload. The result callbacks
									// turn this same dialog into its success or warning state
									// rather than opening a new one.
									final SweetAlertDialog mDialog = new SweetAlertDialog(StartActivity.this, SweetAlertDialog.PROGRESS_TYPE)
									.setTitleText(getString(R.string.processing))
									.setContentText(getString(R.string.sync_warning_take_a_long_time))
									.setDialogCancelable(false);

									
									mDialog.show();
									
									SyncAction syncAction = new SyncAction(StartActivity.this);
									
									syncAction.setOnSyncResultListener(new SyncAction.OnSyncResultListener() {
						            	@Override
						            	public void onSyncResult(Object msg) {
							        		new Handler(Looper.getMainLooper()).post(new Runnable() {
												@Override
												public void run() {	
									    		// release locking
									    		mDialog.setTitleText(getString(R.string.sync_finished))
									    			.showCancelButton(false)
				                                    .setConfirmClickListener(R.string.ok, null)
									    			.setCloseAfterSuccessAnimation(true)
									    			.setDialogCancelable(false)
									    			.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
									    		Toast.makeText(getApplicationContext(),getString(R.string.sync_finished),Toast.LENGTH_SHORT).show();
												}
							        		});
						            	}
						
						            	@Override
						            	public void onSyncFail(final SyncAction.SyncFail msg) {
								    		final SyncAction.SyncFail message = msg;
								    		new Handler(Looper.getMainLooper()).post(new Runnable() {
												@Override
												public void run() {
											        if (message.ERROR_MESSAGE!=null) {
											        	mDialog.setContentText(message.ERROR_MESSAGE);
													}

									        		// release locking
									        		mDialog.setTitleText(message.ERROR_TITLE).showCancelButton(false)
									        				.setConfirmClickListener(R.string.ok, null)
									        				.setDialogCancelable(false)
									        				.changeAlertType(SweetAlertDialog.WARNING_TYPE);
												}
								    		});
						            	}
						        	});
									// Uploads only the list currently shown.
									syncAction.editListData(mCategoryList);
								}// is force update case
								else {
									// Forced branch, reached when doUpdateDataFromServer clicks
									// btnSyncList after the forced download. The shared progress
									// dialog opened by checkIfNeedForceUpdate is still up and is
									// closed by these callbacks.
									SyncAction syncAction= new SyncAction(StartActivity.this);
							        syncAction.setOnSyncResultListener(new SyncAction.OnSyncResultListener() {
										@Override
										public void onSyncResult(Object msg) {
							        		// The flag is cleared and already_force_update is
							        		// stored on success and on failure alike, so
							        		// checkIfNeedForceUpdate does not start the forced
							        		// chain again once an upload attempt has completed.
							        		isForceUpload= false;
                                            sharedPreferences.edit().putBoolean("already_force_update", true).commit();

											//After force update, never show force update alert again
										   	new Handler(Looper.getMainLooper()).post(new Runnable() {
												@Override
												public void run() {	
											        dismissSweetProgressDialog();
										    		new SweetAlertDialog(StartActivity.this, SweetAlertDialog.SUCCESS_TYPE)
													.setTitleText(getString(R.string.alert_force_update_finish))
													.showCancelButton(false)
					                                .setConfirmClickListener(R.string.dialog_ok_button, null)
			                                    	.setCloseAfterSuccessAnimation(true)
							                        .setDialogCancelable(false)
			                                        .show();
									    			Toast.makeText(getApplicationContext(),getString(R.string.sync_finished),Toast.LENGTH_SHORT).show();
												}
											});
										}

										@Override
										public void onSyncFail(final SyncAction.SyncFail msg) {
											isForceUpload= false;
                                            sharedPreferences.edit().putBoolean("already_force_update", true).commit();
								    		final SyncAction.SyncFail message = msg;

								    		new Handler(Looper.getMainLooper()).post(new Runnable() {
												@Override
												public void run() {	
										    		// release locking
							            			dismissSweetProgressDialog();
										    		SweetAlertDialog sDialog = new SweetAlertDialog(StartActivity.this, SweetAlertDialog.ERROR_TYPE);
									
													sDialog.setTitleText(message.ERROR_TITLE);
													if (message.ERROR_MESSAGE!=null) {
														sDialog.setContentText(message.ERROR_MESSAGE);
													}
													sDialog.showCancelButton(false);
													sDialog.setDialogCancelable(false);
													sDialog.show();
												}
										    }); 
										}
									});//END of setOnSyncResultListener	
						        	// Calls the editListData overload that takes the Helper rather
						        	// than a single list.
						        	syncAction.editListData(mHelper);
								}//END of is Force update case

							}//END of onClick(final SweetAlertDialog onClickDialog)
						}).setCancelClickListener(R.string.cancel, new SweetAlertDialog.OnSweetClickListener() {
			                @Override
			                public void onClick(SweetAlertDialog sweetAlertDialog) {
			                	sweetAlertDialog.dismissWithAnimation();
			                	// Cancelling the forced upload closes the shared progress dialog
			                	// and clears the flag. already_force_update is not stored in this
			                	// case, so the forced chain starts again on the next launch.
			                	if (isForceUpload) {
			                		dismissSweetProgressDialog();
			                		isForceUpload= false;
			                	}
			                }
			            })
			            .show();
					}
				}// END of have network connection
				else {
					// No network: a plain warning, and nothing is sent.
					new SweetAlertDialog(StartActivity.this, SweetAlertDialog.WARNING_TYPE)
					.setTitleText(getString(R.string.warning_no_network))
					.show();
				}
			}// END of try block
			catch (Exception e) {
				//nothing
			}
		}
	};//END of btnSyncUploadListClickEvent

	/**
	 * Event when the user click sync download to update data from online, not from share list
	 */
	View.OnClickListener btnSyncDownloadClickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
            // Download flow. If not logged in, it prompts for login. If logged in, the normal path
            // asks for confirmation before downloading, while the forced path downloads at once.
            // The left drawer is closed after any of these branches.
            if (mEasyTracker != null) {
                String viewName= ((TextView) btnSyncDownload.getChildAt(1)).getText().toString();
                mEasyTracker.send(MapBuilder.createEvent(this.getClass().getSimpleName(), getString(R.string.analytics_category), viewName, null).build());
            }
			try {
				Context context = StartActivity.this;
				SyncAction syncAction = new SyncAction(context);
				if (syncAction.isNetworkAvailable()) {
					// No matter what PHP request, we need to at least login
					String uuid = sharedPreferences.getString("UUID", "");


					if (uuid.equals("")) {
						// First time login
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								new SweetAlertDialog(StartActivity.this, SweetAlertDialog.WARNING_TYPE)
										.setTitleText(getString(R.string.warning_not_login_yet))
										.setConfirmText(getString(R.string.ok))
										.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
											@Override
											public void onClick(SweetAlertDialog sDialog) {
												startActivityForResult(new Intent(StartActivity.this, MemberLogin.class), Singleton.REQUEST_CODE_LOGIN_DOWNLOAD);
												sDialog.dismiss();
											}
										}).setDialogCancelable(false).show();
							}
						});
					}
					// Already login
					else {
						if (!isForceDownload) {
							new SweetAlertDialog(StartActivity.this)
								.setTitleText(getString(R.string.sync2client_already_login))
								.setContentText(getString(R.string.sync_download_suggestion_msg))
								.setConfirmClickListener(R.string.dialog_ok_button, new SweetAlertDialog.OnSweetClickListener() {

                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        // The dialog is closed before the download starts, so the
                                        // progress dialog opened by doUpdateDataFromServer is not
                                        // hidden behind it.
                                        doUpdateDataFromServer();
									}
								})
			                    .setCancelClickListener(R.string.dialog_cancel_button, null)
	                    		.show();
						}
						else {
							doUpdateDataFromServer();
						}
					}
				}// END of have network connection
				else {
					new SweetAlertDialog(StartActivity.this, SweetAlertDialog.WARNING_TYPE)
					.setTitleText(getString(R.string.warning_no_network))
					.show();
				}
				
				// Reached on every path without an exception, including the login prompt and the
				// no-network warning.
				mDrawerLayout.closeDrawer(mMenuParent);
			} catch (Exception e) {
				// nothing...
			}
		}
	};

	/**
	 * do update data from server
	 * This function is called from btnSync Downlaod click
	 */
	private void doUpdateDataFromServer() {
		// Plain download started from the drawer button: no button is clicked again afterwards.
		doUpdateDataFromServer(false, null);
	}
	/**
	 * Downloads every list from the server and merges it into the database. A server list whose
	 * UUID matches a local list overwrites that list's row; every other server list is inserted as
	 * a new one. Afterwards the drawer is rebuilt and the last list is shown. If hasPerformClick
	 * is set, btnTrigger is clicked on the main thread so the action that started a login or
	 * forced update can carry on.
	 */
	private void doUpdateDataFromServer(final boolean hasPerformClick, final RelativeLayout btnTrigger) {
		// show loading dialog
		if (!isForceDownload) {
			// Skipped in forced mode, because checkIfNeedForceUpdate already showed the shared
			// progress dialog with its own text.
			showSweetProgressDialog(getString(R.string.synchronizing), getString(R.string.sync_warning_take_a_long_time));
		}

        SyncAction syncAction = new SyncAction(StartActivity.this);
        syncAction.setOnSyncResultListener(new SyncAction.OnSyncResultListener() {

			public void onSyncResult(Object msg) {
				// updateListDataFromServer delivers an UpdateListData whose body holds one entry
				// per server list.
				UpdateListData data = (UpdateListData)msg;
				try {
					CategoryList categoryList;
					// Local lists are read once before the loop. Lists inserted during the loop
					// are not added to myLists, so two server entries with the same new UUID are
					// both inserted as separate lists.
					List<ListModel> myLists = mHelper.readListModelsFromDatabase();

					boolean exist;


					for (int i=0; i<data.body.size(); i++) {
						exist = false;

						long db_id = -1;
						// check if the list is already in database
						for (int j=0; j<myLists.size(); j++) {
							// Matches on List_UUID; the first local match wins and supplies db_id,
							// the row to overwrite.
							if (data.body.get(i).List_UUID.equals(myLists.get(j).getListUUID())) {
								exist = true;
								db_id = myLists.get(j).getId();
								break;
							}
						}

						// create new list instance
						categoryList = new CategoryList(data.body.get(i).List_Name);
						categoryList.setUUID(data.body.get(i).List_UUID);


						// A null or empty WeightUnit falls back to GRAM. A value that is not a
						// number makes parseInt throw; the catch below then shows the sync_fail
						// toast, and lists already written earlier in this loop stay in the
						// database.
						if (data.body.get(i).WeightUnit != null && !data.body.get(i).WeightUnit.equals("")) {
							categoryList.setUnit(Integer.parseInt(data.body.get(i).WeightUnit));
						}
						else {
							categoryList.setUnit(WeightUnit.GRAM);
						}

						// insert every group into the new list
						for (int groupIndex =0; groupIndex<data.body.get(i).List_Data.size(); groupIndex++) {
                            // remove empty item which added by server side
                            for (int k = 0; k< data.body.get(i).List_Data.get(groupIndex).Brick_Data.size(); k++){
                                // Server lists can carry a placeholder item whose name equals the
                                // default_empty_item string. It is removed here so it never
                                // reaches the local database; k steps back so the item moved into
                                // its place is looked at too. Every other item gets its position k
                                // as its sort index.
                                if(data.body.get(i).List_Data.get(groupIndex).Brick_Data.get(k).getName().equals(getString(R.string.default_empty_item))) {
                                    data.body.get(i).List_Data.get(groupIndex).Brick_Data.remove(k);
                                    k--;
                                } else {

                                    // For example, items [A, placeholder, B]: A gets index 0, the
                                    // placeholder at k = 1 is removed and k steps back to 0, then
                                    // the next pass looks at B at k = 1 and gives it index 1.
                                    data.body.get(i).List_Data.get(groupIndex).Brick_Data.get(k).setItemSortIndex(k);
                                }
                            }
							// Group_ID is parsed as an int and picks which category slot receives
							// the items and the group name. A non-number throws into the catch
							// below.
							categoryList.setCategory((ArrayList) data.body.get(i).List_Data.get(groupIndex).Brick_Data,
									Integer.parseInt(data.body.get(i).List_Data.get(groupIndex).Group_ID));
							categoryList.setCategoryName(getApplicationContext(), 
									Integer.parseInt(data.body.get(i).List_Data.get(groupIndex).Group_ID), data.body.get(i).List_Data.get(groupIndex).Group_NAME);
							categoryList.setAllModify(false);
						}

						// reference to last list
						mCategoryList = categoryList;
						// update list in database
						if (exist) {
							// The list built from server data replaces the local row with id
							// db_id, so local changes not yet uploaded are overwritten.
							mHelper.updateCategoryListToDatabase(categoryList, db_id);
						}// if list not in data base, insert as new list
						else {
							mHelper.writeNewListToDatabase(categoryList);
						}
					}//END of for loop. response data size

					// update add category view
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {	
									
							// Runs on the main looper after all writes are done. It rereads
							// mLists, takes the last entry as the list to show, rebuilds the left
							// drawer, and switches to that list.
							mLists = mHelper.readListModelsFromDatabase();
							mListId = mLists.get(mLists.size()-1).getId();	
							initList(mLists);
							adapter.notifyDataSetChanged();
							doSwitchList(mListId, false);
						}
					});

				} catch (Exception e) {
					// Any exception while applying the data ends the loop and shows the sync_fail
					// toast; the finally block still runs.
					new Handler().post(new Runnable() {

			            @Override
			            public void run() {
			                Toast.makeText(StartActivity.this, getString(R.string.sync_fail), Toast.LENGTH_SHORT).show();
			            }
			        });
				}
				finally {
					// In the forced chain the download step is now done. While a forced upload is
					// still pending, the shared progress dialog is left open for the upload
					// callbacks to close; otherwise it turns into a success state and closes.
					isForceDownload = false;
					if (!isForceUpload) {
						dismissSweetProgressDialog(true, getString(R.string.action_done));
					}
					// Posted to the main looper so the click happens on the UI thread, after the
					// list switch posted above.
					if (hasPerformClick) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								btnTrigger.performClick();
							}
						});
					}
					else {

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(StartActivity.this, getString(R.string.update_list_finished), Toast.LENGTH_SHORT).show();
                            }
                        });
					}
				}
			}
        	@Override
        	public void onSyncFail(final SyncAction.SyncFail msg) {
        		// Failure path: the progress dialog is closed and an error dialog shown. Neither
        		// force flag is cleared here, and btnTrigger is not clicked.
        		dismissSweetProgressDialog();
        		
	    		final SyncAction.SyncFail message = msg;
        		new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
			    		SweetAlertDialog sDialog = new SweetAlertDialog(StartActivity.this, SweetAlertDialog.ERROR_TYPE);
												
						sDialog.setTitleText(message.ERROR_TITLE);
						if (message.ERROR_MESSAGE!=null) {
							sDialog.setContentText(message.ERROR_MESSAGE);
						}
						sDialog.showCancelButton(false);
						sDialog.setDialogCancelable(false);
						sDialog.show();
					}
				});
    		}
		});

        // The request is started only after the listener is set, so no result can arrive without a
        // handler.
        syncAction.updateListDataFromServer();
	}
	
	/**
	 * Update profile
	 */
	private void updateProfile() {
		sharedPreferences = getSharedPreferences("Singleton", MODE_PRIVATE);
		// The IsFBLogin flag decides which stored pair, FB_Name/FB_Email or Name/Email, fills the
		// drawer header. A missing key shows an empty label.
		boolean fbLogin = sharedPreferences.getBoolean("IsFBLogin", false);
		if (fbLogin) {
			txtProfileName.setText(sharedPreferences.getString("FB_Name", ""));
			txtProfileEmail.setText(sharedPreferences.getString("FB_Email", ""));
		} else {
			txtProfileName.setText(sharedPreferences.getString("Name", ""));
			txtProfileEmail.setText(sharedPreferences.getString("Email", ""));
		}
	}
	
	/**
	 * Left drawer click: closes the drawer, saves pending list-mode edits, clears the fragment
	 * back stack, and loads the clicked list in category mode on tab 0. Drawer position p maps to
	 * navDrawerItems.get(p).getListID(), which initList took from mLists index p + 1.
	 */
	private class SlideMenuClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Close left menu
			mDrawerLayout.closeDrawer(mMenuParent);

			// Save the list mode data first
			if (currentState==Singleton.State.MODE_LIST) {
                // Only an exact MODE_LIST saves here, unlike the add-list button, which saves for
                // any state from MODE_LIST up.
                if (listModeSavingListener!=null)
                    listModeSavingListener.onSavingCallback();
			}
			
			// Clear fragment back stack
			FragmentManager fragmentManager= getSupportFragmentManager();
			fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

			// Switch tab host to category mode
			setCurrentState(Singleton.State.MODE_CATEGORY);
			
			// Read from the list being left, before mCategoryList is replaced below.
			int mCurrentUnitId= mCategoryList.getUnit();

			// Change title
			setTitle(navDrawerItems.get(position).getTitle());
			
			// Read new list from database
			mListId= navDrawerItems.get(position).getListID();
			mCategoryList= mHelper.readCategoryListFromDatabase(mListId);
			

			if (updateTotalWeightListener != null) {
				weightUnitChangeListener.onWeightUnitChangeCallback(mCurrentUnitId);
			}
			
			// Switch tab host to category mode
			tabHost.setCurrentTab(0);
		}
	}//END of SlideMenuClickListener
	
	/**
	 * Update action item
	 */
	public void setOnTotalWeightChangeListener(CallbackManager.UpdateTotalWeightListener listener) {
		// Stores the listener called after a reset to refresh the total weight. resetList calls it
		// without a null check, so it must be set before a reset is confirmed.
		updateTotalWeightListener= listener;
	}	

	/**
	 * Update list view when user want to reset a list
	 */
	public void setOnUpdateListListener(CallbackManager.UpdateListListener listener) {
		updateListListener= listener;
	}	

    /**
     * Update list view when user want to check incomplete item
     */
    public void setOnUpdateIncompleteListListener(CallbackManager.UpdateListListener listener) {
        updateIncompleteListListener= listener;
    }

	/**
	 * Update weight unit
	 */
	public void setOnWeightUnitChangeListener(CallbackManager.WeightUnitChangeListener listener) {
		// Stores the listener that receives unit changes. doSwitchList calls it without a null
		// check, so it must be set before any list switch, including the one posted at the end of
		// a download.
		weightUnitChangeListener= listener;
	}	

	/**
	 * Set on item edit result listener
	 */
	public void setOnItemEditResultListener(CallbackManager.ItemEditResultListener listener) {
		// Used by the check and cancel buttons that setCurrentState installs in edit mode; those
		// buttons call it without a null check.
		itemEditResultListener= listener;
	}

    /**
     * update weight from item editor
     * @param listener
     */
    public void setOnItemEditWeightChagedListener(CallbackManager.UpdateItemEditorWeightUnitListener listener) {
        itemEditorWeightUnitListener = listener;
    }
	/**
	 * Set on list mode saving listener
	 */
	public void setOnListModeSavingListener(CallbackManager.SavingListener listener) {
		// Called before leaving list mode, from the add-list button and from left drawer clicks,
		// so pending list edits are stored first.
		listModeSavingListener= listener;
	}	

	/**
	 * Init list for side menu
	 * @param lists
	 */
	private void initList(ArrayList<ListModel> lists) {
        // Rebuilds the drawer items from lists. The loop starts at index 1, so for lists [a, b, c]
        // the drawer shows b at position 0 and c at position 1. The caller still has to call
        // notifyDataSetChanged.
        if(navDrawerItems != null && navDrawerItems.size() != 0)
            navDrawerItems.clear();
		for (int i= 1; i < lists.size(); i++) { // Exclude default list  
			NavDrawerItem item= new NavDrawerItem(lists.get(i).getName());
			item.setListID(lists.get(i).getId());
			navDrawerItems.add(item);
		}
        try {
            // The check mark is posted so it is applied after the caller has notified the adapter.
            // It marks the last row, the newest list in database order.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mDrawerList.setItemChecked(navDrawerItems.size() - 1, true);
                }
            });
        }catch(Exception e)
        {

        }
	}

    /**
     * Init right side menu
     */
    private void initRightSideMenu() {
        // Adding order defines positions 0 to 3 in rightSideMenuItemClickListener; changing this
        // order changes which action each row runs.
        navDrawerRightMenuItems.add(new NavDrawerItem(getString(R.string.menu_edit_listname), R.drawable.ic_edit));
        navDrawerRightMenuItems.add(new NavDrawerItem(getString(R.string.menu_weight_unit), R.drawable.ic_weight_unit));
        navDrawerRightMenuItems.add(new NavDrawerItem(getString(R.string.menu_restore_list), R.drawable.ic_restore));
        navDrawerRightMenuItems.add(new NavDrawerItem(getString(R.string.menu_delete_list), R.drawable.ic_delet));
    }
	
	/**
	 * Reset list
	 */
	private void resetList() {
		// Asks for confirmation before resetting. On OK the list is reset in the database, reread,
		// the list views and total weight are refreshed, and the fragment back stack is cleared.
		// On cancel a short "canceled" dialog appears and closes itself.
		String strTitle= mCategoryList.getName() + ": " + getResources().getString(R.string.alert_list_reset);

		new SweetAlertDialog(StartActivity.this, SweetAlertDialog.WARNING_TYPE)
		.setTitleText(strTitle)
		.setConfirmClickListener(R.string.ok, new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				// Resets the stored list first; the reread below then gives the in-memory copy the
				// reset contents.
				mHelper.resetListFromDatabase(mListId);
				
				// Get newest copy from data base
				mCategoryList= mHelper.readCategoryListFromDatabase(mListId);

				if(updateListListener != null) {
					updateListListener.onUpdateListCallback();
				}
				
				// Update action bar weight
				updateTotalWeightListener.onUpdateTotalWeightCallback();

				// Return back to list mode
				FragmentManager fragmentManager= getSupportFragmentManager();
				// Clears any list or edit screen stacked above the tab, so the user lands back on
				// the tab view of the reset list.
				fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		    	

				// The confirmation dialog itself becomes the success notice and closes itself
				// after its animation.
				sweetAlertDialog.setTitleText(getString(R.string.action_done)).showCancelButton(false)
						.setDialogCancelable(false)
		                .setConfirmClickListener(R.string.dialog_ok_button, null)
						.setCloseAfterSuccessAnimation(true)
						.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
			}
		})
		 .setCancelClickListener(R.string.cancel, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
            	sweetAlertDialog.dismiss();
            	final SweetAlertDialog dialog = new SweetAlertDialog(StartActivity.this);
            	dialog.setTitleText(getString(R.string.canceled))
	                .setConfirmClickListener(null)
	                .show();
            	
                // Closes the "canceled" notice once Singleton.DIALOG_COUNTDOWN_TIME has passed.
                // onTick does nothing, so only onFinish matters.
                new CountDownTimer(Singleton.DIALOG_COUNTDOWN_TIME,Singleton.DIALOG_COUNTDOWN_INTERVAL){

					@Override
					public void onTick(long millisUntilFinished) {
						//do nothing
					}

					@Override
					public void onFinish() {
						try {
							if (dialog!=null) {
								dialog.dismiss();
							}
						}
						catch (Exception e) {
							//do nothing
						}
					}

                    
                }.start();
            }
        }).show();
	}
	
	/**
	 * delete list
	 * 
	 */
	private void deleteList() {
		// Asks for confirmation before deleting. On OK the current list is deleted locally, the
		// last remaining list becomes current, the drawer is rebuilt, and a server delete is
		// started without a result listener, so its outcome is never shown.
		String strTitle= getResources().getString(R.string.alert_list_delete) + mCategoryList.getName() + " ?";

		new SweetAlertDialog(StartActivity.this, SweetAlertDialog.WARNING_TYPE)
		.setTitleText(strTitle)
		.setConfirmClickListener(R.string.dialog_ok_button, new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				// 在DATABASE中刪除list_id的資料 
				String user_id = sharedPreferences.getString("UUID", "");
				// The user UUID from preferences goes with the delete; it is empty when no login
				// is stored.
				mHelper.deleteListFromDatabase(mListId,user_id);
				// Starting value for the target list; it is replaced by the id of the last
				// remaining list.
				long switch_list_id = 1;
				// Reload the lists after deleting
				mLists = mHelper.readListModelsFromDatabase();				
				// not listModels from user really, have default list	
				if(mLists.size()>0) 				
					mListId = mLists.get(mLists.size()-1).getId(); 																		
				// Reread after mListId has moved to the last remaining list.
				mCategoryList = mHelper.readCategoryListFromDatabase(mListId);

				if(mLists.get(mLists.size()-1)!= null ) 
					switch_list_id = mLists.get(mLists.size()-1).getId(); //we have a default list 

				// With isDataChanged false this loads the target list, resets the title and
				// returns to category mode.
				doSwitchList(switch_list_id, false);
				// The drawer is rebuilt from the reloaded mLists, so the deleted list's row
				// disappears.
				updateLeftSideMenu();
				
				// 從Server刪除這個資料
				new SyncAction(StartActivity.this).deleteList();
				
				sweetAlertDialog.setTitleText(getString(R.string.toast_delete_done)).setConfirmText(getString(R.string.dialog_ok_button)).showCancelButton(false)
		            .setConfirmClickListener(null)
                    .setCloseAfterSuccessAnimation(true)
                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
			}
		})
		.setCancelClickListener(R.string.dialog_cancel_button, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
            	sweetAlertDialog.dismiss();
            	final SweetAlertDialog dialog = new SweetAlertDialog(StartActivity.this);
            	dialog.setTitleText(getString(R.string.canceled))
	                .setConfirmClickListener(null)
	                .show();
            	
                new CountDownTimer(Singleton.DIALOG_COUNTDOWN_TIME,Singleton.DIALOG_COUNTDOWN_INTERVAL){

					@Override
					public void onTick(long millisUntilFinished) {
						//do nothing
					}

					@Override
					public void onFinish() {
						try {
							if (dialog!=null) {
								dialog.dismiss();
							}
						}
						catch (Exception e) {
							//do nothing
						}
					}

                    
                }.start();
            }
        }).show();
	}
	
	/**
	 * Switch to another list
	 * @param list_id
	 */
	private void doSwitchList(long list_id, boolean save_alert) {
		// If the list is not modify
		if (!isDataChanged) {
			// Full switch. It clears the back stack, reads the new list, tells
			// weightUnitChangeListener the unit of the list being left, sets the title (id 1 gets
			// the localized default name), and returns to category mode.
			Bundle args= new Bundle();
			args.putLong("LIST_ID", list_id);

			// Clear back stack
			FragmentManager fragmentManager= getSupportFragmentManager();
			fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			
			// Read before mCategoryList is replaced, so the callback gets the previous list's
			// unit.
			int mCurrentUnitId= mCategoryList.getUnit();

			// Get new list from database
			mListId= list_id;
			mCategoryList= mHelper.readCategoryListFromDatabase(mListId);

			weightUnitChangeListener.onWeightUnitChangeCallback(mCurrentUnitId);
			
			if (mListId == 1) {
				setTitle(getString(R.string.default_list_customerlized));
			}
			else {
				setTitle(mCategoryList.getName());
			}

			setCurrentState(Singleton.State.MODE_CATEGORY);
		} 
		// Save the modified list first
		else if (!save_alert) {
			// Save-only path: when data has changed and save_alert is false, the current list is
			// written and the flag cleared, but mListId and the screen stay on the same list. When
			// data has changed and save_alert is true, nothing happens.
			mHelper.updateCategoryListToDatabase(mCategoryList, mListId);
			
			isDataChanged = false;

			Bundle args= new Bundle();
			args.putLong("LIST_ID", list_id);
		}
	}

	/**
	 * Add a new list
	 * @param save_alert
	 */
    private void doNewList(boolean save_alert) {
    	// Opens a dialog with a name field and a choice of list type. On OK a blank or null name
    	// turns the dialog into an error; otherwise addNewList creates the list and updateList
    	// switches to it. The left drawer is closed first.
    	mDrawerLayout.closeDrawer(Gravity.LEFT);

    	final SweetAlertDialog sDialog = new SweetAlertDialog(StartActivity.this, 9)
                .setTitleText(getString(R.string.menu_add_new_list))
                .setConfirmClickListener(R.string.dialog_ok_button, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        String listName= sweetAlertDialog.getEditText();
                        // The checked radio button id; addNewList switches on it to pick the
                        // template.
                        int typeId = sweetAlertDialog.getTypeOfAddingNewList();

						if (listName == null) {
							sweetAlertDialog.setTitleText(getString(R.string.dialog_enter_nothing_warnning)).setConfirmClickListener(null)
									.changeAlertType(SweetAlertDialog.ERROR_TYPE);
						}
						else if (listName.trim().length() == 0) {
							sweetAlertDialog.setTitleText(getString(R.string.dialog_enter_nothing_warnning)).setConfirmClickListener(null)
							.changeAlertType(SweetAlertDialog.ERROR_TYPE);
						}
						else {
							// addNewList already appends and checks the drawer row; updateList
							// then switches only if the new id differs from mListId.
							long list_id= addNewList(listName, typeId);
	                        updateList(list_id);
	                        Singleton.Logcat.e("Add new list finished");

	                        sweetAlertDialog.setTitleText(getString(R.string.action_done)).setConfirmClickListener(R.string.dialog_ok_button, null)
	                                .showCancelButton(false)
	                                .setCloseAfterSuccessAnimation(true)
	                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
						}
					}
                })
        .setCancelClickListener(R.string.dialog_cancel_button, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });

        // Pre-filled with the default new-list name, so pressing OK at once creates a list with
        // that name.
        sDialog.setEditText(getString(R.string.default_list_new));
        sDialog.show();
    }

	/**
	 * Add a new list into database
	 * @param name
	 * @return
	 */
	private long addNewList(String name, int selected_btn_id) {
		// Builds a list by template and writes it to the database. Default and empty-customized
		// lists take the current list's unit and the default names for the personal-gear and edit
		// categories. A customized list copies those two names from list id 1, falling back to the
		// defaults when they are null or empty. Every other category name is always set from
		// string resources. The new row is appended to the left drawer and checked, and the
		// database id is returned.
		Helper helper = new Helper(this);		
		// Kept as is when the radio id matches none of the cases, so the list then has only its
		// name and the category names set below.
		CategoryList newList= new CategoryList(name);
		
		switch (selected_btn_id) {
		case R.id.dialog_rbtnDefault:
		    newList= helper.createDefaultList(name);
			// Copies the unit of the list currently shown, not a fixed default.
			newList.setUnit(mCategoryList.getUnit());
            newList.mPersonalGearsName = getString(R.string.new_category_btn_personal_gears);
            newList.mEditName = getString(R.string.new_category_btn_edit);

            break;
		case R.id.dialog_rbtnDefaultEmpty:
		    newList= helper.createCustomerlizedList(true, name);
			newList.setUnit(mCategoryList.getUnit());
            newList.mPersonalGearsName = getString(R.string.new_category_btn_personal_gears);
            newList.mEditName = getString(R.string.new_category_btn_edit);

			break;
		case R.id.dialog_rbtnCustomerlized:
            newList= helper.createCustomerlizedList(false, name);
            // Reads the category name stored for list id 1. For example, a null or empty result
            // becomes new_category_btn_personal_gears; any exception also falls back to that
            // string.
            String personalGearsName = mHelper.getCategoryName(1, CategoryList.PERSONAL_GEARS);
            try {
                if (personalGearsName == null || personalGearsName.equals("")) personalGearsName = getString(R.string.new_category_btn_personal_gears);
                newList.mPersonalGearsName = personalGearsName;
            } catch (Exception e) {
                newList.mPersonalGearsName = getString(R.string.new_category_btn_personal_gears);
            }
            String editName = mHelper.getCategoryName(1, CategoryList.EDIT);
            try {
                if (editName == null || editName.equals("")) editName = getString(R.string.new_category_btn_edit);
                newList.mEditName = editName;
            } catch (Exception e) {
                newList.mEditName = getString(R.string.new_category_btn_edit);
            }
		    break;
		}
		
		// The other categories also need a name
        newList.mClothingName = getString(R.string.new_category_btn_clothing);
        // These names are set for every template, overwriting any value the Helper factory methods
        // put there.
        newList.mCampKitchenName = getString(R.string.new_category_btn_camp_kitchen);
        newList.mFoodName = getString(R.string.new_category_btn_food);
        newList.mBackpacksName = getString(R.string.new_category_btn_backpacks);
        newList.mSleepingName = getString(R.string.new_category_btn_sleeping);
        newList.mTentSheltersName = getString(R.string.new_category_btn_tent_shelters);
        newList.mFirstAidSurvivalName = getString(R.string.new_category_btn_first_aid_survival);
        newList.mNavigationName = getString(R.string.new_category_btn_navigation);
        newList.mLightingName = getString(R.string.new_category_btn_lighting);
        newList.mWaterName = getString(R.string.new_category_btn_water);
        newList.mElectronicsName = getString(R.string.new_category_btn_electronics);
        newList.mAccessoriesName = getString(R.string.new_category_btn_accessories);
        newList.mClimbingName = getString(R.string.new_category_btn_climbing);
        newList.mFurnitureName = getString(R.string.new_category_btn_furniture);

		// Save the new list into database
		long list_id= mHelper.writeNewListToDatabase(newList);

		// 重新顯示新List的名字在選單上。
		NavDrawerItem item= new NavDrawerItem(name);
		// Appended last and checked alone, matching the check-last-row rule that initList uses.
		item.setListID(list_id);
		navDrawerItems.add(item);
		adapter.notifyDataSetChanged();

		for (int i=0; i<navDrawerItems.size(); i++) {
			if (i == navDrawerItems.size() - 1) {				
				mDrawerList.setItemChecked(i, true);
			} else {
				mDrawerList.setItemChecked(i, false);
			}
        }
		return list_id;
	}

	/**
	 * Update list name
	 * @param name
	 */
	private void updateListName(String name) {
		// Update list name
		mCategoryList.setName(name);

		// Save updated list name to database
		mHelper.updateListNameToDatabase(name, mListId);

		// The rename is written straight to the database, so the list counts as unchanged
		// afterwards.
		isDataChanged= false;
		// Reread so the drawer rebuild below shows the new name.
		mLists= mHelper.readListModelsFromDatabase();
		setTitle(name);
		
		updateLeftSideMenu();
	}

    /**
     * update left side menu item's name
     */
    private void updateLeftSideMenu() {
        // Same mapping as initList (mLists index i to drawer position i - 1) but reading mLists
        // directly. It does notify the adapter itself, and it does not re-check any row.
        navDrawerItems.clear();
        for (int i= 1; i < mLists.size(); i++) {
            NavDrawerItem item= new NavDrawerItem(mLists.get(i).getName());
            item.setListID(mLists.get(i).getId());
            navDrawerItems.add(item);
        }
        adapter.notifyDataSetChanged();
    }
	
	/**
	 * After choose a new list, update list view
	 * @param list_id
	 */
	private void updateList(long list_id) {
		// No switch when the id is already shown, so the current screen is left as it is.
		if (list_id != mListId) {
			doSwitchList(list_id, false);	
		}
	}

	
	public void setCurrentState(int state) {
		// lastState is always overwritten, even for an unknown state. In that case the default
		// branch leaves currentState unchanged, so both fields end up equal.
		lastState = currentState;
		switch (state) {
		case Singleton.State.MODE_CATEGORY:
			currentState = Singleton.State.MODE_CATEGORY;

			// Category mode shows the divider and email row and restores the normal sync and share
			// icons, labels and handlers.
			findViewById(R.id.divider1).setVisibility(View.VISIBLE);
			imgSync.setImageResource(R.drawable.ic_green_save);
            imgShare.setImageResource(R.drawable.ic_new_share);
            txtSync.setVisibility(View.VISIBLE);
            txtShare.setVisibility(View.VISIBLE);
            btnSyncList.setOnClickListener(btnSyncUploadListClickEvent);
            btnShareList.setOnClickListener(btnSharedListClickEvent);
			
			btnEmail.setVisibility(View.VISIBLE);
			
			break;
		// Edit mode turns the sync and share rows into confirm and cancel buttons, which send true
		// and false to itemEditResultListener. It also hides their labels, the divider and the
		// email row.
		case Singleton.State.MODE_EDIT:
			currentState = Singleton.State.MODE_EDIT;

			imgSync.setImageResource(R.drawable.btn_check);
            txtSync.setVisibility(View.GONE);
            imgShare.setImageResource(R.drawable.btn_cancel);
            txtShare.setVisibility(View.GONE);
            btnSyncList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemEditResultListener.onItemEditResultCallback(true);
				}
			});
            btnShareList.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					itemEditResultListener.onItemEditResultCallback(false);
				}
			});
			
			findViewById(R.id.divider1).setVisibility(View.GONE);
			
			btnEmail.setVisibility(View.GONE);
			
			break;
		case Singleton.State.MODE_LIST:
			currentState = Singleton.State.MODE_LIST;

            imgSync.setImageResource(R.drawable.ic_green_save);
            imgShare.setImageResource(R.drawable.ic_new_share);
            txtSync.setVisibility(View.VISIBLE);
            txtShare.setVisibility(View.VISIBLE);
            // States 1, 2 and 4 restore the labels and the normal sync and share handlers that state 3 replaced.
            btnSyncList.setOnClickListener(btnSyncUploadListClickEvent);
            btnShareList.setOnClickListener(btnSharedListClickEvent);

            findViewById(R.id.divider1).setVisibility(View.VISIBLE);

            btnEmail.setVisibility(View.VISIBLE);

			break;
        case Singleton.State.MODE_INCOMPLETE:
            currentState = Singleton.State.MODE_INCOMPLETE;

            imgSync.setImageResource(R.drawable.ic_green_save);
            imgShare.setImageResource(R.drawable.ic_new_share);
            txtSync.setVisibility(View.VISIBLE);
            txtShare.setVisibility(View.VISIBLE);
            btnSyncList.setOnClickListener(btnSyncUploadListClickEvent);
            btnShareList.setOnClickListener(btnSharedListClickEvent);

            findViewById(R.id.divider1).setVisibility(View.VISIBLE);

            btnEmail.setVisibility(View.VISIBLE);

            break;

	    default:
	    	break;
		}
		
	}
	
	/**
	 * After getting share list, compare the number of lists on the server with the local one.
	 * If they differ, the lists are reloaded from the server.
	 */
	private void reloadListAfterGettingShareList()
	{
		// Fetches list info for the logged-in user and compares the server's list count with the
		// local count, leaving out mLists index 0. For example, with 4 local lists and 5 on the
		// server, 3 differs from 5, so a full download is posted to the main looper. Equal counts
		// do nothing, and a failure shows an error dialog.
		String selfUUID = getSharedPreferences("Singleton", MODE_PRIVATE).getString("UUID", "");
		if (!selfUUID.equals("")) {

			SyncAction syncAction = new SyncAction(this);
			syncAction.setOnSyncResultListener(new SyncAction.OnSyncResultListener() {
				@Override
				public void onSyncResult(Object msg) {

					SharedListData result = (SharedListData)msg;
					
					// the size of the return from server
					int serverListCount = result.body.size(); 
					// size in client local
					int clientListCount= mLists.size() - 1; 
					
					// It means shared list from other people
					if(clientListCount != serverListCount)
					{
						// Refresh page
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								doUpdateDataFromServer();
							}
						});
					}
				}


				@Override
				public void onSyncFail(SyncAction.SyncFail msg) {
		    		final SyncAction.SyncFail message = msg;

		    		new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
				    		SweetAlertDialog sDialog = new SweetAlertDialog(StartActivity.this, SweetAlertDialog.ERROR_TYPE);
											
							sDialog.setTitleText(message.ERROR_TITLE);
							if (message.ERROR_MESSAGE!=null) {
								sDialog.setContentText(message.ERROR_MESSAGE);
							}
							sDialog.showCancelButton(false);
							sDialog.setDialogCancelable(false);
							sDialog.show();
						}
		    		});
				}
			});

			// get list information
			syncAction.getListInfo(selfUUID);
		}	
	}

	/**
	 * Opens a text-entry dialog for the address of the user to share with. On OK it searches for
	 * that user. If the server reports "Process Finished", the current list is uploaded first and
	 * then shared with every user returned. "Email not found." leads to a retry dialog, and any
	 * other reply just closes the progress dialog.
	 */
	private void showShareListDialog()
	{
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SweetAlertDialog sDialog =  new SweetAlertDialog(StartActivity.this, 7)
                        .setTitleText(getString(R.string.gcm_sharing_list_dialot_title))
                        .setContentText(getString(R.string.gcm_sharing_list_dialot_message))
                        .setConfirmClickListener(R.string.dialog_ok_button, new SweetAlertDialog.OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								String shareTarget = sweetAlertDialog.getEditText();
								// An empty entry turns the same dialog into an error whose OK only
								// closes it; no search is made.
								if (shareTarget.equals(""))
								{
									sweetAlertDialog.setTitleText(getString(R.string.dialog_enter_nothing_warnning))
										.setConfirmClickListener(R.string.ok, null)
										.showCancelButton(false)
										.changeAlertType(SweetAlertDialog.ERROR_TYPE);
								}
								else
								{
									// search user by email
									showSweetProgressDialog(getString(R.string.processing));
									final SyncAction syncAction = new SyncAction(StartActivity.this);

									syncAction.setOnSyncResultListener(new SyncAction.OnSyncResultListener() {
										@Override
										public void onSyncResult(Object msg) {
											final SearchUserResultData searchResult = (SearchUserResultData)msg;

											// user found: save the list first, then share it
											if(searchResult.header.Doc.equals("Process Finished"))
											{
												// The list is uploaded before it is shared, so the
												// shared copy matches what is on screen.
												final SyncAction syncSaveBeforeshare = new SyncAction(StartActivity.this);
												syncSaveBeforeshare.setOnSyncResultListener(new SyncAction.OnSyncResultListener() {
													
													@Override
													public void onSyncResult(Object msg) {
														final String selfUUID = getSharedPreferences("Singleton", MODE_PRIVATE).getString("UUID", "");
														if (!selfUUID.equals("")) {
															// Shares the list with every user entry in the first
															// body element. Each share is sent through its own
															// SyncAction with no result listener, so a failed
															// share is not reported.
															for(int i = 0; i < searchResult.body.get(0).UserData.size(); i++ )
															{
																final String friendUUID = searchResult.body.get(0).UserData.get(i).UUID;
																final String listUUID = mCategoryList.getUUID();
																final String title = "";
																final String message = "";
																new SyncAction(StartActivity.this).shareList(selfUUID, listUUID, friendUUID, title, message);
															}

															new Handler(Looper.getMainLooper()).post(new Runnable() {
																@Override
																public void run() {
                                                                    new SweetAlertDialog(StartActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                                                            .setTitleText(getString(R.string.share_list_success))
                                                                            .setCloseAfterSuccessAnimation(true)
                                                                            .showCancelButton(false)
                                                                            .show();
																}
															});
														}
														// The toast and the success close run even when no
														// UUID is stored and nothing was shared.
														new Handler(Looper.getMainLooper()).post(new Runnable() {
															@Override
															public void run() {
																Toast.makeText(StartActivity.this,getString(R.string.share_list_success),Toast.LENGTH_SHORT).show();
															}
														});
														dismissSweetProgressDialog(true, getString(R.string.share_list_success));
													}
													
													@Override
													public void onSyncFail(SyncAction.SyncFail msg) {
														dismissSweetProgressDialog();
									
									    	    		final SyncAction.SyncFail message = msg;
									    	    		new Handler(Looper.getMainLooper()).post(new Runnable() {
															@Override
															public void run() {
													    		SweetAlertDialog sDialog = new SweetAlertDialog(StartActivity.this, SweetAlertDialog.ERROR_TYPE);
																						
																sDialog.setTitleText(message.ERROR_TITLE);
																if (message.ERROR_MESSAGE!=null) {
																	sDialog.setContentText(message.ERROR_MESSAGE);
																}
																sDialog.showCancelButton(false);
																sDialog.setDialogCancelable(false);
																sDialog.show();
															}
														});
													}
												});
												syncSaveBeforeshare.editListData(mCategoryList);
											}
											// search user return fail, because of the email not found
											// is user not found
											else if(searchResult.header.Doc.equals("Email not found.")) {
												dismissSweetProgressDialog();
												// Wait for the other dialog dismiss finished
												new Thread(new Runnable() {
													public void run() {
														// The new thread only calls
														// showSearchUserFailDialog, which posts to the main
														// looper. This keeps the fail dialog from opening
														// until after the progress dialog dismissal posted
														// just before.
														showSearchUserFailDialog();
													}
												}).start();												
											}// other case just dismiss the dialog
											else {													
												dismissSweetProgressDialog();
											}
										}

										@Override
										public void onSyncFail(SyncAction.SyncFail msg) {
											dismissSweetProgressDialog();
							    			final SyncAction.SyncFail message = msg;

											new Handler(Looper.getMainLooper()).post(new Runnable() {
												@Override
												public void run() {
										    		SweetAlertDialog sDialog = new SweetAlertDialog(StartActivity.this, SweetAlertDialog.ERROR_TYPE);
																			
													sDialog.setTitleText(message.ERROR_TITLE);
													if (message.ERROR_MESSAGE!=null) {
														sDialog.setContentText(message.ERROR_MESSAGE);
													}
													sDialog.showCancelButton(false);
													sDialog.setDialogCancelable(false);
													sDialog.show();
												}
											});
										}
									});
									
									// The search starts before the entry dialog closes; its result
									// arrives through the listener above.
									syncAction.searchUser(shareTarget);
									if(sweetAlertDialog != null) {
										try {
											sweetAlertDialog.dismissWithAnimation();
										} catch (Exception e) {
											// do nothing
										}
									}
								}
							}					
						})
                        .setCancelClickListener(R.string.dialog_cancel_button, null);
                sDialog.setEditText("");
                sDialog.show();

			}
		});
	}
	
	/**
	 * Error dialog for an address with no matching user. Its OK button reopens the share dialog,
	 * so the user can keep retrying until a search succeeds or the dialog is cancelled.
	 */
	private void showSearchUserFailDialog()
	{
        new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new SweetAlertDialog(StartActivity.this, SweetAlertDialog.ERROR_TYPE)
				.setTitleText(getString(R.string.share_list_search_user_fail))
                                .setConfirmClickListener(R.string.dialog_ok_button, new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
						showShareListDialog();
					}
				})
                                .showCancelButton(false)
				.setDialogCancelable(false)
				.show();
			}
        });
		
	}
	
	/**
	 *  This dialog is to re-Accept shared list and reject shared list
	 *  Click the shared list Button, this function will dump a dialog containing a list view ,
	 *  user only need to click the desired list to re-accept or reject
	 * @param data  (return from server,the total shared list in server)
	 */
	private void showTotalShareListCanGet(final SharedListData data)
	{
		// Shows a dialog listing the shared lists in data.body through SharedListAdapter. Each row
		// reply sends the user's accept or reject choice to the server. When the adapter reports
		// isEmpty, the dialog closes, the badge is refreshed, and the local lists are checked
		// against the server.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			SharedListData listdata = data;

			@Override
			public void run() {
				SharedListAdapter adapter = new SharedListAdapter(StartActivity.this, listdata.body);

				final SweetAlertDialog mDialog = new SweetAlertDialog(StartActivity.this, 6);
				mDialog.setTitleText(getString(R.string.share_list_dialot_title));
				mDialog.setListViewAdapt(adapter);
				
				// The adapter calls this for each row answered. It needs a stored UUID; without
				// one nothing is sent.
				CallbackManager.ReplyGetShareListListener replyGetShareList = new CallbackManager.ReplyGetShareListListener() {

					@Override
					public void onReplyGetShareListCallback(final String posterUUID, final String listUUID, final boolean isGet, final boolean isEmpty) {
						final SharedPreferences sharedPreferences = getSharedPreferences("Singleton", MODE_PRIVATE);

						// Get Newest share list information
						SyncAction syncAction = new SyncAction(StartActivity.this);
						String selfUUID = sharedPreferences.getString("UUID", "");
						if (!selfUUID.equals("")) {
							syncAction.setOnSyncResultListener(new SyncAction.OnSyncResultListener() {
								@Override
								public void onSyncResult(Object msg) {
									// Only when isEmpty is true does anything happen on success;
									// otherwise the dialog stays open for the remaining rows.
									if (isEmpty) {
										mDialog.dismiss();
                                        checkSharedListStateInBackground();
										//  Must make sure the dialog is closed first
										new Thread(new Runnable() {
										    public void run() {
                                                reloadListAfterGettingShareList();
                                            }
                                        }).start();
									}
								}
								@Override
								public void onSyncFail(SyncAction.SyncFail msg) {
									final SyncAction.SyncFail message = msg;

									new Handler(Looper.getMainLooper()).post(new Runnable() {
										@Override
										public void run() {
											SweetAlertDialog sDialog = new SweetAlertDialog(StartActivity.this, SweetAlertDialog.ERROR_TYPE);

											sDialog.setTitleText(message.ERROR_TITLE);
											if (message.ERROR_MESSAGE!=null) {
												sDialog.setContentText(message.ERROR_MESSAGE);
											}
											sDialog.showCancelButton(false);
											sDialog.setDialogCancelable(false);
											sDialog.show();
										}
									});
								}
							});
						
							syncAction.replyGettingShareList(selfUUID, posterUUID, listUUID, isGet);
						}
					}
				};
				adapter.setOnReplyListener(replyGetShareList);
				adapter.setParentDialog(mDialog);
				
				mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Pressing back does the same refresh as the empty case. Returning false
						// lets the dialog still handle the key and close.
						if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            checkSharedListStateInBackground();
							new Thread(new Runnable() {
							    public void run() {
                                    reloadListAfterGettingShareList();
                                }
                            }).start();
						}
						return false;
					}
				});
				
				mDialog.show();
			}
		});
	}

    /**
     * Refreshes the shared-list badge. A background thread reads the stored UUID and, if there is
     * one, asks the server for the lists shared with this user. The badge is shown with the count
     * capped at 99 when there are any, and hidden when there are none.
     */
    private void checkSharedListStateInBackground() {
        new Thread(new Runnable() {
            public void run() {
                String selfUUID = getSharedPreferences("Singleton", MODE_PRIVATE).getString("UUID", "");
                if (!selfUUID.equals("")) {
                    SyncAction syncAction = new SyncAction(StartActivity.this);
                    syncAction.setOnSyncResultListener(new SyncAction.OnSyncResultListener() {
                        @Override
                        public void onSyncResult(Object msg) {
                            SharedListData result = (SharedListData) msg;
                            final int sharedListCount = result.body.size();
                            if (sharedListCount != 0) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((RelativeLayout) findViewById(R.id.group_share_list_numbric)).setVisibility(View.VISIBLE);
                                        if (sharedListCount <= 99)
                                            ((TextView) findViewById(R.id.share_list_numbric)).setText(String.valueOf(sharedListCount));
                                        else
                                            ((TextView) findViewById(R.id.share_list_numbric)).setText("99");
                                    }
                                });
                            } else {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((RelativeLayout) findViewById(R.id.group_share_list_numbric)).setVisibility(View.INVISIBLE);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onSyncFail(SyncAction.SyncFail msg) {
                            final SyncAction.SyncFail message = msg;

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    SweetAlertDialog sDialog = new SweetAlertDialog(StartActivity.this, SweetAlertDialog.ERROR_TYPE);

                                    sDialog.setTitleText(message.ERROR_TITLE);
                                    if (message.ERROR_MESSAGE != null) {
                                        sDialog.setContentText(message.ERROR_MESSAGE);
                                    }
                                    sDialog.showCancelButton(false);
                                    sDialog.setDialogCancelable(false);
                                    sDialog.show();
                                }
                            });
                        }
                    });

                    syncAction.getSharedList(selfUUID);
                }
            }
        }).start();
    }
	/**
	 * When the user logins for the first time, ask whether to update
	 * the local data from the server
	 * @param hasPerformClick : click btnTrigger again after updating
	 * @param btnTrigger : the button which started the login
	 */
	private void firstTimeLogin(final boolean hasPerformClick, final RelativeLayout btnTrigger) {
		// Asks whether to download the server data after a first login. OK runs
		// doUpdateDataFromServer with the same hasPerformClick and btnTrigger. Cancel clicks
		// btnTrigger at once. For example, a download login passes btnSyncDownload, so Cancel
		// opens the normal download confirmation, now that a UUID is stored.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new SweetAlertDialog(StartActivity.this, SweetAlertDialog.WARNING_TYPE)
		 		.setTitleText(getString(R.string.first_time_login_title))
		 		.setContentText(getString(R.string.first_time_login_msg))
		         .setConfirmClickListener(R.string.dialog_ok_button, new SweetAlertDialog.OnSweetClickListener() {
		             @Override
		             public void onClick(SweetAlertDialog sweetAlertDialog) {
		            	 sweetAlertDialog.dismissWithAnimation();
		            	 doUpdateDataFromServer(hasPerformClick, btnTrigger);
		             }
		         })
		 		.setCancelClickListener(R.string.dialog_cancel_button, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        btnTrigger.performClick();
                    }
                })
		         .show();
			}
		});
	}
	
		
	/**
	 * Get tab indicator view
	 * @param context
	 * @param title
	 * @return
	 */
	public View getTabIndicator(Context context, String title) {
		// Inflates tab_layout with no parent and puts the title into its txtTab label; the result
		// becomes one tab's indicator.
		View view = LayoutInflater.from(context).inflate(R.layout.tab_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.txtTab);
		tv.setText(title);
		return view;
	}

    private void showSweetProgressDialog(final String titleMsg) {
    	showSweetProgressDialog(titleMsg, "");
    }
    
    /**
     * Posted to the main looper, so it can be called from sync callback threads. It runs in order
     * with other posted show and dismiss calls.
     */
    private void showSweetProgressDialog(final String titleMsg, final String subTitle) {
    	new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
		        if (sweetProgressDialog != null) {
		            // Closed now: a posted dismiss would run later and close the new dialog.
		            sweetProgressDialog.dismissWithAnimation();
		            sweetProgressDialog = null;
		        }
		
		        sweetProgressDialog = new SweetAlertDialog(StartActivity.this, SweetAlertDialog.PROGRESS_TYPE);
		        sweetProgressDialog.setTitleText(titleMsg);
		        // An empty subtitle leaves the content text unset, so the dialog shows only its
		        // title.
		        if (!subTitle.equals("")) {
		        	sweetProgressDialog.setContentText(subTitle);
				}
		        sweetProgressDialog.setDialogCancelable(false);
		        sweetProgressDialog.show();
			}
    	});
    }

    private void dismissSweetProgressDialog() {
    	dismissSweetProgressDialog(false, "");
    }

    /**
     * Also posted, so a dismiss requested right after a show runs after that show has created the
     * dialog. With the success variant, the dialog first turns into a success state showing
     * titleMsg. Setting the field to null makes any later dismiss call do nothing.
     */
    private void dismissSweetProgressDialog(final boolean isPlaySuccessAnimation, final String titleMsg) {
    	new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
		        if (sweetProgressDialog != null) {
		        	if (isPlaySuccessAnimation) {
		        		sweetProgressDialog.setTitleText(titleMsg);
		        		sweetProgressDialog.setCancelable(false);
		        		sweetProgressDialog.showCancelButton(false);
			            sweetProgressDialog.setConfirmClickListener(R.string.dialog_ok_button, null);
		        		sweetProgressDialog.setCloseAfterSuccessAnimation(true);
			        	sweetProgressDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
					}
		            sweetProgressDialog.dismissWithAnimation();
		            sweetProgressDialog = null;
		        }
			}
    	});
    }
    
    /**
     * If user first time to install, will show a guide to user
     */
    private void checkIfFirstTimeInstall() {
    	// Runs the first-run showcase tour at most once. The flag is written false before the tour
    	// is built. The sync, download and share rows have their click listeners removed during
    	// the tour and get them back when it ends or when anything here throws.
    	try {
	    	sharedPreferences= getSharedPreferences("Singleton", MODE_PRIVATE);
	    	// Defaults to true, so a fresh install with no stored flag gets the tour.
	    	boolean isFirstTimeInstall= sharedPreferences.getBoolean("first_time_install", true);
	    	
	    	if (isFirstTimeInstall) {
		    	//First Time use the app, Display help page
		    	sharedPreferences= getSharedPreferences("Singleton", MODE_PRIVATE);
		    	sharedPreferences.edit().putBoolean("first_time_install", false).commit();
		    	
		    	final Target tSyncUpload = new ViewTarget(R.id.SyncViewGroup, this);
		    	final Target tShare = new ViewTarget(R.id.ShareViewGroup, this);
		    	btnSyncList.setOnClickListener(null);
		    	btnSyncDownload.setOnClickListener(null);
		    	btnShareList.setOnClickListener(null);
		    	scv = new ShowcaseView.Builder(this)
		    		.setTarget(Target.NONE)
		    		.setContentTitle(getString(R.string.list_sync))
					.setContentText(getString(R.string.description_upload_content))
		    		.setOnClickListener(new View.OnClickListener() {	
		    			@Override
		    			public void onClick(View v) {
	    				    try {
							switch (scvCount) {
								// First click: the spotlight moves to the share row, and the
								// button moves to the bottom left with button_margin on every side
								// and takes the close text.
								case 0:
									btnSyncList.setOnClickListener(null);
									btnSyncDownload.setOnClickListener(null);
									btnShareList.setOnClickListener(null);

									int margin = (int) getResources().getDimension(R.dimen.button_margin);
									RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
									lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
									lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
									lps.setMargins(margin, margin, margin, margin);


									scv.setShowcase(tShare,true);
									scv.setContentTitle(getString(R.string.list_share));
									scv.setContentText(getString(R.string.description_share_content));
									scv.setButtonPosition(lps);
									scv.setButtonText(getString(R.string.scv_close_button));
									break;
								// Second click: the three drawer rows get their normal handlers
								// back and the tour hides. Any further clicks only increase the
								// counter.
								case 1:
									btnSyncList.setOnClickListener(btnSyncUploadListClickEvent);
									btnSyncDownload.setOnClickListener(btnSyncDownloadClickEvent);
									btnShareList.setOnClickListener(btnSharedListClickEvent);
									scv.hide();
									break;
								default:
									break;
							}
							scvCount++;
	    				    }
	    				    catch (Exception e) {
	    				        //do nothing
	    				    }
		    			}
					})
		    		.setStyle(R.style.MyShowcaseView)
		    		.build();
		    	// The tour opens with its next button on the sync row.
		    	scv.setButtonText(getString(R.string.scv_next_button));
		    	scv.setShowcase(tSyncUpload, true);
	    	}
    	}
    	catch (Exception e) {
    		// initial when SharedPreference is failed
    		sharedPreferences= getSharedPreferences("Singleton", MODE_PRIVATE);
	    	sharedPreferences.edit().putBoolean("first_time_install", false).commit();
	    	// Fallback when the tour fails: the flag is stored so no later tour is attempted, and
	    	// the three row listeners are restored.
	    	btnSyncList.setOnClickListener(btnSyncUploadListClickEvent);
			btnSyncDownload.setOnClickListener(btnSyncDownloadClickEvent);
			btnShareList.setOnClickListener(btnSharedListClickEvent);
    	}
    }
    
    /**
	 * Check if need to force user to update
	 */
    private void checkIfNeedForceUpdate() {
    	Utility.getVersionName(this);
    	int versionCode= Utility.getVersionCode(this);
    	
    	// Only installs with a version code of 20 or below are checked; higher versions skip the
    	// forced chain.
    	if (versionCode <= 20) {
        	sharedPreferences= getSharedPreferences("Singleton", MODE_PRIVATE);
        	boolean already_force_update = sharedPreferences.getBoolean("already_force_update", false);
        	
    		String uuid = sharedPreferences.getString("UUID", "");
    		
    		// There is a native user upgrade this version
    		if (!uuid.equals("")&&!already_force_update) {
        		// Opens the shared progress dialog and sets both flags, then starts a download
        		// that clicks btnSyncList when done. That click reaches the forced branch of the
        		// upload handler. The chain only starts when a login is stored and
        		// already_force_update is still false.
        		showSweetProgressDialog(getString(R.string.alert_force_update));
	    		isForceDownload= true;
	    		isForceUpload= true;
	    		// Start update client device data
                doUpdateDataFromServer(true, btnSyncList);
    		}
    	}
    }

	/**
	 * Clearing the whole back stack first drops any list or edit screen stacked above the tab
	 * content before the tab changes.
	 */
	public void switchTabHost(int index) {
		// Clear all back stack & cancel edit mode
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

		tabHost.setCurrentTab(index);
	}
	/**
	 * To export list and the user can send the list
	 * via email.
	 * The exported file is in html file.
	 */
	protected void exportList() {
		// Writes the current list to an HTML file through Helper and offers it in a send chooser
		// as an attachment, with the subject and body from string resources. Show and dismiss of
		// the progress dialog are both posted, so they run in order after this method has started
		// the chooser.
		showSweetProgressDialog(getString(R.string.processing));
		
		Helper helper= new Helper(getApplicationContext());
		Uri uri= helper.exportToHtmlFile("my_checking_list.html", mCategoryList);
		String email= "";
		String subject= getResources().getString(R.string.export_mail_subject);
		String content= getResources().getString(R.string.export_mail_content);
		Intent emailIntent= new Intent(Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
		emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
		dismissSweetProgressDialog();
		startActivity(Intent.createChooser(emailIntent, "Send Email"));
    }

    /**
     * Sends the stored UUID, name and email to Crashlytics. A stored FB_ID selects the
     * FB_Name/FB_Email pair; otherwise Name/Email is used. Any exception is ignored, so reporting
     * never stops onResume.
     */
    private void logUser() {
        try {
            String id = sharedPreferences.getString("UUID", "");// Save your user's primary identifier to Crashlytics.
            String name;
            String email;
            if (sharedPreferences.getString("FB_ID", "").equals("")) {
                name = sharedPreferences.getString("Name", "");
                email = sharedPreferences.getString("Email", "");
            } else {
                name = sharedPreferences.getString("FB_Name", "");
                email = sharedPreferences.getString("FB_Email", "");
            }
            Crashlytics.setUserIdentifier(id);
            Crashlytics.setUserEmail(email);
            Crashlytics.setUserName(name);
        } catch (Exception e) {

        }
    }
}
