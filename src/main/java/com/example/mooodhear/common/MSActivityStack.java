/*
 * Keeps one process-wide map from a class name to an MSIActivityListener so that screens can be
 * torn down together. getInstance lazily creates the shared instance, and addToStack registers a
 * listener. getActivityListener looks one up, while clearStack calls destroyActivity on each
 * registered listener, optionally sparing one name. clearStack leaves every entry in the map.
 */
package com.example.mooodhear.common;

import com.example.mooodhear.listner.MSIActivityListener;
import com.example.mooodhear.utils.Logger;
import com.jalrevex.moodtmobile.controller.ApplicationController;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

public class MSActivityStack {

	private static MSActivityStack activityStacks;

	private HashMap<String, MSIActivityListener> activityStack;

	public MSActivityStack() {
		activityStack = new HashMap<String, MSIActivityListener>();
	}

	public static MSActivityStack getInstance() {
		if (activityStacks == null) {
			activityStacks = new MSActivityStack();
		}
		return activityStacks;
	}

	/**
	 * Returns null both when the map is empty and when the name was never registered.
	 */
	public MSIActivityListener getActivityListener(String clsName) {
		if (activityStack.isEmpty()) {
			return null;
		} else {
			return activityStack.get(clsName);
		}
	}

	/**
	 * HashMap.put replaces any earlier listener under the same name. A null listener is stored,
	 * and clearStack later logs the resulting NullPointerException.
	 */
	public void addToStack(String clsName,
			MSIActivityListener activityLisenter) {
		activityStack.put(clsName, activityLisenter);
	}

	/**
	 * HashMap iteration order is unspecified. A listener that throws is logged, and the loop moves
	 * on to the rest.
	 */
	public void clearStack() {
		if (!activityStack.isEmpty()) {
			Set<String> activityClss = activityStack.keySet();
			for (String activityCls : activityClss) {
				try {
					activityStack.get(activityCls).destroyActivity();
				} catch (Exception ex) {
					Logger.e(ApplicationController.getInstance().getContext(), "Exception",
							"[" + this.getClass().getName()
									+ "] [clearStack] "
									+ Calendar.getInstance().getTime() + ", "
									+ ex.getMessage());
				}
			}

		}

	}

	/**
	 * Names are compared with equals, so a null exception name spares nothing.
	 */
	public void clearStack(String exceptionClsName) {
		if (!activityStack.isEmpty()) {
			Set<String> activityClss = activityStack.keySet();
			for (String activityCls : activityClss) {
				try {
					if (!(activityCls.equals(exceptionClsName))) {
						activityStack.get(activityCls).destroyActivity();
					}
				} catch (Exception ex) {
					Logger.e(ApplicationController.getInstance().getContext(), "Exception",
							"[" + this.getClass().getName()
									+ "] [clearStack] "
									+ Calendar.getInstance().getTime() + ", "
									+ ex.getMessage());
				}
			}

		}

	}

}
