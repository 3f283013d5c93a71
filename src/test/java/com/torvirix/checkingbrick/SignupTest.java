/*
 * Drives MemberSignup against the shared sync server, which setUp resets before each test. The
 * first test enters sign-up through MemberLogin and waits for the request thread to finish the
 * screen. It then checks the account stored in the Singleton preferences and hands the result back
 * to the login screen. The second test reuses one screen: a blank name sends nothing, and the
 * filled form then succeeds. A second screen with the same address then gets the server's refusal.
 */
package com.torvirix.checkingbrick;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.torvirix.checkingbrick.syncserver.SyncServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.torvirix.checkingbrick.TestSupport.app;
import static com.torvirix.checkingbrick.TestSupport.confirm;
import static com.torvirix.checkingbrick.TestSupport.dialog;
import static com.torvirix.checkingbrick.TestSupport.idle;
import static com.torvirix.checkingbrick.TestSupport.prefs;
import static com.torvirix.checkingbrick.TestSupport.title;
import static com.torvirix.checkingbrick.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-up from the login screen logs in; an empty field sends nothing; a taken address
 * shows an error that OK closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SignupTest {

	@Before
	public void setUp() throws Exception {
		SyncServer.reset();
	}

	@Test
	public void signupLogsInAndLoginScreenShowsSuccess() throws Exception {
		MemberLogin login = Robolectric.buildActivity(MemberLogin.class).setup().get();
		login.findViewById(R.id.txtSignup).performClick();
		// The txtSignup link starts MemberSignup for a result with request code 103; the started
		// intent is kept so the sign-up screen is built from it.
		ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(103, started.requestCode);

		Activity signup = fill(started.intent, "cy@example.org", "Cy", "pw");
		signup.findViewById(R.id.btn_signup).performClick();
		// Sign-up runs off the main thread, so waitUntil keeps idling the looper until the screen
		// finishes itself.
		waitUntil(signup::isFinishing);
		assertEquals(102, shadowOf(signup).getResultCode());
		assertFalse(prefs().getString("UUID", "").isEmpty());
		assertEquals("Cy", prefs().getString("Name", ""));
		assertEquals("cy@example.org", prefs().getString("Email", ""));

		// Robolectric doesn't pass results between activities by itself, so result code 102 is
		// delivered to the login screen by hand.
		shadowOf(login).receiveResult(started.intent, 102, null);
		idle();
		assertEquals(app().getString(R.string.login_success), title(dialog()));
	}

	@Test
	public void emptyFieldSendsNothing() throws Exception {
		Activity signup = fill(new Intent(app(), MemberSignup.class), "cy@example.org", "", "pw");
		signup.findViewById(R.id.btn_signup).performClick();
		// With no condition to wait for, this gives any request thread about half a second (25 ×
		// 20 ms) to post a result before the checks that none arrived.
		for (int i = 0; i < 25; i++) {
			idle();
			Thread.sleep(20);
		}
		assertFalse(signup.isFinishing());
		assertNull(dialog());
		assertEquals("", prefs().getString("UUID", ""));

		// The address is still free on the server: a full sign-up with it succeeds.
		((EditText) signup.findViewById(R.id.etxt_name)).setText("Cy");
		signup.findViewById(R.id.btn_signup).performClick();
		waitUntil(signup::isFinishing);
		assertEquals(102, shadowOf(signup).getResultCode());

		// Now the address is taken: the error stays until OK closes it.
		Activity again = fill(new Intent(app(), MemberSignup.class), "cy@example.org", "Cy", "pw");
		again.findViewById(R.id.btn_signup).performClick();
		waitUntil(() -> dialog() != null && dialog().isShowing());
		confirm();
		assertFalse(dialog().isShowing());
		// After OK the screen holds result code 100, not the 102 a successful sign-up left.
		assertEquals(100, shadowOf(again).getResultCode());
	}

	private static Activity fill(Intent intent, String email, String name, String password) {
		Activity signup = Robolectric.buildActivity(MemberSignup.class, intent).setup().get();
		((EditText) signup.findViewById(R.id.etxt_signup_email)).setText(email);
		((EditText) signup.findViewById(R.id.etxt_name)).setText(name);
		((EditText) signup.findViewById(R.id.etxt_passwd)).setText(password);
		return signup;
	}
}
