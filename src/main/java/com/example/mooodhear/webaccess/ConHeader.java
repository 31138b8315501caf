/*
 * Holds one request header's name and value, passed in arrays to BaseWA.
 */
package com.example.mooodhear.webaccess;

public class ConHeader {
	public String name;
	public String value;
	public ConHeader(String name, String value) {
		this.name=name;
		this.value=value;
	}

}
