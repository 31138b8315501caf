/*
 * A callback interface with one method, destroyActivity, for the implementer to handle.
 */
package com.example.mooodhear.listner;

public interface MSIActivityListener {
	public void destroyActivity();
}
