/*
 * Feeds push messages straight into MyGcmListenerService and checks what StartActivity shows. An
 * announcement received while StartActivity is open appears at once as the dialog title and sets
 * announcement_is_read. One received before any list is open appears under the announcement title
 * on the next open, and a second open shows no new dialog. The share test builds the server state
 * directly through ask, ending logged in as Bob, so the share-notice push must fetch the pending
 * count of 1 from the server.
 */
package com.torvirix.checkingbrick;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvirix.checkingbrick.SweetAlertExtend.SweetAlertDialog;
import com.torvirix.checkingbrick.Sync.SyncAction;
import com.torvirix.checkingbrick.gcm.MyGcmListenerService;
import com.torvirix.checkingbrick.syncserver.SyncServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import static com.torvirix.checkingbrick.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * A push announcement is shown at once while StartActivity is up, or on its next resume
 * (once); a share notice refreshes the shared-list badge from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void announcementWhileShownAppearsNow() {
		openList01();
		push("Trails close at dusk");
		assertTrue(dialog().isShowing());
		assertEquals("Trails close at dusk", title(dialog()));
		assertTrue(prefs().getBoolean("announcement_is_read", false));
	}

	@Test
	public void announcementBeforeOpeningAppearsOnResumeOnce() {
		// The welcome screen runs first and the first-run flag is cleared, so no StartActivity is
		// up when the push arrives.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		prefs().edit().putBoolean("first_time_install", false).commit();
		push("New lists inside");
		long id = new Helper(app()).readListModelsFromDatabase().get(1).getId();
		open(id);
		SweetAlertDialog shown = dialog();
		assertTrue(shown.isShowing());
		assertEquals(app().getString(R.string.announcement), title(shown));
		assertEquals("New lists inside", ((TextView) shown.findViewById(R.id.sweet_content)).getText().toString());

		open(id);
		// The latest dialog is still the first one, so the announcement is not shown again.
		assertSame(shown, ShadowDialog.getLatestDialog());
	}

	@Test
	public void shareNoticeRefreshesTheBadge() throws Exception {
		SyncServer.reset();
		StartActivity activity = openList01();
		// Each Signup leaves its user's UUID in the preferences, so it is read right after; the
		// final Login makes Bob the device's user.
		ask(s -> s.Signup("bob@example.com", "secret", "Bob"));
		String bob = prefs().getString("UUID", "");
		ask(s -> s.Signup("ann@example.com", "secret", "Ann"));
		String ann = prefs().getString("UUID", "");
		CategoryList list = new Helper(app()).createDefaultList("Trip");
		ask(s -> s.editListData(list));
		ask(s -> s.shareList(ann, list.getUUID(), bob, "", ""));
		ask(s -> s.Login("bob@example.com", "secret"));
		View badge = activity.findViewById(R.id.group_share_list_numbric);
		assertEquals(View.INVISIBLE, badge.getVisibility());

		push(Singleton.GCM_GOT_SHARE_LIST_NOTIFY);
		waitUntil(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", ((TextView) activity.findViewById(R.id.share_list_numbric)).getText().toString());
	}

	/** Delivers a push message as Google Play services would. */
	private static void push(String message) {
		Bundle data = new Bundle();
		data.putString("message", message);
		// onMessageReceived is called on a directly created service; idle then runs any UI work
		// the message posted.
		Robolectric.buildService(MyGcmListenerService.class).create().get().onMessageReceived("sender", data);
		idle();
	}
}
