/*
 * Seeds weights into the second seeded list directly through Helper, opens that list, ticks rows
 * in two category tiles, and checks the overview's total, each tile's weight, unit and share, and
 * the unchecked count. The unit button is then pressed four times, going from gram to kilogram to
 * ounce to pound and back to gram. Each press is checked on screen and then in the database, once
 * the background save has written its last category. The last tap opens the incomplete tab. The
 * helpers click, text and assertTile all read from the activity field, so open must run before any
 * of them.
 */
package com.torvirix.checkingbrick;

import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evlavan.lib.draglistviewlib.DragListView;
import com.torvirix.checkingbrick.SlidingMenu.IncompleteFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.torvirix.checkingbrick.TestSupport.app;
import static com.torvirix.checkingbrick.TestSupport.idle;
import static com.torvirix.checkingbrick.TestSupport.open;
import static com.torvirix.checkingbrick.TestSupport.prefs;
import static com.torvirix.checkingbrick.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The category overview shows the checked totals and shares, its unit button converts and
 * saves every item, and its unchecked count opens the incomplete tab.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryOverviewTest {

	/**
	 * Set by open in the test; every helper below looks up its views in this activity.
	 */
	private StartActivity activity;

	/**
	 * Checked weights are clothing 200 g × 2 + 600 g = 1000 g and furniture 3000 g, for a total of
	 * 4000 g. So the tiles show 25% and 75%, and shelter, with nothing checked, shows 0%.
	 */
	@Test
	public void tilesShowCheckedWeightsAndUnitButtonConvertsAndSaves() throws Exception {
		// Weights come from the item editor (ItemEditorTest); here they are put in place directly.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		prefs().edit().putBoolean("first_time_install", false).commit();
		final Helper helper = new Helper(app());
		// Index 1 is the second seeded list, the one with default items in each category; index 0
		// is the empty favourite list.
		final long id = helper.readListModelsFromDatabase().get(1).getId();
		CategoryList list = helper.readCategoryListFromDatabase(id);
		list.getClothing().get(0).setWeight(200);
		list.getClothing().get(0).setQuantity(2);
		list.getClothing().get(1).setWeight(600);
		list.getFurniture().get(0).setWeight(3000);
		helper.updateCategoryListToDatabase(list, id);
		// Taken before anything is checked, so it is also the starting unchecked count.
		int items = list.getTotalSize();

		activity = open(id);
		// Nothing is checked yet, so the total is zero even though weights are stored.
		assertEquals("0.0", text(R.id.txtTotalWeight));
		assertEquals(String.valueOf(items), text(R.id.txtIncompleteNumberic));

		checkFirstRows(R.id.layoutClothingParent, 2);
		checkFirstRows(R.id.layoutFurnitureParent, 1);
		assertEquals("4000.0", text(R.id.txtTotalWeight));
		// Three rows were ticked: two clothing rows and one furniture row.
		assertEquals(String.valueOf(items - 3), text(R.id.txtIncompleteNumberic));
		assertTile(R.id.groupClothing, "1000.0", "g", "(25%)");
		assertTile(R.id.groupFurniture, "3000.0", "g", "(75%)");
		assertTile(R.id.groupShelter, "0.0", "g", "(0%)");

		// Each tap saves on a thread of its own; the next tap waits until that save has landed.
		click(R.id.btnChangeWeightUnit);
		// 4000 g shows as 4.0 kg, and the shares stay the same because every weight is divided by
		// the same 1000.
		assertEquals("4.0", text(R.id.txtTotalWeight));
		assertEquals("kg", text(R.id.txtTotalWeightUnit));
		assertTile(R.id.groupClothing, "1.0", "kg", "(25%)");
		waitUntil(() -> savedFurniture(helper, id) == 3.0);
		CategoryList saved = helper.readCategoryListFromDatabase(id);
		assertEquals(WeightUnit.KG, saved.getUnit());
		// The stored weight is per item, not multiplied by quantity: 200 g becomes 0.2 even though
		// that item counts twice.
		assertEquals(0.2, saved.getClothing().get(0).getWeight(), 0);
		assertEquals(0.6, saved.getClothing().get(1).getWeight(), 0);
		assertTrue(saved.getClothing().get(0).isChecked());

		click(R.id.btnChangeWeightUnit);
		// 1000 g and 3000 g become 35.274 oz and 105.822 oz, which sum to 141.096.
		assertEquals("141.096", text(R.id.txtTotalWeight));
		assertEquals("oz", text(R.id.txtTotalWeightUnit));
		assertTile(R.id.groupClothing, "35.274", "oz", "(25%)");
		assertTile(R.id.groupFurniture, "105.822", "oz", "(75%)");
		waitUntil(() -> savedFurniture(helper, id) == 105.822);
		// Rounded per item, lb gives 2.205 + 6.614: the total is their sum and the share is cut to 74%.
		click(R.id.btnChangeWeightUnit);
		assertEquals("8.819", text(R.id.txtTotalWeight));
		assertEquals("lb", text(R.id.txtTotalWeightUnit));
		assertTile(R.id.groupClothing, "2.205", "lb", "(25%)");
		// 6.614 / 8.819 ≈ 0.74997 and 2.205 / 8.819 ≈ 0.25003, so cutting rather than rounding
		// gives 74% and 25%.
		assertTile(R.id.groupFurniture, "6.614", "lb", "(74%)");
		waitUntil(() -> savedFurniture(helper, id) == 6.614);
		click(R.id.btnChangeWeightUnit);
		assertEquals("g", text(R.id.txtTotalWeightUnit));
		assertTile(R.id.groupClothing, "1000.0", "g", "(25%)");
		// Back in grams the stored furniture weight compares equal to exactly 3000.0 again after
		// passing through oz and lb.
		waitUntil(() -> savedFurniture(helper, id) == 3000.0);
		assertEquals(WeightUnit.GRAM, helper.readCategoryListFromDatabase(id).getUnit());

		click(R.id.btnChangeToIncompleteMode);
		FragmentTabHost tabs = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
		// Tab 1 holds the incomplete list.
		assertEquals(1, tabs.getCurrentTab());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof IncompleteFragment);
	}

	/** The stored weight of the first furniture item, the last category the save writes. */
	private static double savedFurniture(Helper helper, long id) {
		ArrayList<Item> furniture = helper.readCategoryItemsFromDatebase(id, CategoryList.FURNITURE);
		// Returns -1 while the category reads as empty, so waitUntil keeps polling instead of
		// failing on get(0) during a save.
		return furniture.isEmpty() ? -1 : furniture.get(0).getWeight();
	}

	/** Opens a tile, ticks its first rows, and goes back to the overview. */
	private void checkFirstRows(int tile, int rows) {
		click(tile);
		// Tapping a tile replaces the overview with that category's drag list.
		RecyclerView recycler = ((DragListView) activity.findViewById(R.id.drag_list_view)).getRecyclerView();
		for (int i = 0; i < rows; i++) {
			// getChildAt only sees laid-out rows, so the rows ticked are the first ones on screen.
			recycler.getChildAt(i).findViewById(R.id.checked_box).performClick();
			idle();
		}
		// Back returns to the overview, so the next tile tap or text read finds the overview's
		// views.
		activity.onBackPressed();
		idle();
	}

	private void assertTile(int group, String weight, String unit, String percent) {
		View tile = activity.findViewById(group);
		// Every tile uses the same layout, so its fields are looked up inside the tile's group
		// view rather than across the whole activity.
		assertEquals(weight, ((TextView) tile.findViewById(R.id.txtWeight)).getText().toString());
		assertEquals(unit, ((TextView) tile.findViewById(R.id.category_weight_nuit)).getText().toString());
		assertEquals(percent, ((TextView) tile.findViewById(R.id.category_weight_percentage)).getText().toString());
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
