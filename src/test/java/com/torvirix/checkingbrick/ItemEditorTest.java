/*
 * Each test opens the seeded list, enters a category, and drives the editor's fields and bottom
 * bar with tap and set. The result is then read back through Helper and from the list rows. tap
 * clicks and then idles, while set only replaces text; the field limits still take effect at once,
 * as the 12345 cap shows. The helper field reads the same database the activity writes.
 */
package com.torvirix.checkingbrick;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evlavan.lib.draglistviewlib.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import static com.torvirix.checkingbrick.TestSupport.app;
import static com.torvirix.checkingbrick.TestSupport.dialog;
import static com.torvirix.checkingbrick.TestSupport.idle;
import static com.torvirix.checkingbrick.TestSupport.openList01;
import static com.torvirix.checkingbrick.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

/**
 * The item editor adds and edits items; the check button in the bottom bar saves, the
 * cross discards, and a unit change converts the weight field. Photos: ItemPhotoTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemEditorTest {

	private StartActivity activity;
	/**
	 * Built with the test instance, before any activity opens.
	 */
	private Helper helper = new Helper(app());

	@Test
	public void addWithAllFieldsIsStoredOnCheck() {
		activity = openList01();
		tap(R.id.layoutPersonalParent);
		int before = personal().size();
		tap(R.id.btn_add_new_item);
		// A new item starts with the category's default name, quantity 1 and today's date.
		assertEquals(app().getString(R.string.default_personal_gears_new), field(R.id.edit_name));
		assertEquals("1", field(R.id.edit_quantity));
		assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), field(R.id.edit_date));

		set(R.id.edit_name, "Headlamp");
		set(R.id.edit_weight, "85");
		// Three plus taps and one minus from 1 leave quantity 3.
		tap(R.id.btn_plus);
		tap(R.id.btn_plus);
		tap(R.id.btn_plus);
		tap(R.id.btn_minus);
		tap(R.id.edit_spec);
		set(R.id.edit_spec, "300 lm");
		tap(R.id.edit_date);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 5 is June and the field shows 2015/06/20.
		picker.updateDate(2015, 5, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2015/06/20", field(R.id.edit_date));
		tap(R.id.edit_comment);
		set(R.id.edit_comment, "spare batteries");
		// The bottom bar's check button saves the edited item.
		tap(R.id.SyncViewGroup);

		ArrayList<Item> stored = personal();
		assertEquals(before + 1, stored.size());
		Item item = stored.get(before);
		assertEquals("Headlamp", item.getName());
		assertEquals(85.0, item.getWeight(), 0);
		assertEquals(3, item.getQuantity());
		assertEquals("300 lm", item.getSpec());
		assertEquals("2015/06/20", item.getPurchaseDateString());
		assertEquals("spare batteries", item.getComment());
		assertEquals("Headlamp", field(row(before), R.id.text_view_name));
		// The row shows weight times quantity: 85 g × 3 = 255.0.
		assertEquals("255.0", field(row(before), R.id.text_view_item_weight));
	}

	@Test
	public void crossDiscardsAnEdit() {
		activity = openList01();
		tap(R.id.layoutPersonalParent);
		// Opens the first seeded item for editing.
		row(0).performClick();
		idle();
		String name = personal().get(0).getName();
		assertEquals(name, field(R.id.edit_name));
		set(R.id.edit_name, "Changed");
		set(R.id.edit_weight, "999");
		// The cross leaves the stored item and its row as they were.
		tap(R.id.ShareViewGroup);

		assertEquals(name, personal().get(0).getName());
		// The seeded item's weight is 0, so a save of the typed 999 would show here.
		assertEquals(0.0, personal().get(0).getWeight(), 0);
		assertEquals(name, field(row(0), R.id.text_view_name));
		// Both bottom-bar buttons are visible once the cross has closed the editor.
		assertEquals(View.VISIBLE, activity.txtSync.getVisibility());
		assertEquals(View.VISIBLE, activity.txtShare.getVisibility());
	}

	@Test
	public void unitChangeFromRightDrawerConvertsTheWeightField() throws Exception {
		activity = openList01();
		final long id = activity.mListId;
		tap(R.id.layoutFurnitureParent);
		row(0).performClick();
		idle();
		set(R.id.edit_weight, "1500");
		// 1500 g is saved first, so the list has a stored gram weight to convert.
		tap(R.id.SyncViewGroup);
		row(0).performClick();
		idle();
		set(R.id.edit_weight, "2500");
		ListView actions = (ListView) activity.findViewById(R.id.right_side_menu_listview);
		// Position 1 of the right drawer's menu opens the unit dialog.
		actions.performItemClick(actions, 1, 1);
		idle();
		dialog().findViewById(R.id.rbtn_weight_unit_oz).performClick();
		idle();
		// The unsaved 2500 g in the field becomes 88.185 oz (2500 × 0.035274).
		assertEquals("88.185", field(R.id.edit_weight));
		assertEquals(app().getString(R.string.item_weight_oz), field(R.id.text_view_edit_item_weight));
		set(R.id.edit_weight, "12.3456");
		// The field keeps three decimals by cutting: 12.3456 becomes 12.345, not 12.346.
		assertEquals("12.345", field(R.id.edit_weight));

		// The whole list is saved converted on a thread of its own, furniture being its last category.
		waitUntil(() -> !furniture(id).isEmpty() && furniture(id).get(0).getWeight() == 52.911);
		tap(R.id.SyncViewGroup);
		// The later check save overwrites the converted value with the typed 12.345.
		assertEquals(12.345, furniture(id).get(0).getWeight(), 0);
		assertEquals(WeightUnit.OUNCE, helper.readCategoryListFromDatabase(id).getUnit());
		assertEquals("oz", field(row(0), R.id.text_view_item_weight_unit));
	}

	@Test
	public void fieldsCapGramsKeepQuantityAtLeastOneAndStoreBlanksAsDefaults() {
		activity = openList01();
		tap(R.id.layoutPersonalParent);
		int before = personal().size();
		tap(R.id.btn_add_new_item);
		set(R.id.edit_weight, "123456");
		// In grams the weight field is cut to its first five digits: 123456 becomes 12345.
		assertEquals("12345", field(R.id.edit_weight));
		tap(R.id.btn_minus);
		// Minus at 1 leaves the quantity at 1.
		assertEquals("1", field(R.id.edit_quantity));
		set(R.id.edit_weight, "");
		set(R.id.edit_quantity, "");
		// Saving with blank weight and quantity stores 0.0 and 1.
		tap(R.id.SyncViewGroup);

		Item item = personal().get(before);
		assertEquals(0.0, item.getWeight(), 0);
		assertEquals(1, item.getQuantity());
	}

	private ArrayList<Item> personal() {
		return helper.readCategoryItemsFromDatebase(activity.mListId, CategoryList.PERSONAL_GEARS);
	}

	private ArrayList<Item> furniture(long id) {
		return helper.readCategoryItemsFromDatebase(id, CategoryList.FURNITURE);
	}

	private View row(int position) {
		RecyclerView recycler = ((DragListView) activity.findViewById(R.id.drag_list_view)).getRecyclerView();
		// findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
		// position must be on screen.
		return recycler.findViewHolderForAdapterPosition(position).itemView;
	}

	private void tap(int viewId) {
		activity.findViewById(viewId).performClick();
		idle();
	}

	private void set(int viewId, String text) {
		((TextView) activity.findViewById(viewId)).setText(text);
	}

	private String field(int viewId) {
		// Searches the whole window, so the fields of whichever fragment is showing are found.
		return field(activity.getWindow().getDecorView(), viewId);
	}

	private static String field(View parent, int viewId) {
		return ((TextView) parent.findViewById(viewId)).getText().toString();
	}
}
