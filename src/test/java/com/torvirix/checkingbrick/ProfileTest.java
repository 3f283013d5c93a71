/*
 * Covers ProfileSetting both with a session and without one. signupAndRegister reaches a logged-in
 * state with a push token the way a user would, through login, sign-up and the success dialog. The
 * profile then shows the stored name and email. Logout is checked through the server's token set,
 * the preferences and the next started activity. Without a session, the screen wipes whatever
 * preferences are left and hands over to MemberLogin at once.
 */
package com.torvirix.checkingbrick;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.torvirix.checkingbrick.syncserver.SyncServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.torvirix.checkingbrick.TestSupport.confirm;
import static com.torvirix.checkingbrick.TestSupport.prefs;
import static com.torvirix.checkingbrick.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile shows the stored name and email; logout removes the push token on the
 * server, clears the preferences and opens login; not logged in goes to login.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Before
	public void setUp() throws Exception {
		SyncServer.reset();
	}

	@Test
	public void profileShowsUserAndLogoutRemovesTokenAndOpensLogin() throws Exception {
		signupAndRegister("dee@example.org", "Dee");
		String token = prefs().getString("GCM_TOKEN", "");
		assertTrue(SyncServer.tokens().contains(token));

		Activity profile = Robolectric.buildActivity(ProfileSetting.class).setup().get();
		assertEquals("Dee", text(profile, R.id.profile_user_name));
		assertEquals("dee@example.org", text(profile, R.id.profile_user_email));

		profile.findViewById(R.id.btn_logout).performClick();
		// The server removes the token after the tap returns, so the check is polled; by then the
		// preferences are empty and the login screen has been started.
		waitUntil(() -> !SyncServer.tokens().contains(token));
		assertTrue(prefs().getAll().isEmpty());
		assertEquals(MemberLogin.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
		assertTrue(profile.isFinishing());
	}

	@Test
	public void notLoggedInClearsPreferencesAndGoesToLogin() {
		// A stored name alone is no session, and it is wiped along with everything else.
		prefs().edit().putString("Name", "left over").commit();
		Activity profile = Robolectric.buildActivity(ProfileSetting.class).setup().get();
		assertEquals(MemberLogin.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
		assertTrue(profile.isFinishing());
		assertTrue(prefs().getAll().isEmpty());
	}

	/** Signs up from the login screen and confirms its success dialog, which registers for push. */
	private static void signupAndRegister(String email, String name) throws Exception {
		MemberLogin login = Robolectric.buildActivity(MemberLogin.class).setup().get();
		login.findViewById(R.id.txtSignup).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		Activity signup = Robolectric.buildActivity(MemberSignup.class, intent).setup().get();
		((EditText) signup.findViewById(R.id.etxt_signup_email)).setText(email);
		((EditText) signup.findViewById(R.id.etxt_name)).setText(name);
		((EditText) signup.findViewById(R.id.etxt_passwd)).setText("pw");
		signup.findViewById(R.id.btn_signup).performClick();
		waitUntil(signup::isFinishing);
		// MemberSignup's result is handed back to the login screen by hand as code 102, which
		// makes it show the dialog awaited next.
		shadowOf(login).receiveResult(intent, 102, null);
		waitUntil(() -> TestSupport.dialog() != null);
		confirm();
		waitUntil(login::isFinishing);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
