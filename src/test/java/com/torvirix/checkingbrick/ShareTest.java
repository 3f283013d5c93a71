/*
 * Plays two users of one device against the sync server. Accounts and shares are set up through
 * ask, while the UI is driven through StartActivity's share button and its dialogs. A second
 * device is imitated by deleting the app database and clearing the preferences before logging in
 * as the other user. Results are read on the device, through stored list models and the badge, and
 * on the server, through shares() for pending shares and lists() for a user's lists.
 */
package com.torvirix.checkingbrick;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvirix.checkingbrick.Sync.Body;
import com.torvirix.checkingbrick.Sync.SharedListData;
import com.torvirix.checkingbrick.Sync.SyncAction;
import com.torvirix.checkingbrick.syncserver.SyncServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.torvirix.checkingbrick.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Share by email from user A to user B, B's badge on resume, accept (the list
 * reaches B's lists and then B's device) and reject; an unknown email offers a retry, a blank
 * one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * signup names each account after its first three letters, so A becomes "ann" and B becomes
	 * "bob".
	 */
	private static final String A = "ann@example.com", B = "bob@example.com";

	@Before
	public void setUp() throws Exception {
		SyncServer.reset();
	}

	@Test
	public void shareByEmailThenBadgeAndAcceptBringsTheList() throws Exception {
		// B signs up first, so A's UUID, written last, is the device's session while sharing.
		String b = signup(B);
		signup(A);
		prefs().edit().putBoolean("already_force_update", true).commit();
		StartActivity a = openList01();
		share(a, B);
		await(app().getString(R.string.share_list_success));
		// The server now holds one pending share for B.
		waitUntil(() -> shares(b).size() == 1);
		String listUuid = a.mCategoryList.getUUID();

		// B on a phone of their own
		app().deleteDatabase("backpacker.db");
		prefs().edit().clear().commit();
		ask(s -> s.Login(B, "secret"));
		prefs().edit().putBoolean("already_force_update", true).commit();
		StartActivity bob = openList01();
		// The badge comes up showing 1, for the share waiting on the server.
		View badge = bob.findViewById(R.id.group_share_list_numbric);
		waitUntil(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", ((TextView) bob.findViewById(R.id.share_list_numbric)).getText().toString());

		// B's own list goes up first, so the server's count then differs from the device's
		bob.findViewById(R.id.SyncViewGroup).performClick();
		idle();
		confirm();
		await(app().getString(R.string.sync_finished));

		TextView row = (TextView) reviewRow(bob).findViewById(R.id.text_view_name);
		// The shared row is A's default list 01.
		assertEquals(app().getString(R.string.default_list_01), row.getText().toString());
		row.performClick();
		idle();
		assertEquals(app().getString(R.string.warning_get_share_list), title(dialog()));
		confirm();
		// Accepting adds a third stored list carrying the shared UUID. On the server B then has
		// two lists, B's own synced one and the accepted one, and no pending share.
		waitUntil(() -> new Helper(app()).readListModelsFromDatabase().size() == 3);
		assertEquals(listUuid, new Helper(app()).readListModelsFromDatabase().get(2).getListUUID());
		assertEquals(2, lists(b).size());
		assertEquals(0, shares(b).size());
		waitUntil(() -> badge.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void rejectDropsTheShareAndAddsNothing() throws Exception {
		String b = signup(B);
		String a = signup(A);
		CategoryList list = new Helper(app()).createDefaultList("Trip");
		ask(s -> s.editListData(list));
		ask(s -> s.shareList(a, list.getUUID(), b, "", ""));
		ask(s -> s.Login(B, "secret"));
		prefs().edit().putBoolean("already_force_update", true).commit();
		StartActivity bob = openList01();

		reviewRow(bob).findViewById(R.id.btn_delete).performClick();
		idle();
		assertEquals(app().getString(R.string.warning_delete_share_list), title(dialog()));
		// back leaves the question up, so the hidden review dialog comes back through a button
		dialog().onBackPressed();
		assertTrue(dialog().isShowing());
		confirm();
		waitUntil(() -> shares(b).isEmpty());
		// The shared list was uploaded straight to the server, so after the reject B's device
		// still holds only its own two lists.
		assertEquals(0, lists(b).size());
		assertEquals(2, new Helper(app()).readListModelsFromDatabase().size());
	}

	@Test
	public void blankEmailIsRefusedUnknownEmailOffersRetry() throws Exception {
		String a = signup(A);
		prefs().edit().putBoolean("already_force_update", true).commit();
		StartActivity activity = openList01();

		share(activity, "");
		// A blank email only warns, and the warning stays up until confirmed.
		assertEquals(app().getString(R.string.dialog_enter_nothing_warnning), title(dialog()));
		assertTrue(dialog().isShowing());
		confirm();

		share(activity, "nobody@example.com");
		await(app().getString(R.string.share_list_search_user_fail));
		// Confirming the not-found dialog reopens the share dialog for another email; nothing was
		// uploaded for A.
		confirm();
		await(app().getString(R.string.gcm_sharing_list_dialot_title));
		assertEquals(0, lists(a).size());
	}

	/** Taps share, waits for the share dialog, types the email and taps OK. */
	private static void share(StartActivity activity, String email) throws Exception {
		activity.findViewById(R.id.ShareViewGroup).performClick();
		await(app().getString(R.string.gcm_sharing_list_dialot_title));
		((EditText) dialog().findViewById(R.id.sweet_edit)).setText(email);
		confirm();
	}

	/** Taps share with one pending share, says yes to reviewing, and returns its row. */
	private static View reviewRow(StartActivity activity) throws Exception {
		activity.findViewById(R.id.ShareViewGroup).performClick();
		await(app().getString(R.string.share_msg_get_shared_list));
		confirm();
		assertEquals(app().getString(R.string.share_list_dialot_title), title(dialog()));
		ListView rows = (ListView) dialog().findViewById(R.id.sweet_list);
		// The first child is the row for the single pending share.
		return rows.getChildAt(0);
	}

	private static void await(String title) throws Exception {
		waitUntil(() -> dialog() != null && dialog().isShowing() && title(dialog()).equals(title));
	}

	private static String signup(String email) throws Exception {
		ask(s -> s.Signup(email, "secret", email.substring(0, 3)));
		return prefs().getString("UUID", "");
	}

	private static List<Body> shares(String uuid) throws Exception {
		// Both helpers cast the server reply to SharedListData and return its body entries.
		return ((SharedListData) ask(s -> s.getSharedList(uuid))).body;
	}

	private static List<Body> lists(String uuid) throws Exception {
		return ((SharedListData) ask(s -> s.getListInfo(uuid))).body;
	}
}
