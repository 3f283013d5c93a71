/*
 * Opens StartActivity without setting first_time_install to false, so the ShowcaseView tour
 * appears. Sync is clicked around the tour's next button and must give no dialog until the second
 * tap has closed the tour; after that it shows the not-logged-in warning. Opening the list again
 * checks that the tour shows only once.
 */
package com.torvirix.checkingbrick;

import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.torvirix.checkingbrick.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * On first install StartActivity shows the tour once; the sync button does nothing until
 * the tour's second tap.
 */
@RunWith(RobolectricTestRunner.class)
public class TourTest {

	@Test
	public void tourShowsOnceAndHoldsSyncUntilItsSecondTap() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		long id = new Helper(app()).readListModelsFromDatabase().get(1).getId();
		StartActivity activity = open(id);
		View next = activity.findViewById(R.id.showcase_button);
		// The next button's parent view is the ShowcaseView itself.
		ShowcaseView tour = (ShowcaseView) next.getParent();
		assertTrue(tour.isShowing());
		View sync = activity.findViewById(R.id.SyncViewGroup);

		sync.performClick();
		next.performClick();
		sync.performClick();
		idle();
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(tour.isShowing());

		next.performClick();
		// idleFor moves the clock a second, so delayed work after the second tap has run before
		// the tour is checked.
		idleFor(1000);
		assertFalse(tour.isShowing());
		sync.performClick();
		idle();
		assertEquals(app().getString(R.string.warning_not_login_yet), title(dialog()));

		assertNull(open(id).findViewById(R.id.showcase_button));
	}
}
