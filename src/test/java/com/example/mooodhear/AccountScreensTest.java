/*
 * Drives the account screens end to end against the stub servers set up by the base class. It
 * covers forgotten password, registration with its terms screen, password change, the read-only
 * terms, support with its log upload, the tutorial pager, log out and exit. Most tests reach Home
 * by signing the seeded user in and leaving the tutorial, then open a screen by its drawer index,
 * so every menu call depends on the drawer's order. Server calls finish asynchronously, so their
 * results are awaited with waitUntil rather than asserted right after the tap.
 */
package com.example.mooodhear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.common.Preference;
import com.jalrevex.moodtmobile.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

public class AccountScreensTest extends AppTestBase {

	/**
	 * Returns the field's inline error as a plain string, or null when none is set, so
	 * assertEquals can compare it with a literal.
	 */
	private String error(Activity screen, int field) {
		CharSequence error = ((EditText) screen.findViewById(field)).getError();
		return error == null ? null : error.toString();
	}

	@Test
	public void forgotPasswordCarriesTheEmailAndShowsTheServersAnswer() {
		LoginMainActivity login = startToLogin();
		type(login, R.id.etEmail, "demo@example.com");
		// The address typed on the login screen must travel into the next screen; the test checks
		// it there without typing it again.
		tap(login.findViewById(R.id.btnForgetPassword));
		ForgetPasswordActivity forgot = nextScreen(ForgetPasswordActivity.class);
		assertEquals("demo@example.com", ((EditText) forgot.findViewById(R.id.etEmail)).getText().toString());
		tap(forgot.findViewById(R.id.butSubmit));
		// The dialog appears only after the server replies, so the test polls for it instead of
		// asserting at once.
		waitUntil("the answer", () -> "An email with instructions was sent to demo@example.com.".equals(dialogMessage()));
	}

	@Test
	public void forgotPasswordChecksTheEmail() {
		LoginMainActivity login = startToLogin();
		tap(login.findViewById(R.id.btnForgetPassword));
		ForgetPasswordActivity forgot = nextScreen(ForgetPasswordActivity.class);
		tap(forgot.findViewById(R.id.butSubmit));
		// Both an empty field and an address without an at-sign fail the local check with the same
		// inline error, and no request is sent.
		assertEquals("Please enter valid email id.", error(forgot, R.id.etEmail));
		type(forgot, R.id.etEmail, "demo.example.com");
		tap(forgot.findViewById(R.id.butSubmit));
		assertEquals("Please enter valid email id.", error(forgot, R.id.etEmail));
		// A well-formed address that the stub does not know passes the local check, so the error
		// now comes from the server's reply.
		type(forgot, R.id.etEmail, "nobody@example.com");
		tap(forgot.findViewById(R.id.butSubmit));
		waitUntil("the server's error", () -> "No account was found for this email id.".equals(dialogMessage()));
	}

	private RegistrationActivity fillRegistration(HomeScreenActivity home, String email, String password, String repeat) {
		// Drawer entry 3 opens registration; the helper fills all six fields, leaving the terms
		// box and the submit button to the caller.
		menu(home, 3);
		RegistrationActivity registration = nextScreen(RegistrationActivity.class);
		type(registration, R.id.etName, "Ann Łukasz");
		type(registration, R.id.etPhone, "5550100");
		type(registration, R.id.etEmail, email);
		type(registration, R.id.etCity, "62701");
		type(registration, R.id.etPassword, password);
		type(registration, R.id.etRepeatPassword, repeat);
		return registration;
	}

	@Test
	public void registrationAcceptsTheTermsAndStoresTheToken() {
		HomeScreenActivity home = leaveTutorial(signInToTutorial());
		RegistrationActivity registration = fillRegistration(home, "ann@example.com", "annpass", "annpass");
		tap(registration.findViewById(R.id.ivCheckCondition));
		// The check box starts the terms screen for a result, and the test takes that intent to
		// build the screen itself.
		Intent terms = shadowOf(registration).getNextStartedActivityForResult().intent;
		assertEquals(MSTermsAndCondActivity.class.getName(), terms.getComponent().getClassName());
		MSTermsAndCondActivity termsScreen = Robolectric.buildActivity(MSTermsAndCondActivity.class, terms).setup().get();
		// Opened for acceptance, the terms screen shows its bottom bar with the agree button.
		assertEquals(View.VISIBLE, termsScreen.findViewById(R.id.termsAndCondBottomBar).getVisibility());
		termsScreen.findViewById(R.id.agreeButton).performClick();
		// The registration screen only learns of the agreement through this result, which the test
		// delivers by hand.
		shadowOf(registration).receiveResult(terms, Activity.RESULT_OK, null);
		// The token from the earlier sign-in is kept so the test can prove that registration
		// stored a new, non-empty one.
		String before = new Preference(app).getStringFromPreference(Preference.AUTH_TOCKENN, "");
		tap(registration.findViewById(R.id.btnRegistration));
		waitUntil("the success dialog", () -> registration.getString(R.string.onRegSuccessMesg).equals(dialogMessage()));
		String token = new Preference(app).getStringFromPreference(Preference.AUTH_TOCKENN, "");
		assertFalse(token.isEmpty() || token.equals(before));
		assertEquals("Ann Łukasz", new Preference(app).getStringFromPreference(Preference.USER_NAME_FOR_SHOWING, ""));
	}

	@Test
	public void registrationChecksTheFormInOrder() {
		HomeScreenActivity home = leaveTutorial(signInToTutorial());
		RegistrationActivity registration = fillRegistration(home, "", "annpass", "annpass");
		tap(registration.findViewById(R.id.btnRegistration));
		// Each check appears only once every earlier field passes: empty email, then malformed
		// email, then mismatched repeat, then unaccepted terms.
		assertEquals(registration.getString(R.string.errorEmptyEmailId), dialogMessage());
		// Confirming the popup moves focus back to the field that failed.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYesPopup).performClick();
		assertTrue(registration.findViewById(R.id.etEmail).hasFocus());
		type(registration, R.id.etEmail, "ann.example.com");
		tap(registration.findViewById(R.id.btnRegistration));
		assertEquals(registration.getString(R.string.errorInvalidEmailId), dialogMessage());
		type(registration, R.id.etEmail, "ann@example.com");
		type(registration, R.id.etRepeatPassword, "other1");
		tap(registration.findViewById(R.id.btnRegistration));
		assertEquals(registration.getString(R.string.errorMatchNotFound), dialogMessage());
		type(registration, R.id.etRepeatPassword, "annpass");
		tap(registration.findViewById(R.id.btnRegistration));
		// With all fields valid, only the unaccepted terms still block the submission.
		assertEquals(registration.getString(R.string.pleaseAccepetTC), dialogMessage());
	}

	@Test
	public void changePasswordSendsTheStoredPasswordAndCloses() {
		HomeScreenActivity home = leaveTutorial(signInToTutorial());
		// Drawer entry 4 is the password change screen.
		menu(home, 4);
		ChangePasswordActivity change = nextScreen(ChangePasswordActivity.class);
		type(change, R.id.etNewPassword, "newpass1");
		type(change, R.id.etConfirmPassord, "newpass1");
		change.findViewById(R.id.changePasswordSubmitBtn).performClick();
		waitUntil("the toast", () -> change.getString(R.string.passwordChangedSuccessfully).equals(ShadowToast.getTextOfLatestToast()));
		// The screen closes only after the server has confirmed, so the toast comes first and the
		// finish is awaited separately.
		waitUntil("the screen to close", change::isFinishing);
		// With stay-signed-in on, the stored password follows the change.
		assertEquals("newpass1", new Preference(app).getStringFromPreference(Preference.PASSWORD, ""));
	}

	@Test
	public void withoutStaySignedInNoPasswordIsStoredAndChangePasswordStillWorks() {
		LoginMainActivity login = startToLogin();
		// Stay-signed-in is on by default, so this click turns it off before signing in.
		login.findViewById(R.id.ivStaySignedIn).performClick();
		signIn(login, "demo@example.com", "secret1");
		menu(leaveTutorial(nextScreen(TutorialActivity.class)), 4);
		ChangePasswordActivity change = nextScreen(ChangePasswordActivity.class);
		type(change, R.id.etNewPassword, "newpass1");
		type(change, R.id.etConfirmPassord, "newpass1");
		change.findViewById(R.id.changePasswordSubmitBtn).performClick();
		waitUntil("the screen to close", change::isFinishing);
		// The test reads every stored preference value, so neither password may sit under any key,
		// not just the password key.
		java.util.Map<String, ?> stored = android.preference.PreferenceManager.getDefaultSharedPreferences(app).getAll();
		assertFalse(stored.containsValue("secret1") || stored.containsValue("newpass1"));
	}

	@Test
	public void changePasswordChecksTheFields() {
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		// Each row gives the new password, the confirmation and the name of the expected string
		// resource. The rows follow the screen's order of checks: empty new, empty confirmation,
		// too short (three characters), mismatch.
		String[][] cases = { { "", "", "errorEmptyNewPassword" }, { "abcdef", "", "errorEmptyConfirmPassword" },
				{ "abc", "abc", "errorShortPassword" }, { "abcdef", "abcdeg", "errorMatchNotFound" } };
		for (String[] form : cases) {
			type(change, R.id.etNewPassword, form[0]);
			type(change, R.id.etConfirmPassord, form[1]);
			change.findViewById(R.id.changePasswordSubmitBtn).performClick();
			// The resource id is looked up from its name so the table can stay plain strings.
			int message = change.getResources().getIdentifier(form[2], "string", change.getPackageName());
			assertEquals(change.getString(message), ShadowToast.getTextOfLatestToast());
		}
		// None of the invalid forms may start another screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void termsFromTheDrawerAreReadOnly() {
		HomeScreenActivity home = leaveTutorial(signInToTutorial());
		// Drawer entry 1 opens the terms for reading only.
		menu(home, 1);
		MSTermsAndCondActivity terms = nextScreen(MSTermsAndCondActivity.class);
		// A hidden bottom bar means no agree button is offered.
		assertEquals(View.GONE, terms.findViewById(R.id.termsAndCondBottomBar).getVisibility());
		// The terms are loaded into the WebView as data, so the test checks the last loaded HTML
		// for its heading.
		String shown = shadowOf((WebView) terms.findViewById(R.id.wvContent)).getLastLoadDataWithBaseURL().data;
		assertTrue(shown, shown.contains("<h1>Terms and Conditions</h1>"));
	}

	@Test
	public void supportSendsTheFeedbackThenTheLogFile() {
		HomeScreenActivity home = leaveTutorial(signInToTutorial());
		menu(home, 0);
		// Opening support from the drawer sets this static flag before the screen is created.
		assertTrue(SupportActivity.launchedFromNavigation);
		SupportActivity support = nextScreen(SupportActivity.class);
		tap(support.findViewById(R.id.btnSubmit));
		// An empty store id stops the submit with an inline error before anything is sent.
		assertEquals("Please enter Store ID", error(support, R.id.storeid));
		type(support, R.id.storeid, "store-downtown");
		type(support, R.id.profusionSupportID, "5550100");
		type(support, R.id.message, "The music stops.");
		tap(support.findViewById(R.id.btnSubmit));
		// The log toast comes only after the feedback call, so waiting for it covers both
		// requests.
		waitUntil("the log upload", () -> "Log Sent Successfully..".equals(ShadowToast.getTextOfLatestToast()));
		// The stub records the contact message; the test checks only its start, because the sent
		// text may carry more after the typed message.
		assertTrue(stub.contactMessages().get(0).startsWith("The music stops."));
		String log = new String(stub.uploadedLogs().values().iterator().next(), StandardCharsets.UTF_8);
		// The uploaded log must contain the app's communication log, decoded from the stub's raw
		// bytes as UTF-8.
		assertTrue(log.contains("Data Communication"));
		assertTrue(support.isFinishing());
	}

	private SupportActivity fillSupport() {
		SupportActivity support = nextScreen(SupportActivity.class);
		type(support, R.id.storeid, "store-downtown");
		type(support, R.id.profusionSupportID, "5550100");
		type(support, R.id.message, "The music stops.");
		return support;
	}

	@Test
	public void supportSaysSoAndKeepsTheLogWhenSendingFails() throws Exception {
		HomeScreenActivity home = leaveTutorial(signInToTutorial());
		// The log file on external storage; its length is measured below to show that a failed
		// upload leaves it in place.
		java.io.File log = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "TMOBILE_LOGS/connect_existing_tmobile.txt");
		menu(home, 0);
		SupportActivity support = fillSupport();
		// Port 1 on the loopback address refuses connections, so the feedback call fails and shows
		// the server-down toast.
		android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(Preference.KEY_SERVICE_URL, "http://127.0.0.1:1/api/").commit();
		tap(support.findViewById(R.id.btnSubmit));
		waitUntil("the failure", () -> "Server Down, Please try again.".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure, no success toast may appear.
		assertFalse(ShadowToast.showedToast("Your Feedback is Successfully Submitted"));
		// The real stub address is restored before the second attempt.
		android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(Preference.KEY_SERVICE_URL, stub.baseUrl()).commit();
		menu(home, 0);
		SupportActivity again = fillSupport();
		// The upload itself fails: the servers stop once the log's address has come back.
		java.util.concurrent.atomic.AtomicInteger tasks = new java.util.concurrent.atomic.AtomicInteger();
		// Every AsyncTask passes through this executor, which counts them; before starting the
		// third it stops the stub servers.
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(task -> {
			if (tasks.incrementAndGet() == 3) {
				stub.stop();
			}
			android.os.AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
		});
		long before = log.length();
		tap(again.findViewById(R.id.btnSubmit));
		waitUntil("the screen to close", again::isFinishing);
		// Resetting the override keeps later tests on the default executor.
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
		// The log must have existed before the submit and must not have shrunk, so a failed upload
		// keeps it.
		assertTrue(before > 0 && log.length() >= before);
	}

	@Test
	public void tutorialPagesMoveTheDots() {
		// The extra opens the tutorial the way the app does when it should not go on to the main
		// screen.
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class,
				new Intent().putExtra(AppConstants.KEY_DONT_LAUNCH_MAIN_METER_SCREEN, true)).setup().get();
		assertEquals(View.VISIBLE, tutorial.findViewById(R.id.backImageView).getVisibility());
		((androidx.viewpager.widget.ViewPager) tutorial.findViewById(R.id.viewpager)).setCurrentItem(1, false);
		// Page 1 shows the second heading in place of the first.
		assertEquals(View.VISIBLE, tutorial.findViewById(R.id.screenHeadingLayout2).getVisibility());
		assertEquals(View.GONE, tutorial.findViewById(R.id.screenHeadingLayout1).getVisibility());
		// The second dot is drawn from the selected-dot drawable.
		assertEquals(R.drawable.ms_pager_select, shadowOf(((android.widget.ImageView) tutorial.findViewById(R.id.dotimage_two)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void logOutClosesTheScreensAndDropsTheToken() {
		HomeScreenActivity home = leaveTutorial(signInToTutorial());
		// Drawer entry 5 logs out, closing Home.
		menu(home, 5);
		assertTrue(home.isFinishing());
		// The default "x" tells an absent key from an empty one: log out stores an empty token
		// rather than leaving the old one.
		assertEquals("", new Preference(app).getStringFromPreference(Preference.AUTH_TOCKENN, "x"));
		// The username survives log out.
		assertEquals("demo@example.com", new Preference(app).getStringFromPreference(Preference.USERNAME, ""));
	}

	@Test
	public void exitClosesTheScreens() {
		HomeScreenActivity home = leaveTutorial(signInToTutorial());
		// Drawer entry 6 exits the app.
		menu(home, 6);
		assertTrue(home.isFinishing());
	}
}
