/*
 * Plain holder for one store presence: ids start at -1 and strings at null.
 */
package com.example.mooodhear.object;

public class StorePresences {
	// Fields from webservice
	public int id = -1;
	public int store_id = -1;
	public int presence_id = -1;
	public String presence_type = null;
	public String name = null;
	public boolean satellite_signal;
}
