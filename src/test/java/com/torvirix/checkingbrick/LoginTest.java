/*
 * Drives MemberLogin and MemberSignup against the test sync server and checks the stored
 * preferences, the dialogs shown and the activity result. Each test first creates the account
 * through the sign-up screen and then clears the session, so the login under test starts logged
 * out. Server replies arrive after the tap returns and are awaited with waitUntil on the latest
 * dialog. Confirming the login success dialog registers a push token before the screen finishes
 * with result 101, so the token check follows the finish.
 */
package com.torvirix.checkingbrick;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.torvirix.checkingbrick.SweetAlertExtend.SweetAlertDialog;
import com.torvirix.checkingbrick.syncserver.SyncServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.torvirix.checkingbrick.TestSupport.app;
import static com.torvirix.checkingbrick.TestSupport.confirm;
import static com.torvirix.checkingbrick.TestSupport.dialog;
import static com.torvirix.checkingbrick.TestSupport.prefs;
import static com.torvirix.checkingbrick.TestSupport.title;
import static com.torvirix.checkingbrick.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Email and Facebook login against the sync server, push registration, result 101;
 * a wrong password and forgot password.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		// Clears the server's state so each test's sign-up starts fresh.
		SyncServer.reset();
	}

	@After
	public void tearDown() {
		// Clears the Facebook test account so it does not carry into the next test.
		LoginManager.setTestAccount(null, null, null);
	}

	@Test
	public void loginRegistersPushTokenThenReturns101() throws Exception {
		signup("ann@example.org", "secret", "Ann");
		MemberLogin login = login("ann@example.org", "secret");
		waitUntil(() -> dialog() != null && title(dialog()).equals(app().getString(R.string.login_success)));
		// Name and email are already stored before the success dialog is confirmed.
		assertEquals("Ann", prefs().getString("Name", ""));
		assertEquals("ann@example.org", prefs().getString("Email", ""));

		confirm();
		waitUntil(login::isFinishing);
		assertEquals(101, shadowOf(login).getResultCode());
		// The token stored on the device is one the server now holds.
		assertTrue(SyncServer.tokens().contains(prefs().getString("GCM_TOKEN", "")));
	}

	@Test
	public void pushRegistrationWithoutNetworkShowsAnErrorThatCloses() throws Exception {
		signup("ann@example.org", "secret", "Ann");
		MemberLogin login = login("ann@example.org", "secret");
		waitUntil(() -> dialog() != null && title(dialog()).equals(app().getString(R.string.login_success)));
		// The network goes away only after login succeeded, so only the push registration that
		// confirming starts can fail; closing its error leaves the login screen open.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		confirm();
		waitUntil(() -> title(dialog()).equals(app().getString(R.string.gcm_register_fail)));
		confirm();
		assertFalse(dialog().isShowing());
		assertFalse(login.isFinishing());
	}

	@Test
	public void wrongPasswordShowsServerText() throws Exception {
		signup("ann@example.org", "secret", "Ann");
		MemberLogin login = login("ann@example.org", "wrong");
		// The dialog title is the server's own error text, and no UUID is stored.
		waitUntil(() -> dialog() != null && title(dialog()).equals("The password is wrong."));
		assertEquals("", prefs().getString("UUID", ""));
		assertFalse(login.isFinishing());
	}

	@Test
	public void forgotPasswordRefusesInvalidAndUnknownAddressesAcceptsKnownOne() throws Exception {
		signup("ann@example.org", "secret", "Ann");
		MemberLogin login = Robolectric.buildActivity(MemberLogin.class).setup().get();
		login.findViewById(R.id.txtForgetPassword).performClick();
		// An invalid address and an unknown one both end in the not-found dialog, whose confirm
		// brings the ask dialog back for the next try; the known address leads to success.
		for (String email : new String[] {"not-an-address", "bob@example.org", "ann@example.org"}) {
			waitUntil(() -> dialog() != null && dialog().isShowing()
					&& title(dialog()).equals(app().getString(R.string.txt_forget_passwd)));
			SweetAlertDialog ask = dialog();
			((EditText) ask.findViewById(R.id.sweet_edit)).setText(email);
			confirm();
			// Either a new dialog replaced ask, or ask itself changed its title to success; either
			// one ends the wait.
			waitUntil(() -> dialog() != ask || title(ask).equals(app().getString(R.string.action_success)));
			if (!email.startsWith("ann")) {
				assertEquals(app().getString(R.string.forgetpassword_dialog_email_not_found), title(dialog()));
				confirm();
			}
		}
		// Only the known address gets through without a not-found dialog, so the dialog showing
		// now carries the success subtitle.
		assertEquals(app().getString(R.string.forgetpassword_dialog_success_subtitle),
				((android.widget.TextView) dialog().findViewById(R.id.sweet_content)).getText().toString());
	}

	@Test
	public void facebookLoginStoresFacebookProfileThenReturns101() throws Exception {
		// The test account's id, name and email must come back in the FB_ preferences, and a
		// non-empty UUID shows a server session was made as well.
		LoginManager.setTestAccount("fb-42", "Fay", "fay@example.org");
		MemberLogin login = Robolectric.buildActivity(MemberLogin.class).setup().get();
		login.findViewById(R.id.btn_fb_login).performClick();
		waitUntil(() -> dialog() != null && title(dialog()).equals(app().getString(R.string.login_success)));
		assertTrue(prefs().getBoolean("IsFBLogin", false));
		assertEquals("fb-42", prefs().getString("FB_ID", ""));
		assertEquals("fay@example.org", prefs().getString("FB_Email", ""));
		assertEquals("Fay", prefs().getString("FB_Name", ""));
		assertFalse(prefs().getString("UUID", "").isEmpty());

		confirm();
		waitUntil(login::isFinishing);
		assertEquals(101, shadowOf(login).getResultCode());
		assertTrue(SyncServer.tokens().contains(prefs().getString("GCM_TOKEN", "")));
	}

	/** Makes the account through the sign-up screen, then forgets the session it stored. */
	private static void signup(String email, String password, String name) throws Exception {
		Activity signup = Robolectric.buildActivity(MemberSignup.class).setup().get();
		type(signup, R.id.etxt_signup_email, email);
		type(signup, R.id.etxt_passwd, password);
		type(signup, R.id.etxt_name, name);
		signup.findViewById(R.id.btn_signup).performClick();
		// The account exists once the sign-up screen finishes; only then are the preferences
		// cleared.
		waitUntil(signup::isFinishing);
		prefs().edit().clear().commit();
	}

	/** Opens the login screen, types the email and password and taps login. */
	private static MemberLogin login(String email, String password) {
		MemberLogin login = Robolectric.buildActivity(MemberLogin.class).setup().get();
		type(login, R.id.etxt_email, email);
		type(login, R.id.etxt_passwd, password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
