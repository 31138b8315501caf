/*
 * Holds one store's webservice fields and extra display fields as public strings, with coordinates
 * and distance also kept as text, plus lists of presences and deals. The class is declared
 * Parcelable and keeps a private flag with its own accessors beside the data.
 */
package com.example.mooodhear.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StoreInformationDO implements Parcelable {

	// Retail Branch Constants from webservice
	public String name = "";
	public String address1 = "";
	public String address2 = "";
	public String city = "";
	public String state_or_province = "";
	public String postal_code = "";
	public String phone = "";
	public String lat = "";
	public String lng = "";
	public String reward_points = "";
	public String suuid = "";
	public String campaign_type = "";

	// Additional Info
	public String full_address = "";
	public String state = "";
	public String zip = "";
	public String country = "";
	public String distance = "";

	/**
	 * Both lists start as null, not empty, so callers must check for null before iterating.
	 */
	public ArrayList<StorePresences> store_presences = null;
	public ArrayList<Deals> deals = null;
	private boolean isBelowHiddenLayoutOpen = false;

	/**
	 * Returning 0 declares that the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public boolean isBelowHiddenLayoutOpen() {
		return isBelowHiddenLayoutOpen;
	}

	public void setBelowHiddenLayoutOpen(boolean isBelowHiddenLayoutOpen) {
		this.isBelowHiddenLayoutOpen = isBelowHiddenLayoutOpen;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

}
