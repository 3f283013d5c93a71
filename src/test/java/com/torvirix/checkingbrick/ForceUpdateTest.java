/*
 * Drives the one-time full sync against the in-process SyncServer. A signed-up user already has
 * one list on the server, so opening the app pulls that list down and then asks to upload
 * everything. Each dialog step is awaited by its title with waitUntil. SyncServer.reset must come
 * first, so that no server state from elsewhere remains.
 */
package com.torvirix.checkingbrick;

import android.app.Dialog;

import com.torvirix.checkingbrick.SweetAlertExtend.SweetAlertDialog;
import com.torvirix.checkingbrick.Sync.Body;
import com.torvirix.checkingbrick.Sync.SharedListData;
import com.torvirix.checkingbrick.Sync.SyncAction;
import com.torvirix.checkingbrick.syncserver.SyncServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import static com.torvirix.checkingbrick.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * With version code 20 a logged-in user gets one download of the server's lists, then
 * one upload of all lists; the flag keeps it from running again, and a cancelled upload asks again.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {

	@Test
	public void loggedInUserGetsOneDownloadThenOneUploadOfAllLists() throws Exception {
		SyncServer.reset();
		ask(s -> s.Signup("uma@example.com", "secret", "Uma"));
		String uuid = prefs().getString("UUID", "");
		CategoryList remote = new Helper(app()).createDefaultList("From the old phone");
		ask(s -> s.editListData(remote));

		StartActivity activity = openList01();
		// The favourite list, list 01 and the downloaded list make three.
		waitUntil(() -> local().size() == 3);
		// The downloaded list is appended after the seeded lists, at index 2.
		assertEquals(remote.getUUID(), new Helper(app()).readListModelsFromDatabase().get(2).getListUUID());
		await(R.string.sync_save_already_login);
		// Cancel closes the progress window too; the next start asks again.
		cancel();
		for (Dialog shown : ShadowDialog.getShownDialogs())
			assertFalse(shown.isShowing());
		// Cancel leaves the done flag unset, which is why the next open asks again.
		assertFalse(prefs().getBoolean("already_force_update", false));
		activity = open(activity.mListId);
		await(R.string.sync_save_already_login);
		confirm();
		await(R.string.alert_force_update_finish);
		assertTrue(prefs().getBoolean("already_force_update", false));
		// After the upload the server holds exactly the local list UUIDs.
		assertEquals(local(), server(uuid));

		SweetAlertDialog last = dialog();
		ask(s -> s.editListData(new Helper(app()).createDefaultList("Later")));
		open(activity.mListId);
		// With the flag set, a further open shows no new dialog and does not fetch the list added
		// on the server.
		assertSame(last, ShadowDialog.getLatestDialog());
		assertEquals(3, local().size());
	}

	private static void await(int title) throws Exception {
		// The title is compared as well, so an earlier dialog that is still showing does not
		// satisfy the wait.
		waitUntil(() -> dialog().isShowing() && title(dialog()).equals(app().getString(title)));
	}

	private static Set<String> local() {
		Set<String> uuids = new HashSet<>();
		for (ListModel list : new Helper(app()).readListModelsFromDatabase())
			uuids.add(list.getListUUID());
		return uuids;
	}

	private static Set<String> server(String uuid) throws Exception {
		Set<String> uuids = new HashSet<>();
		for (Body list : ((SharedListData) ask(s -> s.getListInfo(uuid))).body)
			uuids.add(list.List_UUID);
		return uuids;
	}
}
