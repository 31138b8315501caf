/*
 * Keeps an ordered list of MSProgramDO objects, appended by addProgramDO and read by position or
 * through the live list itself.
 */
package com.jalrevex.moodtmobile.model;

import com.example.mooodhear.object.MSProgramDO;

import java.util.ArrayList;

public class MSProgramModel {

	private ArrayList<MSProgramDO> programModels = new ArrayList<MSProgramDO>();

	public ArrayList<MSProgramDO> getProgramModels() {
		return programModels;
	}

	public void addProgramDO(MSProgramDO msProgramDO) {
		programModels.add(msProgramDO);
	}

	public MSProgramDO getProgramDO(int pos) {
		return programModels.get(pos);
	}
}
