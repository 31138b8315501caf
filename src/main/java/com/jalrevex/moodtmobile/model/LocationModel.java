package com.jalrevex.moodtmobile.model;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.jalrevex.moodtmobile.controller.ApplicationController;

/**
 * The device's last known position, from the first location provider that has one.
 * Without a position (or without the permission) latitude and longitude are 0.
 */
public class LocationModel {

	private Location getLastKnownLocation() {
		try {
			LocationManager locationManager = (LocationManager) ApplicationController.getInstance().getContext()
					.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : locationManager.getProviders(true)) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					return location;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public double getLatitude() {
		Location location = getLastKnownLocation();
		return location == null ? 0 : location.getLatitude();
	}

	public double getLongitude() {
		Location location = getLastKnownLocation();
		return location == null ? 0 : location.getLongitude();
	}
}
