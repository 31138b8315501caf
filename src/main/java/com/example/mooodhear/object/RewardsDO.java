/*
 * Serializable reward record: strings start empty, and days, hours and minutes start at -1 rather
 * than null.
 */
package com.example.mooodhear.object;

import java.io.Serializable;

public class RewardsDO implements Serializable{
	
	public String value = "";
	public String earn_using = "";
	public String reward_date = "";
	public String social_media = "";
	
	public Integer days = -1;
	public Integer hours = -1;
	public Integer minutes = -1;
	
}
