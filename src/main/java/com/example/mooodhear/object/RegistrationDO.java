/*
 * Serializable registration data in public fields: strings start empty and both coordinates start
 * at 0.0 until set.
 */
package com.example.mooodhear.object;

import java.io.Serializable;

public class RegistrationDO implements Serializable{
	public String email = "";
	public String password = "";
	public String password_confirmation = "";
	public String registered_using = "";
	public double lat = 0.0;
	public double lng = 0.0;
	public String listener_id = "";
	public String city = "";
	public String name = "";
}
