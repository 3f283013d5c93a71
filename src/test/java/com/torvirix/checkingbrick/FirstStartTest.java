package com.torvirix.checkingbrick;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.torvirix.checkingbrick.TestSupport.app;
import static com.torvirix.checkingbrick.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1 and 2: the first start seeds the lists and shows the intro, whose close lands on
 * StartActivity; a later start opens the last list after the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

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
		idleFor(8000);
		introActivity.findViewById(R.id.btnCloseIntroduce).performClick();
		assertEquals(true, introActivity.isFinishing());

		shadowOf(welcome).receiveResult(intro, Activity.RESULT_CANCELED, null);
		Intent start = shadowOf(welcome).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
		assertEquals(lists.get(1).getId(), start.getLongExtra("LIST_ID", -1));
	}

	@Test
	public void laterStartSkipsIntroAndOpensLastListAfterSplash() {
		Activity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(first).getNextStartedActivity();
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertNull(shadowOf(welcome).getNextStartedActivity());
		idleFor(1100);
		Intent start = shadowOf(welcome).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
		assertEquals(2, start.getLongExtra("LIST_ID", -1));
	}
}
