/*
 * Adds lists of each creation type through the left drawer's add dialog and checks their stored
 * items. It then switches lists by drawer row and by the favourite button. List 1 is first given
 * three items so the copy type has known contents to copy. Expected contents are built as
 * "category:name" strings, matching what items() reads back, so whole lists compare in order.
 * Stored contents are polled with waitUntil because they may be written after the dialog closes.
 */
package com.torvirix.checkingbrick;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.torvirix.checkingbrick.TestSupport.app;
import static com.torvirix.checkingbrick.TestSupport.confirm;
import static com.torvirix.checkingbrick.TestSupport.dialog;
import static com.torvirix.checkingbrick.TestSupport.idle;
import static com.torvirix.checkingbrick.TestSupport.openList01;
import static com.torvirix.checkingbrick.TestSupport.title;
import static com.torvirix.checkingbrick.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The left drawer adds a list from the template, empty, or as a copy of list 1 (a blank
 * name is refused), switches lists, and the favourite button returns to list 1.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsDrawerTest {

	/**
	 * Default item arrays in category order: array i supplies category i in the expected strings,
	 * and category 15, which items() also reads, has no defaults.
	 */
	private static final int[] DEFAULTS = {R.array.default_clothing, R.array.default_camp_kitchen,
			R.array.default_food, R.array.default_backpacks, R.array.default_sleeping, R.array.default_tent,
			R.array.default_first_aid_survival, R.array.default_personal_gears, R.array.default_navigation,
			R.array.default_lighting, R.array.default_water, R.array.default_electronics,
			R.array.default_accessories, R.array.default_climbing, R.array.default_furniture};

	@Test
	public void addsEachTypeOfListRefusesBlankNameAndSwitchesLists() throws Exception {
		StartActivity a = openList01();
		Helper helper = new Helper(app());
		CategoryList favourite = helper.readCategoryListFromDatabase(1);
		// One item each goes into categories 0, 2 and 15 of list 1. The copy must end up exactly
		// as 0:Hat, 2:Bar, 15:Kite, and list 1 later shows 3 unchecked.
		favourite.getClothing().add(new Item("Hat"));
		favourite.getFoodWater().add(new Item("Bar"));
		favourite.getEdit().add(new Item("Kite"));
		helper.updateCategoryListToDatabase(favourite, 1);
		final List<String> defaults = new ArrayList<String>();
		for (int i = 0; i < DEFAULTS.length; i++) {
			for (String name : app().getResources().getStringArray(DEFAULTS[i])) {
				defaults.add(i + ":" + name);
			}
		}

		final long template = add(a, "Trip", R.id.dialog_rbtnDefault);
		assertEquals("Trip", shownTitle(a));
		// The template list holds every default in array order and nothing else.
		waitUntil(() -> defaults.equals(items(template)));
		final long empty = add(a, "Bare", R.id.dialog_rbtnDefaultEmpty);
		assertEquals("Bare", shownTitle(a));
		waitUntil(() -> items(empty).isEmpty());
		final long copy = add(a, "Copy", R.id.dialog_rbtnCustomerlized);
		waitUntil(() -> Arrays.asList("0:Hat", "2:Bar", "15:Kite").equals(items(copy)));
		// Two lists exist after openList01, and three were added, giving five.
		assertEquals(5, helper.readListModelsFromDatabase().size());

		a.findViewById(R.id.groupAddList).performClick();
		idle();
		((EditText) dialog().findViewById(R.id.sweet_edit)).setText("  ");
		confirm();
		// A blank name shows the warning and adds no list.
		assertEquals(app().getString(R.string.dialog_enter_nothing_warnning), title(dialog()));
		assertEquals(5, helper.readListModelsFromDatabase().size());
		// OK can no longer add, so the warning drops the name field; OK closes it.
		assertEquals(View.GONE, dialog().findViewById(R.id.sweet_edit).getVisibility());
		confirm();
		assertFalse(dialog().isShowing());

		ListView drawer = (ListView) a.findViewById(R.id.list_slidermenu);
		// Four rows for five stored lists; rows 1 and 2 are the first two lists added here.
		assertEquals(4, drawer.getAdapter().getCount());
		drawer.performItemClick(null, 1, 1);
		idle();
		assertEquals("Trip", shownTitle(a));
		assertEquals(template, a.mListId);
		// Nothing in the new list is checked, so its incomplete count equals the number of
		// defaults.
		assertEquals(String.valueOf(defaults.size()), shownText(a, R.id.txtIncompleteNumberic));
		drawer.performItemClick(null, 2, 2);
		idle();
		assertEquals("Bare", shownTitle(a));
		// The empty list shows zero.
		assertEquals("0", shownText(a, R.id.txtIncompleteNumberic));

		a.findViewById(R.id.groupFavorite).performClick();
		idle();
		assertEquals(1, a.mListId);
		assertEquals(app().getString(R.string.default_list_customerlized), shownTitle(a));
		assertEquals("3", shownText(a, R.id.txtIncompleteNumberic));
	}

	/** Adds a list through the drawer's add button and returns the id of the list now shown. */
	private static long add(StartActivity a, String name, int type) {
		a.findViewById(R.id.groupAddList).performClick();
		idle();
		((EditText) dialog().findViewById(R.id.sweet_edit)).setText(name);
		((RadioButton) dialog().findViewById(type)).performClick();
		// The done dialog shows the add went through, and by then the activity has switched to the
		// new list, so mListId is its id.
		confirm();
		assertEquals(app().getString(R.string.action_done), title(dialog()));
		return a.mListId;
	}

	private static String shownTitle(StartActivity a) {
		return shownText(a, R.id.bar_left_name);
	}

	private static String shownText(StartActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The stored items of a list as "category:name", in category order. */
	private static List<String> items(long listId) {
		CategoryList list = new Helper(app()).readCategoryListFromDatabase(listId);
		List<String> names = new ArrayList<String>();
		// Runs over categories 0 to 15, one more than DEFAULTS has arrays, so items in category
		// 15, the getEdit list, are included.
		for (int i = 0; i < 16; i++) {
			for (Item item : list.getCategory(i)) {
				names.add(i + ":" + item.getName());
			}
		}
		return names;
	}
}
