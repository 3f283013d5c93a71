/*
 * Gives the seeded list two checked items and one added item, switches to the incomplete tab, and
 * drives its rows. It cancels and then confirms the check box, confirms a delete, and taps a name.
 * After each step the shown names are compared with the names read back from the database, so
 * screen and store must keep the same order. A second test works only through Helper, on a
 * category saved from items that have no ids.
 */
package com.torvirix.checkingbrick;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvirix.checkingbrick.SlidingMenu.ListItemEditFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.torvirix.checkingbrick.TestSupport.app;
import static com.torvirix.checkingbrick.TestSupport.cancel;
import static com.torvirix.checkingbrick.TestSupport.confirm;
import static com.torvirix.checkingbrick.TestSupport.dialog;
import static com.torvirix.checkingbrick.TestSupport.idle;
import static com.torvirix.checkingbrick.TestSupport.openList01;
import static com.torvirix.checkingbrick.TestSupport.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The incomplete tab lists the unchecked items of all categories; check (confirmed) saves
 * and removes one, cancel keeps it, delete (confirmed) removes it from the database, and a tap on
 * a name opens the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class IncompleteTest {

	@Test
	public void incompleteTabListsUncheckedItemsChecksDeletesAndEdits() {
		StartActivity a = openList01();
		Helper helper = new Helper(app());
		CategoryList list = helper.readCategoryListFromDatabase(a.mListId);
		String checked = list.getClothing().get(0).getName();
		list.getClothing().get(0).setChecked(true);
		list.getFurniture().get(0).setChecked(true);
		list.getEdit().add(new Item("Kite"));
		helper.updateCategoryListToDatabase(list, a.mListId);

		// Tab 1 is the incomplete list.
		a.switchTabHost(1);
		idle();
		ListView view = (ListView) a.findViewById(R.id.listmode_listview);
		List<String> shown = shown(view);
		assertEquals(stored(a.mListId, false), shown);
		// Two of the list's items were checked, so two fewer show.
		assertEquals(list.getTotalSize() - 2, shown.size());
		assertFalse(shown.contains(checked));
		// The shown order equals the stored order, which runs through the categories by index, so
		// Kite coming last puts the edit category after every other category that holds items.
		assertEquals("Kite", shown.get(shown.size() - 1));

		String first = shown.get(0);
		CheckBox box = (CheckBox) top(view).findViewById(R.id.checked_box);
		box.performClick();
		idle();
		assertEquals(app().getString(R.string.alert_check), title(dialog()));
		// Cancel leaves the box unticked and changes neither the rows nor the store.
		cancel();
		assertFalse(box.isChecked());
		assertEquals(shown, shown(view));
		assertEquals(shown, stored(a.mListId, false));

		top(view).findViewById(R.id.checked_box).performClick();
		idle();
		confirm();
		assertFalse(shown(view).contains(first));
		assertEquals(shown.size() - 1, shown(view).size());
		assertEquals(stored(a.mListId, false), shown(view));
		// The confirmed item stays in the store, now checked, rather than being removed.
		assertTrue(stored(a.mListId, true).contains(first));

		String second = shown(view).get(0);
		top(view).findViewById(R.id.btn_delete).performClick();
		idle();
		assertEquals(app().getString(R.string.alert_delete), title(dialog()));
		confirm();
		assertEquals(shown.size() - 2, shown(view).size());
		assertFalse(stored(a.mListId, false).contains(second));
		// Only the delete shrank the stored total; the checked item still counts.
		assertEquals(list.getTotalSize() - 1, helper.readCategoryListFromDatabase(a.mListId).getTotalSize());
		// The activity's in-memory list drops the item too, so it agrees with the database.
		assertEquals(list.getTotalSize() - 1, a.mCategoryList.getTotalSize());

		String third = shown(view).get(0);
		top(view).findViewById(R.id.text_view_name).performClick();
		idle();
		Object editor = a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		assertTrue(editor instanceof ListItemEditFragment);
		EditText name = (EditText) ((ListItemEditFragment) editor).getView().findViewById(R.id.edit_name);
		// The editor opens on the item whose name was tapped.
		assertEquals(third, name.getText().toString());
	}

	@Test
	public void checkingOneOfTwoItemsSavedWithoutIdsLeavesTheOther() {
		Helper helper = new Helper(app());
		// new items are saved by the list tab before they have ids
		helper.updateCategoryToDatabase(new ArrayList<Item>(Arrays.asList(new Item("Stove"), new Item("Pot"))), 1, 1);
		Item pot = helper.readCategoryItemsFromDatebase(1, 1).get(1);
		pot.setChecked(true);
		// Updating Pot must leave Stove unchanged, although both were saved without ids.
		helper.updateItemToDatebase(pot, 1, 1);
		List<Item> stored = helper.readCategoryItemsFromDatebase(1, 1);
		assertEquals("Stove", stored.get(0).getName());
		assertFalse(stored.get(0).isChecked());
		assertTrue(stored.get(1).isChecked());
	}

	/** The names the list shows, in order. */
	private static List<String> shown(ListView view) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			// Passing null as the convert view builds a fresh row for every position, including
			// positions that are not laid out on screen.
			View row = view.getAdapter().getView(i, null, view);
			names.add(((TextView) row.findViewById(R.id.text_view_name)).getText().toString());
		}
		return names;
	}

	/** The first row on screen. */
	private static View top(ListView view) {
		// Only laid-out rows are children, so index 0 is the top visible row; after a removal it
		// is the next item.
		return view.getChildAt(0);
	}

	/** Names of the stored items of all categories, checked or unchecked, in category order. */
	private static List<String> stored(long listId, boolean checked) {
		CategoryList list = new Helper(app()).readCategoryListFromDatabase(listId);
		List<String> names = new ArrayList<String>();
		// Walks categories 0 to 15 in index order, the order the incomplete tab is expected to
		// match.
		for (int i = 0; i < 16; i++) {
			for (Item item : list.getCategory(i)) {
				if (item.isChecked() == checked) {
					names.add(item.getName());
				}
			}
		}
		return names;
	}
}
