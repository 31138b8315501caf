/*
 * Result holder for a mix creation response: getData returns null, and since nothing assigns
 * status or message, they stay at -1 and null.
 */
package com.example.mooodhear.parser;

import java.io.InputStream;

public class CreateMixParser extends BaseHandler {

	private int status = -1;
	private String message = null;

	public void CreateMixParser(InputStream input) {
	}

	private void setInputStream(InputStream input) {

		getStringFromInputStream(input);
	}

	@Override
	public Object getData() {
		return null;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public Object getError() {
		return message;
	}

	@Override
	public String getMessage() {
		return message;
	}

}
