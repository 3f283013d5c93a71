/*
 * Exercises StartActivity's right-drawer actions against the stored list and, for delete, against
 * the sync server. The first test seeds one weight and two checks into the stored list, then walks
 * rename, unit, reset and delete in that order. Each step reads back the database, the shown views
 * or the server's JSON. The second test switches to list 1 and checks that both rename and delete
 * only warn. Background saves and server calls are awaited with waitUntil rather than a single
 * idle.
 */
package com.torvirix.checkingbrick;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvirix.checkingbrick.Sync.SyncAction;
import com.torvirix.checkingbrick.syncserver.SyncServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.torvirix.checkingbrick.TestSupport.app;
import static com.torvirix.checkingbrick.TestSupport.cancel;
import static com.torvirix.checkingbrick.TestSupport.confirm;
import static com.torvirix.checkingbrick.TestSupport.dialog;
import static com.torvirix.checkingbrick.TestSupport.idle;
import static com.torvirix.checkingbrick.TestSupport.openList01;
import static com.torvirix.checkingbrick.TestSupport.prefs;
import static com.torvirix.checkingbrick.TestSupport.title;
import static com.torvirix.checkingbrick.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The right drawer renames (a blank name refused), changes the weight unit, resets (cancel
 * keeps the checks) and deletes the list, sending the delete to the server when logged in; the
 * fixed-UUID list refuses rename and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class ListActionsTest {

	@Before
	public void resetServer() throws Exception {
		// Runs before each test so accounts and lists stored by one test are gone for the next.
		SyncServer.reset();
	}

	@Test
	public void renamesConvertsUnitResetsAndDeletesList() throws Exception {
		final StartActivity a = openList01();
		final Helper helper = new Helper(app());
		CategoryList stored = helper.readCategoryListFromDatabase(a.mListId);
		// The 1500 reads back as 1.5 after the switch to kg below, and the two checks give the
		// reset something to undo.
		stored.getClothing().get(0).setWeight(1500);
		stored.getClothing().get(0).setChecked(true);
		stored.getTent().get(0).setChecked(true);
		helper.updateCategoryListToDatabase(stored, a.mListId);
		final long id = a.mListId;
		final int size = stored.getTotalSize();

		menu(a, 0);
		((EditText) dialog().findViewById(R.id.sweet_edit)).setText(" ");
		// A space-only name is refused: the dialog turns into the blank-name warning and the
		// stored name stays as it was.
		confirm();
		assertEquals(app().getString(R.string.dialog_enter_nothing_warnning), title(dialog()));
		assertEquals(stored.getName(), helper.readCategoryListFromDatabase(id).getName());
		((EditText) dialog().findViewById(R.id.sweet_edit)).setText("Alps");
		confirm();
		assertEquals("Alps", helper.readCategoryListFromDatabase(id).getName());
		assertEquals("Alps", ((TextView) a.findViewById(R.id.bar_left_name)).getText().toString());

		menu(a, 1);
		((RadioButton) dialog().findViewById(R.id.rbtn_weight_unit_kg)).performClick();
		idle();
		assertFalse(dialog().isShowing());
		// The shown total of 1.5 is the 1500 set above, read in kg.
		assertEquals("1.5", ((TextView) a.findViewById(R.id.txtTotalWeight)).getText().toString());
		waitUntil(() -> {
			// the overview saves in the background: unit first, then the items again
			CategoryList saved = helper.readCategoryListFromDatabase(id);
			return saved.getUnit() == 1 && saved.getTotalSize() == size
					&& saved.getClothing().get(0).getWeight() == 1.5;
		});

		menu(a, 2);
		assertEquals("Alps: " + app().getString(R.string.alert_list_reset), title(dialog()));
		cancel();
		// Cancel keeps both checks, so two fewer than all items are unchecked; confirming the
		// reset then unchecks everything.
		assertEquals(size - 2, unchecked(id));
		menu(a, 2);
		confirm();
		assertEquals(size, unchecked(id));
		assertEquals(String.valueOf(size), ((TextView) a.findViewById(R.id.txtIncompleteNumberic)).getText().toString());

		// A UUID in the preferences makes the device count as logged in as u1. The upload first
		// puts both this list and the fixed-UUID list on the server, so the later removal can be
		// seen there.
		prefs().edit().putString("UUID", "u1").commit();
		final String uuid = stored.getUUID();
		new SyncAction(a).uploadDataToServer(helper);
		waitUntil(() -> server("u1").contains(uuid) && server("u1").contains(Singleton.MYFAVORITE_MD5_UUID));
		menu(a, 3);
		confirm();
		// Only list 1 is left and the activity moves to it; deleteQueue holds nothing afterwards,
		// and the server's reply for u1 eventually lacks the list's UUID.
		assertEquals(1, helper.readListModelsFromDatabase().size());
		assertNull(helper.readCategoryListFromDatabase(id));
		assertEquals(0, helper.readCategoryItemsFromDatebase(id, 0).size());
		assertEquals("", helper.getCategoryName(id, 0));
		assertEquals(1, a.mListId);
		// The drawer shows one row fewer than the stored lists, so with only list 1 left it is
		// empty.
		assertEquals(0, ((ListView) a.findViewById(R.id.list_slidermenu)).getAdapter().getCount());
		assertTrue(SyncAction.deleteQueue.isEmpty());
		waitUntil(() -> !server("u1").contains(uuid));
	}

	@Test
	public void fixedUuidListRefusesRenameAndDelete() {
		StartActivity a = openList01();
		// groupFavorite switches to list 1, the list holding MYFAVORITE_MD5_UUID.
		a.findViewById(R.id.groupFavorite).performClick();
		idle();
		menu(a, 0);
		assertEquals(app().getString(R.string.warning_rename_myfavorite),
				((TextView) dialog().findViewById(R.id.sweet_content)).getText().toString());
		// Rename only warns: the name field is hidden, and confirming just closes the warning.
		// Delete likewise leaves both lists in place.
		assertFalse(dialog().findViewById(R.id.sweet_edit).isShown());
		confirm();
		menu(a, 3);
		assertEquals(app().getString(R.string.warning_delete_myfavorite),
				((TextView) dialog().findViewById(R.id.sweet_content)).getText().toString());
		confirm();
		assertEquals(2, new Helper(app()).readListModelsFromDatabase().size());
		assertEquals(Singleton.MYFAVORITE_MD5_UUID, new Helper(app()).readCategoryListFromDatabase(1).getUUID());
	}

	/** Taps an entry of the right drawer: 0 rename, 1 weight unit, 2 reset, 3 delete. */
	private static void menu(StartActivity a, int position) {
		((ListView) a.findViewById(R.id.right_side_menu_listview)).performItemClick(null, position, position);
		idle();
	}

	/**
	 * Counts the unchecked items of the stored list; totalCheckedWeight runs on the freshly read
	 * list before the count is taken.
	 */
	private static int unchecked(long listId) {
		CategoryList list = new Helper(app()).readCategoryListFromDatabase(listId);
		list.totalCheckedWeight();
		return list.getTotalUncheckItemCount();
	}

	/** The lists the sync server holds for a user, as its JSON reply. */
	private static String server(String user) throws Exception {
		// The server's base URL comes from the HOST_PROPERTY system property; callers only check
		// the returned text for substrings.
		URL url = new URL(System.getProperty(SyncServer.HOST_PROPERTY) + "/api/brick/show_list/" + user);
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
