/*
 * Hands the given strings to ArrayAdapter for display and keeps a second list, orig, holding the
 * same strings in their starting order.
 */
package com.jalrevex.moodtmobile.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filterable;

import java.util.ArrayList;

public class AutoTextCustomAdapter extends ArrayAdapter<String> implements
		Filterable {

	ArrayList<String> _items = new ArrayList<String>();
	ArrayList<String> orig = new ArrayList<String>();

	public AutoTextCustomAdapter(Context context, int textViewResourceId,
			ArrayList<String> details) {
		super(context, textViewResourceId, details);
		// Copies element by element, so later changes to the details list do not change orig.
		for (int i = 0; i < details.size(); i++) {
			orig.add(details.get(i));
		}
	}

}
