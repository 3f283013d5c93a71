/*
 * Drives the app from its launcher activity through the first-run screens and saves a PNG of each
 * screen under target/screens/. start looks up the launcher class through the package manager. It
 * then builds each following activity from the intent the previous one started, advancing the main
 * looper between steps so posted work and animations run. shot idles, draws the decor view into a
 * bitmap and writes it out. The intro is built only when the welcome screen started it, and its
 * cancelled result is fed back so welcome goes on to the next screen.
 */
package com.torvirix.checkingbrick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: launches the manifest's launcher activity on Robolectric (the sync-server
 * replacement is started by SyncServerStart) and writes a PNG of each screen it reaches to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

	@Test
	public void start() throws Exception {
		// Limiting the query to this package makes get(0) pick the app's own launcher entry.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0).activityInfo.name;
		Activity welcome = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), main).setup().get();
		shot(welcome, "1-welcome");
		// Two simulated seconds let any start the welcome screen posts for later fire before the
		// next started activity is read.
		idle(2);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		// The first start shows the intro; closing it goes on to the lists.
		if (next.getComponent().getClassName().equals(IntroActivity.class.getName())) {
			Activity intro = Robolectric.buildActivity(IntroActivity.class, next).setup().get();
			idle(8);
			shot(intro, "2-intro");
			intro.findViewById(R.id.btnCloseIntroduce).performClick();
			// Handing RESULT_CANCELED back to the welcome activity is what makes it start the
			// following screen, read again just below.
			shadowOf(welcome).receiveResult(next, Activity.RESULT_CANCELED, null);
			next = shadowOf(welcome).getNextStartedActivity();
		}
		Activity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
		shot(start, "3-tour");
		// Two taps end the first-run tour.
		for (int i = 0; i < 2; i++) {
			start.findViewById(R.id.showcase_button).performClick();
			idle(1);
		}
		shot(start, "4-categories");
		assertTrue(new File("target/screens/4-categories.png").length() > 0);
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static void shot(Activity activity, String name) throws Exception {
		idle(1);
		View view = activity.getWindow().getDecorView();
		// With the 360x640dp screen at xhdpi, two pixels per dp, the bitmap is 720x1280; a decor
		// view not yet laid out has zero size, and createBitmap would throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
