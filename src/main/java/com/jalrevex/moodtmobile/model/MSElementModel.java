/*
 * Appends element objects to one list; the getter returns that same list, so callers see later
 * additions.
 */
package com.jalrevex.moodtmobile.model;

import com.example.mooodhear.object.MSElementDO;

import java.util.ArrayList;

/**
 * This class is to store the Element data
 */
public class MSElementModel {

	private ArrayList<MSElementDO> msElementDOs = new ArrayList<MSElementDO>();

	public ArrayList<MSElementDO> getMsElementDOs() {
		return msElementDOs;
	}

	public void addElementDOs(MSElementDO msElementDO) {
		msElementDOs.add(msElementDO);
	}

}
