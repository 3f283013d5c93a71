/*
 * Covers three starts of the launcher: a fresh install, a second start on the same data, and a
 * start over a hand-built version 3 database. The first two drive WelcomeActivity and follow the
 * intents it starts through the Robolectric shadow. The third writes the old tables with raw SQL
 * and closes the file, so the first Helper read has to bring it up to date. It then checks the
 * list order, the favourite list's UUID and the items under each list.
 */
package com.torvirix.checkingbrick;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.torvirix.checkingbrick.TestSupport.app;
import static com.torvirix.checkingbrick.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first start seeds the lists and shows the intro, whose close lands on
 * StartActivity; a later start opens the last list after the splash; an older database is
 * upgraded with each list keeping its name and items.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	/**
	 * The favourite list comes first and is empty; the second list holds the default items, named
	 * from string resources.
	 */
	@Test
	public void firstStartSeedsListsShowsIntroThenOpensList01() {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

		ArrayList<ListModel> lists = new Helper(app()).readListModelsFromDatabase();
		assertEquals(2, lists.size());
		assertEquals(Singleton.MYFAVORITE_MD5_UUID, lists.get(0).getListUUID());
		CategoryList favourite = new Helper(app()).readCategoryListFromDatabase(lists.get(0).getId());
		assertEquals(0, favourite.getTotalSize());
		CategoryList list01 = new Helper(app()).readCategoryListFromDatabase(lists.get(1).getId());
		assertEquals(app().getString(R.string.default_list_01), list01.getName());
		assertEquals(app().getResources().getStringArray(R.array.default_clothing)[0], list01.getClothing().get(0).getName());

		Intent intro = shadowOf(welcome).getNextStartedActivity();
		assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
		Activity introActivity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
		// The intro is given 8000 ms of clock before its close button is tapped.
		idleFor(8000);
		introActivity.findViewById(R.id.btnCloseIntroduce).performClick();
		assertEquals(true, introActivity.isFinishing());

		// A cancelled result from the intro is enough for the welcome screen to go on to
		// StartActivity.
		shadowOf(welcome).receiveResult(intro, Activity.RESULT_CANCELED, null);
		Intent start = shadowOf(welcome).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
		// LIST_ID names the second seeded list, not the favourite.
		assertEquals(lists.get(1).getId(), start.getLongExtra("LIST_ID", -1));
	}

	@Test
	public void laterStartSkipsIntroAndOpensLastListAfterSplash() {
		Activity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Takes the first run's intro intent off the queue, so the second run's intents are read
		// on their own.
		shadowOf(first).getNextStartedActivity();
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Nothing starts at once on a later start; StartActivity only follows after 1100 ms of
		// clock.
		assertNull(shadowOf(welcome).getNextStartedActivity());
		idleFor(1100);
		Intent start = shadowOf(welcome).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
		assertEquals(2, start.getLongExtra("LIST_ID", -1));
	}

	@Test
	public void olderDatabaseIsUpgradedKeepingEachListWithItsItems() {
		// version 3: list 1 and list 3 were deleted, and items had no comment, id, image or modify values
		File path = app().getDatabasePath("backpacker.db");
		// openOrCreateDatabase does not create missing folders, so the database directory is made
		// first.
		path.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		old.execSQL("CREATE TABLE List(_id INTEGER PRIMARY KEY, name TEXT)");
		old.execSQL("CREATE TABLE Item(_id INTEGER PRIMARY KEY, photo TEXT, name TEXT, spec TEXT, weight REAL,"
				+ " date TEXT, quantity INTEGER, checked INTEGER, category INTEGER, list_id INTEGER)");
		// Ids 2 and 4 leave gaps at 1 and 3, so items must follow their old list_id, not the
		// position of their list.
		old.execSQL("INSERT INTO List VALUES (?, ?)", new Object[] {2, "Trip"});
		old.execSQL("INSERT INTO List VALUES (?, ?)", new Object[] {4, "Hike"});
		for (Object[] item : new Object[][] {{"Tent", 2}, {"Stove", 2}, {"Map", 4}}) {
			// All three items go to category 0, which is read back as clothing; list_id ties Tent
			// and Stove to Trip and Map to Hike.
			old.execSQL("INSERT INTO Item(photo, name, spec, weight, date, quantity, checked, category, list_id)"
					+ " VALUES ('', ?, '', 100, '2015/06/01', 1, 0, 0, ?)", item);
		}
		// Stored as the file's user_version, which is what marks the schema as the old one when
		// Helper opens it.
		old.setVersion(3);
		old.close();

		Helper helper = new Helper(app());
		ArrayList<ListModel> lists = helper.readListModelsFromDatabase();
		List<String> names = new ArrayList<String>();
		for (ListModel list : lists) {
			names.add(list.getName());
		}
		// The upgrade puts a favourite list ahead of the two old ones, which keep their order and
		// names.
		assertEquals(Arrays.asList(app().getString(R.string.default_list_customerlized), "Trip", "Hike"), names);
		assertEquals(Singleton.MYFAVORITE_MD5_UUID, lists.get(0).getListUUID());
		// The old lists get UUIDs of their own, distinct from the favourite's fixed one.
		assertNotEquals(Singleton.MYFAVORITE_MD5_UUID, lists.get(1).getListUUID());
		ArrayList<Item> trip = helper.readCategoryListFromDatabase(lists.get(1).getId()).getClothing();
		assertEquals("Tent", trip.get(0).getName());
		assertEquals("Stove", trip.get(1).getName());
		ArrayList<Item> hike = helper.readCategoryListFromDatabase(lists.get(2).getId()).getClothing();
		// Hike holds only Map, so no items leaked between the two old lists.
		assertEquals(1, hike.size());
		assertEquals("Map", hike.get(0).getName());
	}
}
