/*
 * Runs the category screen under Robolectric, driving it through clicks and touch events and
 * checking both the views and the database. The first test puts item values in place directly,
 * then checks row display, check, delete and drag reordering. The second renames two categories
 * through the title dialog, including a blank-name try. Helpers find rows by adapter position, run
 * the main looper after each action and reread the Clothing items, category 0, from the database.
 */
package com.torvirix.checkingbrick;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evlavan.lib.draglistviewlib.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.torvirix.checkingbrick.TestSupport.app;
import static com.torvirix.checkingbrick.TestSupport.cancel;
import static com.torvirix.checkingbrick.TestSupport.confirm;
import static com.torvirix.checkingbrick.TestSupport.dialog;
import static com.torvirix.checkingbrick.TestSupport.idle;
import static com.torvirix.checkingbrick.TestSupport.idleFor;
import static com.torvirix.checkingbrick.TestSupport.open;
import static com.torvirix.checkingbrick.TestSupport.openList01;
import static com.torvirix.checkingbrick.TestSupport.prefs;
import static com.torvirix.checkingbrick.TestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * A tile opens its items; check, delete and drag save to the database; Personal Gears and
 * Edit Me, and no other category, can be renamed from the title.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {

	private StartActivity activity;
	/**
	 * A second handle on the app's database, used to set up data and to read what the screen
	 * saved.
	 */
	private Helper helper = new Helper(app());
	/**
	 * The database id of the list under test; stored() reads its category 0 through it.
	 */
	private long id;

	@Test
	public void rowsShowItemsAndCheckDeleteAndDragAreSaved() {
		// The item's values come from the item editor (ItemEditorTest); here they are put in place directly.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Clears the first-run flag that the welcome screen leaves behind.
		prefs().edit().putBoolean("first_time_install", false).commit();
		// Index 1 of the stored lists is the one this test edits and opens.
		id = helper.readListModelsFromDatabase().get(1).getId();
		ArrayList<Item> clothing = helper.readCategoryItemsFromDatebase(id, 0);
		clothing.get(0).setWeight(250);
		clothing.get(0).setQuantity(3);
		clothing.get(0).setComment("spare pair");
		helper.updateCategoryToDatabase(clothing, id, 0);
		activity = open(id);

		tap(R.id.layoutClothingParent);
		assertEquals("Clothing", text(activity.findViewById(R.id.listview_category_title)));
		View row = row(0);
		assertEquals("Rain jacket", text(row.findViewById(R.id.text_view_name)));
		// The row shows total weight, 250 × 3 = 750.0, not the weight of one item.
		assertEquals("750.0", text(row.findViewById(R.id.text_view_item_weight)));
		assertEquals("g", text(row.findViewById(R.id.text_view_item_weight_unit)));
		assertEquals("x3", text(row.findViewById(R.id.text_view_quantity)));
		assertEquals(View.VISIBLE, row.findViewById(R.id.text_view_quantity).getVisibility());
		assertEquals("spare pair", text(row.findViewById(R.id.text_view_comment)));
		assertEquals(View.VISIBLE, row.findViewById(R.id.text_view_comment).getVisibility());
		// Row 1 has no quantity or comment set, so both fields are hidden.
		assertEquals(View.GONE, row(1).findViewById(R.id.text_view_quantity).getVisibility());
		assertEquals(View.GONE, row(1).findViewById(R.id.text_view_comment).getVisibility());

		row(1).findViewById(R.id.checked_box).performClick();
		idle();
		assertTrue(stored().get(1).isChecked());
		row(1).findViewById(R.id.checked_box).performClick();
		idle();
		assertFalse(stored().get(1).isChecked());

		row(3).findViewById(R.id.btn_delete).performClick();
		idle();
		assertEquals(app().getString(R.string.alert_delete), title(dialog()));
		cancel();
		// Canceling the delete dialog leaves all four items in place.
		assertEquals(4, stored().size());
		row(3).findViewById(R.id.btn_delete).performClick();
		idle();
		confirm();
		assertEquals(Arrays.asList("Rain jacket", "Fleece", "Hiking pants"), names(stored()));

		drag(0, 2);
		assertEquals(Arrays.asList("Fleece", "Hiking pants", "Rain jacket"), names(stored()));
		// The moved item keeps its values: 250 × 3 is still 750 after the drag.
		assertEquals(750.0, stored().get(2).getWeight() * stored().get(2).getQuantity(), 0);
		// The in-memory category list must match the stored order as well as the database.
		assertEquals(Arrays.asList("Fleece", "Hiking pants", "Rain jacket"), names(activity.mCategoryList.getClothing()));
	}

	@Test
	public void personalGearsAndEditMeRenameFromTitleOthersDoNot() {
		activity = openList01();
		id = activity.mListId;

		rename(R.id.layoutPersonalParent, "Camera kit");
		// Personal Gears is stored as category 7 and Edit Me as category 15.
		assertEquals("Camera kit", helper.getCategoryName(id, 7));
		assertEquals("Camera kit", text(activity.findViewById(R.id.groupPersonal).findViewById(R.id.txtName)));
		rename(R.id.layoutEditParent, "Fishing");
		assertEquals("Fishing", helper.getCategoryName(id, 15));
		assertEquals("Fishing", text(activity.findViewById(R.id.groupEdit).findViewById(R.id.txtName)));

		tap(R.id.layoutClothingParent);
		Object before = ShadowDialog.getLatestDialog();
		tap(R.id.titleContainerGroup);
		// The same latest dialog shows that tapping the Clothing title opened none.
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals("Clothing", helper.getCategoryName(id, 0));
	}

	private void rename(int tile, String name) {
		tap(tile);
		tap(R.id.titleContainerGroup);
		assertEquals(app().getString(R.string.dialog_rename_category_title), title(dialog()));
		// A blank name is refused with a warning and the dialog stays for another try.
		String old = text(activity.findViewById(R.id.listview_category_title));
		((EditText) dialog().findViewById(R.id.sweet_edit)).setText("  ");
		confirm();
		assertEquals(app().getString(R.string.dialog_enter_nothing_warnning), title(dialog()));
		assertEquals(old, text(activity.findViewById(R.id.listview_category_title)));
		((EditText) dialog().findViewById(R.id.sweet_edit)).setText(name);
		confirm();
		assertEquals(name, text(activity.findViewById(R.id.listview_category_title)));
		// Waits a little longer than the one-second delay that SweetAlertDialog uses to close a
		// success dialog, then goes back to the tiles for the next rename.
		idleFor(1100);
		activity.onBackPressed();
		idle();
	}

	/** Long-presses a row, moves it down over the following rows, and drops it. */
	private void drag(int from, int to) {
		RecyclerView recycler = ((DragListView) activity.findViewById(R.id.drag_list_view)).getRecyclerView();
		View start = row(from);
		// Touch coordinates are relative to the RecyclerView; the row's middle gives the helper a
		// point inside the row.
		float x = start.getWidth() / 2f;
		float y = start.getTop() + start.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		recycler.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding for 1000 ms goes past the long-press timeout, so the helper starts the drag
		// before any move.
		idleFor(1000);
		float step = start.getHeight() / 4f;
		// Each step is a quarter of a row, and (to − from) × 4 + 1 steps move one step past the
		// distance; for example, 0 to 2 gives 9 steps, or 2.25 rows, so the dragged row crosses
		// both rows below it.
		for (int i = 1; i <= (to - from) * 4 + 1; i++) {
			y += step;
			recycler.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
			idleFor(20);
		}
		recycler.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idleFor(1000);
		View decor = activity.getWindow().getDecorView();
		// Runs one draw pass of the window into an off-screen bitmap, so that work the touch
		// helper does at draw time has run before the asserts.
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		idle();
	}

	private View row(int position) {
		RecyclerView recycler = ((DragListView) activity.findViewById(R.id.drag_list_view)).getRecyclerView();
		// Returns a row only while it is laid out; a position that is off screen gives a null
		// holder and a NullPointerException.
		return recycler.findViewHolderForAdapterPosition(position).itemView;
	}

	private ArrayList<Item> stored() {
		// Rereads category 0 on each call, so asserts see what the screen saved, not what is kept
		// in memory.
		return helper.readCategoryItemsFromDatebase(id, 0);
	}

	private static List<String> names(List<Item> items) {
		List<String> names = new ArrayList<String>();
		for (Item item : items) {
			names.add(item.getName());
		}
		return names;
	}

	private void tap(int viewId) {
		activity.findViewById(viewId).performClick();
		// Runs the posted main-looper tasks, such as dialogs and database writes, before the next
		// step.
		idle();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
