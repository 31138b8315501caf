/*
 * On each creation it reads the device address setting and splits it into the shared static
 * IPList. On first creation only, it adds the fragment that works with those addresses.
 */
package com.jalrevex.moodtmobile.profusion;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.example.mooodhear.common.AppConstants;
import com.example.mooodhear.common.Preference;
import com.jalrevex.moodtmobile.activity.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows FragmentConnectExisting, which looks for the store's music device at the addresses of the
 * setting Preference.KEY_DEVICE_ADDRESSES (comma separated, R.string.device_addresses by default).
 */
public class ConnectExisting extends FragmentActivity {

	public static ArrayList<String> IPList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connect_existing);
		String addresses = new Preference(this).getStringFromPreference(Preference.KEY_DEVICE_ADDRESSES,
				getString(R.string.device_addresses));
		// Blanks around each comma are dropped, so "a, b ,c" gives a, b and c; blanks before the
		// first entry or after the last are kept.
		IPList = new ArrayList<String>(Arrays.asList(addresses.split("\\s*,\\s*")));
		// After a recreation such as a rotation, the fragment manager restores the existing
		// fragment, so adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.connectExistingContainer, new FragmentConnectExisting()).commit();
		}
	}

	public String encode(String key, String data) throws Exception {
		return AppConstants.encode(key, data);
	}
}
