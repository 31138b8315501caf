/*
 * Covers sign-in through the login screen against the stub server: the stored token, the
 * stay-signed-in default, the server's error text, the inline errors and the prefilled fields on
 * the next start. One test reads the device report that the local model builds from stored
 * preferences and parses it as JSON.
 */
package com.example.mooodhear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;

import com.example.mooodhear.common.Preference;
import com.jalrevex.moodtmobile.activity.R;

import org.junit.Test;

public class AccountTest extends AppTestBase {

	/**
	 * Empty means absent for every key these tests read.
	 */
	private String pref(String key) {
		return new Preference(app).getStringFromPreference(key, "");
	}

	@Test
	public void signInStoresTheTokenAndTheTutorialLeadsHome() {
		TutorialActivity tutorial = signInToTutorial();
		assertFalse(pref(Preference.AUTH_TOCKENN).isEmpty());
		// Stay-signed-in is on unless the user turns it off.
		assertTrue(new Preference(app).getbooleanFromPreference(Preference.IS_STAY_SIGNED_IN, false));
		leaveTutorial(tutorial);
	}

	@Test
	public void theDeviceReportIsJsonWhateverTheStoredValues() throws Exception {
		startToLogin();
		// The anonymous subclass saves and commits the name in its initializer. The name holds a
		// quote and a backslash, so the report must escape them to stay valid JSON.
		new Preference(app) {{
			saveStringInPreference(Preference.SIGN_USER_NAME, "Ann \"A\" \\ B");
			commitPreference();
		}};
		// The JSONObject constructor throws if the report is malformed, which is itself the main
		// check.
		org.json.JSONObject device = new org.json.JSONObject(com.jalrevex.moodtmobile.controller.ApplicationController.getInstance()
				.getModelFacade().getLocalModel().getDeviceInfo()).getJSONObject("device");
		assertEquals("Ann \"A\" \\ B", device.getString("player_name"));
		// No device id is stored, so the report must give JSON null rather than a string.
		assertTrue(device.isNull("device_id"));
		// os_name must be the name of a Build.VERSION_CODES constant whose value equals the
		// running SDK level; reflection reads that constant by name.
		assertEquals(android.os.Build.VERSION.SDK_INT, android.os.Build.VERSION_CODES.class.getField(device.getString("os_name")).getInt(null));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		LoginMainActivity login = startToLogin();
		signIn(login, "demo@example.com", "wrong!");
		waitUntil("the error", () -> "Invalid email or password.".equals(dialogMessage()));
		// A refused sign-in leaves no token behind.
		assertTrue(pref(Preference.AUTH_TOCKENN).isEmpty());
	}

	@Test
	public void emptyEmailOrPasswordShowsItsInlineError() {
		LoginMainActivity login = startToLogin();
		signIn(login, "", "secret1");
		assertEquals("Please enter your email id.", ((EditText) login.findViewById(R.id.etEmail)).getError().toString());
		signIn(login, "demo@example.com", "");
		assertEquals("Please enter your password.", ((EditText) login.findViewById(R.id.etPassord)).getError().toString());
		// Neither inline error lets the login go on to another screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void staySignedInFillsTheFieldsOnTheNextStart() {
		signInToTutorial();
		LoginMainActivity login = startToLogin();
		assertEquals("demo@example.com", ((EditText) login.findViewById(R.id.etEmail)).getText().toString());
		assertEquals("secret1", ((EditText) login.findViewById(R.id.etPassord)).getText().toString());
		// The stay-signed-in box shows the checked drawable, matching the default that stays on.
		assertEquals(R.drawable.ms_terms_checked,
				shadowOf(((ImageView) login.findViewById(R.id.ivStaySignedIn)).getBackground()).getCreatedFromResId());
	}
}
