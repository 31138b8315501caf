/*
 * Serializable holder of profile fields, each starting as an empty string.
 */
package com.example.mooodhear.object;

import java.io.Serializable;

public class ProfileDO implements Serializable{
	
	public String email = "";
	public String name = "";
	public String phone = "";
	public String city = "";
	public String profile_image_url = "";
}
