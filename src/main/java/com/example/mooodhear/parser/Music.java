/*
 * Class with no state; toString always returns the fixed text Music{}.
 */
package com.example.mooodhear.parser;

public class Music {

	@Override
	public String toString() {
		return "Music{" +
				'}';
	}
}
