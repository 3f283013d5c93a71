/*
 * Exercises both sync directions through StartActivity's Sync and download buttons against the
 * shared sync server, which is reset before each test. Every test first makes an account with
 * account(), which leaves the app logged in. Logged-out cases clear the preferences afterwards and
 * pass through login(), whose result is handed back to StartActivity by hand. Uploads are checked
 * by reading the server's lists over HTTP, and downloads by reading the local database through
 * Helper. Each step clicks a SweetAlertDialog button and then idles or waits, because requests
 * answer on other threads and post back to the main looper.
 */
package com.torvirix.checkingbrick;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvirix.checkingbrick.SlidingMenu.NavDrawerItem;
import com.torvirix.checkingbrick.SweetAlertExtend.SweetAlertDialog;
import com.torvirix.checkingbrick.Sync.Body;
import com.torvirix.checkingbrick.Sync.SyncAction;
import com.torvirix.checkingbrick.Sync.UpdateListData;
import com.torvirix.checkingbrick.syncserver.SyncServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.torvirix.checkingbrick.TestSupport.app;
import static com.torvirix.checkingbrick.TestSupport.cancel;
import static com.torvirix.checkingbrick.TestSupport.confirm;
import static com.torvirix.checkingbrick.TestSupport.dialog;
import static com.torvirix.checkingbrick.TestSupport.idle;
import static com.torvirix.checkingbrick.TestSupport.openList01;
import static com.torvirix.checkingbrick.TestSupport.prefs;
import static com.torvirix.checkingbrick.TestSupport.title;
import static com.torvirix.checkingbrick.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sync upload of the shown list (login first when needed) and sync download
 * merging the user's lists by list UUID.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	@Before
	public void setUp() throws Exception {
		SyncServer.reset();
	}

	@Test
	public void notLoggedInSyncLogsInOffersDownloadThenUploads() throws Exception {
		account();
		// Clearing the preferences drops the stored UUID, so the app is logged out while the
		// account stays on the server for login() to use.
		prefs().edit().clear().commit();
		StartActivity start = openList01();
		start.findViewById(R.id.SyncViewGroup).performClick();
		idle();
		assertEquals(app().getString(R.string.warning_not_login_yet), title(dialog()));
		confirm();
		// Confirming the not-logged-in warning starts MemberLogin for a result with request code
		// 101.
		ShadowActivity.IntentForResult login = shadowOf(start).getNextStartedActivityForResult();
		assertEquals(101, login.requestCode);
		login(login.intent);

		// Once the login result is handed back, StartActivity asks the first-time-login question
		// before it uploads.
		shadowOf(start).receiveResult(login.intent, 101, null);
		idle();
		assertEquals(app().getString(R.string.first_time_login_title), title(dialog()));
		confirm();
		waitUntil(() -> title(dialog()).equals(app().getString(R.string.sync_save_already_login)));
		confirm();
		waitUntil(() -> title(dialog()).equals(app().getString(R.string.sync_finished)));
		assertEquals(list01().getListUUID(), serverLists().get(0).List_UUID);
	}

	@Test
	public void loggedInSyncUploadsShownListOnlyAfterConfirm() throws Exception {
		account();
		StartActivity start = openList01();
		start.findViewById(R.id.SyncViewGroup).performClick();
		idle();
		// Cancelling must send nothing; with no result to wait for, request threads get about half
		// a second (25 × 20 ms) before the server is read.
		cancel();
		for (int i = 0; i < 25; i++) {
			idle();
			Thread.sleep(20);
		}
		assertTrue(serverLists().isEmpty());

		upload(start);
		List<Body> lists = serverLists();
		assertEquals(1, lists.size());
		assertEquals(list01().getListUUID(), lists.get(0).List_UUID);
		// The first item of the first server category must be the first default clothing name, so
		// the items travelled and not only the list UUID.
		assertEquals(app().getResources().getStringArray(R.array.default_clothing)[0],
				lists.get(0).List_Data.get(0).Brick_Data.get(0).getName());
	}

	@Test
	public void uploadFailureShowsFailureDialog() throws Exception {
		account();
		StartActivity start = openList01();
		start.findViewById(R.id.SyncViewGroup).performClick();
		idle();
		// The connection drops while the confirm dialog is open.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		dialog().findViewById(R.id.sweet_confirm).performClick();
		// The dialog shown just after the click is kept, because that same dialog must change to
		// the bad-network title.
		SweetAlertDialog progress = dialog();
		waitUntil(() -> title(progress).equals(app().getString(R.string.bad_network_connection)));
		assertTrue(serverLists().isEmpty());
	}

	@Test
	public void downloadMergesByListUuidAndFillsFreshInstall() throws Exception {
		account();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Marks the tour as seen, as openList01 does, so StartActivity opens without it.
		prefs().edit().putBoolean("first_time_install", false).commit();
		Helper helper = new Helper(app());
		long id = list01().getId();
		helper.updateListNameToDatabase("Trip", id);
		// Snapshot of the list as uploaded, compared item by item after the fresh-install
		// download.
		CategoryList uploaded = helper.readCategoryListFromDatabase(id);
		StartActivity start = TestSupport.open(id);
		upload(start);
		// Category 15 is empty locally yet holds one default_empty_item entry on the server, so an
		// upload fills empty categories with that placeholder.
		assertEquals(app().getString(R.string.default_empty_item), serverLists().get(0).List_Data.get(15).Brick_Data.get(0).getName());
		assertTrue(start.mCategoryList.getCategory(15).isEmpty());

		// Same install: the list already held locally is updated in place.
		helper.updateListNameToDatabase("Renamed", id);
		ShadowToast.reset();
		start.findViewById(R.id.groupSyncDownload).performClick();
		idle();
		assertEquals(app().getString(R.string.sync2client_already_login), title(dialog()));
		confirm();
		waitUntil(() -> app().getString(R.string.update_list_finished).equals(ShadowToast.getTextOfLatestToast()));
		// Still two lists: the server list shares list 01's UUID, so it is written over that list
		// instead of being added.
		assertEquals(2, helper.readListModelsFromDatabase().size());
		assertEquals("Trip", helper.readCategoryListFromDatabase(id).getName());

		// Fresh install: log in from the download button, then download.
		prefs().edit().clear().commit();
		// Clearing the preferences and deleting backpacker.db stands for a fresh install;
		// openList01 then seeds the lists again.
		app().deleteDatabase("backpacker.db");
		start = openList01();
		start.findViewById(R.id.groupSyncDownload).performClick();
		idle();
		confirm();
		ShadowActivity.IntentForResult login = shadowOf(start).getNextStartedActivityForResult();
		// Download while logged out starts login with request code 100, while Sync used 101; the
		// result code handed back is 101 in both tests.
		assertEquals(100, login.requestCode);
		login(login.intent);
		shadowOf(start).receiveResult(login.intent, 101, null);
		ShadowToast.reset();
		idle();
		confirm();
		waitUntil(() -> app().getString(R.string.update_list_finished).equals(ShadowToast.getTextOfLatestToast()));

		List<ListModel> lists = helper.readListModelsFromDatabase();
		// No freshly seeded list shares the server list's UUID, so it is added as a third list,
		// last in database order.
		assertEquals(3, lists.size());
		assertEquals(uploaded.getUUID(), lists.get(2).getListUUID());
		CategoryList downloaded = helper.readCategoryListFromDatabase(lists.get(2).getId());
		// Category 15 was empty when uploaded, so equal names there also show that the download
		// dropped the placeholder.
		for (int c = 0; c < CategoryList.TOTAL; c++) {
			assertArrayEquals(names(uploaded, c), names(downloaded, c));
		}
		assertEquals("Trip", ((TextView) start.findViewById(R.id.bar_left_name)).getText().toString());
		ListAdapter drawer = ((ListView) start.findViewById(R.id.list_slidermenu)).getAdapter();
		assertEquals(2, drawer.getCount());
		assertEquals("Trip", ((NavDrawerItem) drawer.getItem(1)).getTitle());
	}

	@Test
	public void downloadDropsEveryServerPlaceholder() throws Exception {
		account();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		prefs().edit().putBoolean("first_time_install", false).commit();
		Helper helper = new Helper(app());
		long id = list01().getId();
		String empty = app().getString(R.string.default_empty_item);
		// Two placeholders ahead of Tent in category 0 check that every placeholder is dropped,
		// not only the first.
		helper.updateCategoryToDatabase(new ArrayList<Item>(Arrays.asList(new Item(empty), new Item(empty), new Item("Tent"))), id, 0);
		StartActivity start = TestSupport.open(id);
		upload(start);

		ShadowToast.reset();
		start.findViewById(R.id.groupSyncDownload).performClick();
		idle();
		confirm();
		waitUntil(() -> app().getString(R.string.update_list_finished).equals(ShadowToast.getTextOfLatestToast()));
		List<Item> clothing = helper.readCategoryItemsFromDatebase(id, 0);
		assertEquals(1, clothing.size());
		assertEquals("Tent", clothing.get(0).getName());
		// Tent moves up to sort index 0 once the two entries before it are gone.
		assertEquals(0, clothing.get(0).getItemSortIndex());
	}

	/** Makes the account with SyncAction.Signup as the sign-up screen does; it stays logged in. */
	private static void account() throws Exception {
		new SyncAction(app()).Signup("eve@example.org", "pw", "Eve");
		// Signup answers on a request thread; a stored UUID marks the account as made and logged
		// in.
		waitUntil(() -> !prefs().getString("UUID", "").isEmpty());
		prefs().edit().putBoolean("already_force_update", true).commit();
	}

	/** Logs in on the login screen the app started and confirms its success dialog. */
	private static void login(Intent intent) throws Exception {
		MemberLogin login = Robolectric.buildActivity(MemberLogin.class, intent).setup().get();
		((EditText) login.findViewById(R.id.etxt_email)).setText("eve@example.org");
		((EditText) login.findViewById(R.id.etxt_passwd)).setText("pw");
		login.findViewById(R.id.btn_login).performClick();
		waitUntil(() -> title(dialog()).equals(app().getString(R.string.login_success)));
		confirm();
		waitUntil(login::isFinishing);
	}

	private static void upload(StartActivity start) throws Exception {
		start.findViewById(R.id.SyncViewGroup).performClick();
		idle();
		confirm();
		waitUntil(() -> title(dialog()).equals(app().getString(R.string.sync_finished)));
	}

	private static ListModel list01() {
		return new Helper(app()).readListModelsFromDatabase().get(1);
	}

	/** The lists the server holds for the logged-in user. */
	private static List<Body> serverLists() throws Exception {
		// The base URL is the system property the sync server sets, followed by the show_list
		// route and the stored UUID.
		URL url = new URL(System.getProperty(SyncServer.HOST_PROPERTY) + "/api/brick/show_list/"
				+ prefs().getString("UUID", ""));
		try (InputStreamReader reader = new InputStreamReader(url.openStream(), "UTF-8")) {
			// Gson maps the JSON reply onto UpdateListData and only its body, the list of Body
			// entries, is returned; try-with-resources closes the stream.
			return new Gson().fromJson(reader, UpdateListData.class).body;
		}
	}

	private static Object[] names(CategoryList list, int category) {
		// Names are kept in item order, so assertArrayEquals checks both content and order.
		return list.getCategory(category).stream().map(Item::getName).toArray();
	}
}
