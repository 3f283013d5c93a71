/*
 * Every helper works on the Robolectric application and its main looper. open builds StartActivity
 * as the app reaches it, and dialog, confirm, cancel and title act on the latest SweetAlertDialog.
 * idle and waitUntil drain the looper so that work posted by request threads runs on the test
 * thread. The clicking helpers idle afterwards, so the next check sees what the click caused.
 */
package com.torvirix.checkingbrick;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.torvirix.checkingbrick.SweetAlertExtend.SweetAlertDialog;
import com.torvirix.checkingbrick.Sync.SyncAction;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: opening the app as it starts, driving the dialogs, and waiting for the
 * request threads.
 */
final class TestSupport {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return app().getSharedPreferences("Singleton", Application.MODE_PRIVATE);
	}

	/**
	 * Seeds the lists through the first start, then opens StartActivity on list 01 past the tour.
	 */
	static StartActivity openList01() {
		// The first start through WelcomeActivity seeds the lists; setting first_time_install to
		// false keeps StartActivity from showing the tour, which TourTest sees when the flag is
		// left alone.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		prefs().edit().putBoolean("first_time_install", false).commit();
		return open(new Helper(app()).readListModelsFromDatabase().get(1).getId());
	}

	static StartActivity open(long listId) {
		Intent intent = new Intent(app(), StartActivity.class).putExtra("LIST_ID", listId);
		StartActivity activity = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long millis) {
		// Also moves the looper clock forward, for delayed tasks such as the tour hiding after its
		// last tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static SweetAlertDialog dialog() {
		// The latest dialog Robolectric recorded, still returned after it is dismissed; null
		// before any dialog.
		return (SweetAlertDialog) ShadowDialog.getLatestDialog();
	}

	static void confirm() {
		dialog().findViewById(R.id.sweet_confirm).performClick();
		idle();
	}

	static void cancel() {
		dialog().findViewById(R.id.sweet_cancel).performClick();
		idle();
	}

	static String title(SweetAlertDialog dialog) {
		return ((android.widget.TextView) dialog.findViewById(R.id.sweet_title)).getText().toString();
	}

	/**
	 * Runs the main looper until the condition holds; request threads post their results to it.
	 */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		// At most 500 rounds of idle, check and a 20 ms sleep, about ten seconds, before failing;
		// idling first lets results already posted satisfy the condition at once.
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/**
	 * Makes one request as the app does and returns what its listener got.
	 */
	static Object ask(Consumer<SyncAction> request) throws Exception {
		// The result sits in a one-element array the anonymous listener can write; the wait ends
		// on the first non-null value either method receives.
		Object[] got = {null};
		SyncAction sync = new SyncAction(app());
		sync.setOnSyncResultListener(new SyncAction.OnSyncResultListener() {
			public void onSyncFail(SyncAction.SyncFail fail) {
				got[0] = fail;
			}

			public void onSyncResult(Object data) {
				got[0] = data;
			}
		});
		request.accept(sync);
		waitUntil(() -> got[0] != null);
		return got[0];
	}
}
